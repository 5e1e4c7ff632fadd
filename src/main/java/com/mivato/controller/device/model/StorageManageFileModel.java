/*
 * Lists files of one type and deletes files on the currently selected device, using
 * DeviceApi.translate with the TranslateUrl.STORAGE_MANAGE route. Each call builds a new map with
 * a string "action" code and its argument, sends it with the selected device's machine code and
 * the user id taken from UserManager at call time, and unwraps the reply with
 * MivatoResultMapTransformer. Neither method keeps any state.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.contract.IStorageManageFileContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> Title: StorageManageFileModel</p>
 * <p> Description: 存储管理文件实体</p>
 */
public class StorageManageFileModel implements IStorageManageFileContract.IModel {

    @Override
    public void getStorageManageFileList(int fileType, Callback<Object> callback) {
        Map<String, Object> requestModel = new HashMap<>();
        requestModel.put("action", "4");
        // The single type is wrapped in a one-element int array, so fileType 2 gives
        // {"action":"4","fileType":[2]}.
        requestModel.put("fileType", new int[]{fileType});
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), TranslateUrl.STORAGE_MANAGE.getUrl(), requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }

    @Override
    public void deleteFileList(List<String> list, Callback<Object> callback) {
        Map<String, Object> requestModel = new HashMap<>();
        // This builds the same delete request as the all-files model: action "2" plus the list of
        // paths.
        requestModel.put("action", "2");
        requestModel.put("list", list);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), TranslateUrl.STORAGE_MANAGE.getUrl(), requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }
}
