/*
 * Queries the selected device's running-app list and sends a stop-app action, both through the
 * translate request to a fixed settings path. The list query parses processInfoBeans from the
 * result map into process rank beans, or throws an offline or generic exception. The stop action
 * hands back the raw result bean.
 */
package com.mivato.controller.deviceset.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningStuationContract;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRunningStuationModel implements IDeviceRunningStuationContract.IModel {
    @Override
    public void getProcessRankList(String ProcessName, final Callback<List<DeviceProcessRankBean>> callback) {
        Map<String, Object> paramJson = new HashMap<>();
        paramJson.put("queryType", "an_system_run_app_info");
        // Unlike the rank model's version, this adds the soundVolume entry every time, even when
        // ProcessName is null or empty.
        paramJson.put("soundVolume", ProcessName);

        Map<String, Object> params = new HashMap<>();
        params.put("actionsCode", "an_query");
        params.put("paramJson", paramJson);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(
                        UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        "/mivato/settings",
                        params
                ).transform(new ResponseTransformer<MivatoResultBean<Object>, List<DeviceProcessRankBean>>() {
            @Override
            public List<DeviceProcessRankBean> transform(MivatoResultBean<Object> result) throws Exception {
                // A 200 status alone does not count as success; the success flag must also be 1.
                if (result.getStatusCode() == 200 && result.getSuccess() == 1) {
                    // The result map is turned into JSON text and parsed back to reach the
                    // processInfoBeans array, which is then read as a typed list through the
                    // TypeToken.
                    JsonArray processInfoBeansJsonElement = new JsonParser().parse(new Gson().toJson(result.getResultMap()))
                            .getAsJsonObject().getAsJsonArray("processInfoBeans");
                    return new Gson().fromJson(processInfoBeansJsonElement, new TypeToken<List<DeviceProcessRankBean>>() {
                    }.getType());
                }
                //真实设备不在线的error
                if (result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() ||
                        result.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                    throw new DeviceOfflineException(result.getMessage());
                }
                throw new Exception(result.getMessage());
            }
        }).enqueue(callback);

    }

    @Override
    public void deleteDeviceProcess(String queryContent, Callback<MivatoResultBean<Object>> callback) {
        Map<String, Object> paramJson = new HashMap<>();
        // The caller's queryContent is used unchanged as the query type.
        paramJson.put("queryType", queryContent);

        Map<String, Object> params = new HashMap<>();
        // This action code differs from the list query's, but the envelope has the same shape.
        params.put("actionsCode", "an_system_stop_app");
        params.put("paramJson", paramJson);
        // With no transformer, the callback gets the result bean and must check its status itself.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(
                        UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        "/mivato/settings",
                        params
                ).enqueue(callback);
    }

}
