/*
 * Forwards two device requests through the shared DeviceApi caller from OkHttpHelper: a lookup by
 * access-point name and an access-point connect. No transformer is applied, so each callback
 * receives the type DeviceApi declares for that call.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.controller.device.contract.ISetWifiContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
* <p> Title: SetWifiModel </p>
* <p> Description: 设置wifi</p>
*/
public class SetWifiModel implements ISetWifiContract.IModel {

    @Override
    public void getMachineInfoByAP(String apName, Callback<ConectDeviceBean> callback) {
        // The AP name goes through unchanged, and the model keeps no state between calls.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getMachineInfoByAP(apName).enqueue(callback);
    }

    @Override
    public void connectDeviceAP(String gettingFrom, Callback<Object> callback) {
        // The gettingFrom string is passed as is, and the callback gets the raw Object result.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .connectDeviceAP(gettingFrom).enqueue(callback);
    }
}
