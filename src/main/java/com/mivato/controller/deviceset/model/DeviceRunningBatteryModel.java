/*
 * Queries the selected device's battery information through the generic translate request and
 * turns the reply into a list of battery beans. The request is a nested map: an actions code plus
 * a paramJson map holding the query type, sent with the machine code and user ID to a fixed
 * settings path. A custom response transformer chooses between returning a parsed list, throwing
 * an offline exception and throwing a generic exception.
 */
package com.mivato.controller.deviceset.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningBatteryContract;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRunningBatteryModel implements IDeviceRunningBatteryContract.IModel {
    @Override
    public void getBatteryList(final Callback<List<DeviceBatteryInfoBean>> callback) {
        // The inner map names what to query, and the outer map names the action that runs it.
        Map<String, Object> paramJson = new HashMap<>();
        paramJson.put("queryType", "an_system_battery_change");

        Map<String, Object> params = new HashMap<>();
        params.put("actionsCode", "an_query");
        params.put("paramJson", paramJson);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(
                        UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        "/mivato/settings",
                        params
                ).transform(new ResponseTransformer<MivatoResultBean<Object>, List<DeviceBatteryInfoBean>>() {
            @Override
            public List<DeviceBatteryInfoBean> transform(MivatoResultBean<Object> result) throws Exception {
                // Both checks are needed, because a 200 status with a success flag other than 1
                // still falls through to the error branches.
                if (result.getStatusCode() == 200 && result.getSuccess() == 1) {
                    // The result map is turned into JSON and parsed back so the batteryInfoBeans
                    // array can be picked out. getAsJsonObject throws if the result map does not
                    // serialize to a JSON object.
                    JsonArray batteryInfoBeansJsonElement = new JsonParser().parse(new Gson().toJson(result.getResultMap()))
                            .getAsJsonObject().getAsJsonArray("batteryInfoBeans");
                    // The TypeToken keeps the generic element type, so Gson builds battery beans.
                    return new Gson().fromJson(batteryInfoBeansJsonElement, new TypeToken<List<DeviceBatteryInfoBean>>() {
                    }.getType());
                }
                //真实设备不在线的error
                if (result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() ||
                        result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                    throw new DeviceOfflineException(result.getMessage());
                }
                // Any other failure becomes a plain exception carrying the server's message.
                throw new Exception(result.getMessage());

            }
        }).enqueue(callback);
    }
}
