/*
 * Sends a request to connect a device's access point by machine code and passes the untyped Object
 * response straight to the callback, and it keeps no state.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IAddDeviceContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class AddDeviceModel implements IAddDeviceContract.IModel {
    @Override
    public void connectDeviceAP(String machineCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .connectDeviceAP(machineCode)
                .enqueue(callback);
    }
}
