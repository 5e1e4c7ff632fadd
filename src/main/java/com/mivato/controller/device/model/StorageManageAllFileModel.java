/*
 * Lists and deletes files on the currently selected device by sending requests through
 * DeviceApi.translate to the TranslateUrl.STORAGE_MANAGE route. Each method builds a fresh map in
 * which the string "action" value picks the operation, adds its own argument, and unwraps the
 * reply with MivatoResultMapTransformer. The machine code and user id are read from UserManager
 * when the request is built, so the device selected at that moment is the one addressed.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> Title: StorageManageAllFileModel</p>
 * <p> Description: 存储管理全部文件实体</p>
 */
public class StorageManageAllFileModel implements IStorageManageAllFileContract.IModel {

    @Override
    public void getStorageManageAllFileList(String path, Callback<Object> callback) {
        Map<String, Object> requestModel = new HashMap<>();
        // For path "/sdcard" the body map becomes {"action":"3","path":"/sdcard"}.
        requestModel.put("action", "3");
        requestModel.put("path", path);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), TranslateUrl.STORAGE_MANAGE.getUrl(), requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }

    @Override
    public void deleteFileList(List<String> list, Callback<Object> callback) {
        Map<String, Object> requestModel = new HashMap<>();
        requestModel.put("action", "2");
        // The list is put in as given; nothing here checks whether it is empty or null.
        requestModel.put("list", list);
        // This is the same route and transformer as the listing call, so only the action code and
        // its argument tell the two requests apart.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), TranslateUrl.STORAGE_MANAGE.getUrl(), requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }
}
