/*
 * Handles a device's connection checks: activation, pushing Wi-Fi credentials to the device,
 * probing its network state and reading its bind state. Each method builds a DeviceApi call from
 * the shared OkHttpHelper, takes user identifiers from UserManager where the endpoint needs them,
 * and enqueues the call with the caller's callback. Only the network-state probe transforms the
 * response before delivery.
 */
package com.mivato.controller.device.model;

import android.content.Context;

import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.bean.RelateStateBean;
import com.mivato.controller.device.contract.IConnectStateContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;

public class ConnectStateModel implements IConnectStateContract.IModel {

    @Override
    public void activate(String machineCode, int type, Callback<MivatoResultBean<String>> callback) {
        // The endpoint gets the user id, the machine code and the user code, and the callback
        // receives a wrapped String.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .activateBrainHealth(UserManager.SINGLETON.getUserId(), machineCode, UserManager.SINGLETON.getUserCode())
                .enqueue(callback);
    }

    @Override
    public void deviceConnectRealssid(Context context, String ssid, String realSsid, String wifiPwd, Callback<Object> callback) {
        // The request URL is built by formatting the ssid into the connect_wifi_url string
        // resource, so each ssid targets its own URL, and the real ssid and password travel as
        // separate arguments.
        String tempUrl = String.format(App.getInstance().getString(R.string.connect_wifi_url),ssid);
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .deviceConnectRealssid(tempUrl, UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getUserSystemAccount(), UserManager.SINGLETON.getUserId(), realSsid, wifiPwd)
                .enqueue(callback);
    }

    @Override
    public void getDeviceNetworkState(String machineCode, Callback<Object> callback) {
        // The target URL comes from TranslateUrl.TEST and is sent with an empty parameter map.
        String url = TranslateUrl.TEST.getUrl();
        // The response passes through MivatoResultMapTransformer before it reaches the callback.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .translate(machineCode, UserManager.SINGLETON.getUserId(), url, new HashMap<>())
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getDeviceBindState(String machineCode, Callback<MivatoResultBean<RelateStateBean>> callback) {
        // Only the machine code is sent, and no user identifiers are attached to this lookup.
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getDeviceBindState(machineCode)
                .enqueue(callback);
    }
}
