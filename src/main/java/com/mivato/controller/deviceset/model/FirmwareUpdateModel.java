/*
 * Drives the selected device's firmware update flow through the translate request to the OTA path.
 * Each public method sends a map holding a single action value taken from one of the constants,
 * then passes the reply through the map transformer to the callback. The methods share no state,
 * so their order is left to the caller.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.deviceset.contract.IFirmwareUpdateContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class FirmwareUpdateModel implements IFirmwareUpdateContract.IModel {
    /**
     * These are the values sent under the action key: 3 for the version query, 5 for update info,
     * 1 for update status and 2 to request an update.
     */
    private final int FIRMWARE_VERSION = 3;
    private final int IS_NEWEST_VERSION_AND_INFO = 5;
    private final int UPDATE_STATUS = 1;
    private final int REQUEST_UPDATE = 2;
    @Override
    public void getFirmwareVersion(Callback<Object> callback) {
        // The version query's map holds only action 3.
        Map<String, Object> params = new HashMap<>();
        params.put("action", FIRMWARE_VERSION);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(), TranslateUrl.OTA.getUrl(), params)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getFirmwareUpdateInfo(Callback<Object> callback) {
        // The update-info query sends action 5 with nothing else.
        Map<String, Object> params = new HashMap<>();
        params.put("action", IS_NEWEST_VERSION_AND_INFO);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(), TranslateUrl.OTA.getUrl(), params)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getFirmwareUpdateStatus(Callback<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        // The status query sends action 1. Nothing here records earlier requests, so each call is
        // independent.
        params.put("action", UPDATE_STATUS);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(), TranslateUrl.OTA.getUrl(), params)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void requestFirmwareUpdate(Callback<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        // Sends action 2, whose reply goes through the same map transformer as the queries.
        params.put("action", REQUEST_UPDATE);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(), TranslateUrl.OTA.getUrl(), params)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }
}
