/*
 * Asks the currently selected device for the Wi-Fi networks it is not connected to, and delivers
 * the transformed map result to the caller's callback asynchronously.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.deviceset.contract.IOtherWifiContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 其他wifi列表页模型
 */
public class OtherWifiModel implements IOtherWifiContract.IModel{
    @Override
    public void getOtherWifiList(Callback<Object> callback) {
        // The query type is nested under "paramJson", so it travels inside the command rather than
        // beside "actionsCode".
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("queryType","query_unconnected_wifi_list");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("actionsCode","an_network_config");
        dataMap.put("paramJson",paramsMap);
        // The machine code and user id are read from UserManager when the call is made, so the
        // request targets whichever device is selected at that moment.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        TranslateUrl.SETTING.getUrl(),
                        dataMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }
}
