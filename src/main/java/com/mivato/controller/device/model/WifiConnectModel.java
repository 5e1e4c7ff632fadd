/*
 * Looks up device information by access-point name through the shared DeviceApi caller. The reply
 * is passed to the callback without a transformer, and the model keeps no state.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.controller.device.contract.IWifiConnectContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
* <p> Title: WifiConnectModel </p>
*/
public class WifiConnectModel implements IWifiConnectContract.IModel {

    @Override
    public void getMachineInfoByAP(String apName, Callback<ConectDeviceBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getMachineInfoByAP(apName).enqueue(callback);
    }
}
