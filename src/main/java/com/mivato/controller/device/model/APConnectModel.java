/*
 * Requests a machine's access-point information by machine code through a DeviceApi caller from
 * the shared OkHttpHelper, and hands the result to the caller's callback without keeping any
 * state.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.controller.device.contract.IAPConnectContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class APConnectModel implements IAPConnectContract.IModel {
    @Override
    public void getMachineInfoByAP(String machineCode, Callback<ConectDeviceBean> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getMachineInfoByAP(machineCode)
                .enqueue(callback);
    }
}
