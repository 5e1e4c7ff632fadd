/*
 * Fetches the storage summary of the currently selected device with a single-entry map sent
 * through DeviceApi.translate to the TranslateUrl.STORAGE_MANAGE route. The reply is unwrapped by
 * MivatoResultMapTransformer.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.contract.IStorageManageContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
* <p> Title: StorageManageModel</p>
* <p> Description: 存储管理实体</p>
*/
public class StorageManageModel implements  IStorageManageContract.IModel {

    @Override
    public void getStorageManageInfo(Callback<Object> callback) {
        Map<String, Object> requestModel = new HashMap<>();
        // Here the action is put as the Integer 5, while the other storage models use String codes
        // such as "2".
        requestModel.put("action", 5);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId(), TranslateUrl.STORAGE_MANAGE.getUrl(), requestModel)
                .transform(new MivatoResultMapTransformer<Object>())
                .enqueue(callback);
    }
}
