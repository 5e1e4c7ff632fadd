/*
 * Asks the currently selected device for its list of installed apps. It nests
 * {"queryType":"an_system_install_app_info"} under "paramJson" with actionsCode "an_query", and
 * sends it through DeviceApi.translate to the "/mivato/settings" route. The reply is unwrapped
 * with MivatoResultMapTransformer, and the machine code and user id come from UserManager at call
 * time.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IStorageManageInstalledAppContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Title: StorageManageInstalledAppModel</p>
 * <p> Description: 存储管理已安装APP</p>
 */
public class StorageManageInstalledAppModel implements IStorageManageInstalledAppContract.IModel {

    @Override
    public void getStorageManageInstalledAppList(Callback<Object> callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("queryType", "an_system_install_app_info");

        Map<String, Object> requestModel = new HashMap<>();
        requestModel.put("actionsCode", "an_query");
        requestModel.put("paramJson", result);
        // Unlike the file models, this uses the settings route rather than
        // TranslateUrl.STORAGE_MANAGE.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), "/mivato/settings", requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }
}
