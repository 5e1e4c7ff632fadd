/*
 * Clears the data or the cache of one installed app on the currently selected device. Both methods
 * nest an inner map, holding queryType and streamType, under "paramJson" inside an outer map whose
 * actionsCode is "an_system_app". They then send it through DeviceApi.translate to the
 * "/mivato/settings" route and unwrap the reply with MivatoResultMapTransformer. The two requests
 * differ only in their queryType string, and the machine code and user id come from UserManager at
 * call time.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IStorageManageInstalledAppDetailContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Title: StorageManageInstalledAppDetailModel</p>
 * <p> Description: 存储管理已安装APP详情</p>
 */
public class StorageManageInstalledAppDetailModel implements IStorageManageInstalledAppDetailContract.IModel {

    @Override
    public void clearData(String streamType, Callback<Object> callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("queryType", "an_system_clear_app_data");
        // For streamType "abc" the full body is
        // {"actionsCode":"an_system_app","paramJson":{"queryType":"an_system_clear_app_data","streamType":"abc"}}.
        result.put("streamType", streamType);

        Map<String, Object> requestModel = new HashMap<>();
        requestModel.put("actionsCode", "an_system_app");
        // The inner map is placed as a nested object rather than a JSON string, so how it is
        // encoded depends on the request serializer.
        requestModel.put("paramJson", result);
        // This uses the literal "/mivato/settings" route rather than TranslateUrl.STORAGE_MANAGE,
        // so this request goes to the settings endpoint, not the storage endpoint.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), "/mivato/settings", requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }

    @Override
    public void clearCache(String streamType, Callback<Object> callback) {
        // Only this queryType differs from clearData; the rest of the request is the same.
        Map<String, Object> result = new HashMap<>();
        result.put("queryType", "an_system_clear_app_cache");
        result.put("streamType", streamType);

        Map<String, Object> requestModel = new HashMap<>();
        requestModel.put("actionsCode", "an_system_app");
        requestModel.put("paramJson", result);
        // This goes to the same "/mivato/settings" route as clearData.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), "/mivato/settings", requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }
}
