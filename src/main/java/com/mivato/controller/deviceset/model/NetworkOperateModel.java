/*
 * Removes a Wi-Fi network from the selected device by sending one translate request to the
 * settings path and passing the reply through the map transformer to the callback.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.deviceset.contract.INetworkOperateContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class NetworkOperateModel implements INetworkOperateContract.IModel {
    @Override
    public void deleteWifi(int aSwitch, String ssid, Callback<Object> callback) {
        // The request has the same shape as the network config model's changeWifi(int, String),
        // and only the query type differs. aSwitch and ssid are passed through unchanged, and the
        // machine code and user ID are read at call time.
        Map<String, Object> paramJson = new HashMap<>();
        paramJson.put("queryType", "remove_connected_wifi_id");
        paramJson.put("switch", aSwitch);
        paramJson.put("ssid", ssid);

        Map<String, Object> params = new HashMap<>();
        params.put("actionsCode", "an_network_config");
        params.put("paramJson", paramJson);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(
                        UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        TranslateUrl.SETTING.getUrl(),
                        params
                )
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }
}
