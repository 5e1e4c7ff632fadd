/*
 * Reads and changes the selected device's network settings. The setting list comes from the device
 * setting-list endpoint. The Wi-Fi calls use the translate request to the settings path, each with
 * an actions code and a paramJson map, and pass the reply through the map transformer. The two
 * changeWifi overloads differ in their first argument's type: an int selects switching a listed
 * network by ssid, and a String selects joining one by name and password.
 */
package com.mivato.controller.deviceset.model;

import com.google.gson.Gson;
import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.INetworkConfigContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkConfigModel implements INetworkConfigContract.IModel {
    @Override
    public void getDeviceSettingList(String type, Callback<List<DeviceSettingGroupBean>> callback) {
        // This is the same request as the reset model's setting list, with the machine code read
        // at call time.
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceSetList(type, machineCode)
                .transform(new MivatoResultListTransformer<DeviceSettingGroupBean>())
                .enqueue(callback);
    }

    @Override
    public void getDeviceWifiList(Callback<Object> callback) {
        // The Wi-Fi list query carries only a query type, with no extra parameters.
        Map<String, Object> paramJson = new HashMap<>();
        paramJson.put("queryType", "query_connected_wifi_list");

        Map<String,Object> params = new HashMap<>();
        params.put("actionsCode","an_network_config");
        params.put("paramJson",paramJson);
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

    @Override
    public void changeWifi(int aSwitch, String ssid, Callback<Object> callback) {
        // aSwitch and ssid go into the same paramJson map as the query type, and the action code
        // matches the list query's.
        Map<String, Object> paramJson = new HashMap<>();
        paramJson.put("queryType", "change_connected_wifi_id");
        paramJson.put("switch", aSwitch);
        paramJson.put("ssid", ssid);

        Map<String,Object> params = new HashMap<>();
        params.put("actionsCode","an_network_config");
        params.put("paramJson",paramJson);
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

    @Override
    public void changeWifi(String wifiName, String wifiPassword, Callback<Object> callback) {
        // The name and password are keyed ssid and pwd in an inner map.
        Map<String, Object> paramStreamJson = new HashMap<>();
        paramStreamJson.put("ssid", wifiName);
        paramStreamJson.put("pwd", wifiPassword);

        Map<String, Object> paramJson = new HashMap<>();
        // Gson turns the inner map into JSON text first, so streamType holds a string such as
        // {"ssid":"A","pwd":"B"} rather than a nested object.
        paramJson.put("streamType", new Gson().toJson(paramStreamJson));

        Map<String,Object> params = new HashMap<>();
        // This overload uses its own action code instead of an_network_config.
        params.put("actionsCode","change_unconnected_wifi");
        params.put("paramJson",paramJson);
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
