/*
 * Requests the selected device's battery list through the translate request and hands the raw
 * result bean to the callback without transforming it.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.deviceset.contract.IDeviceRunningBatteryRankContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class DeviceRunningBatteryRankModel implements IDeviceRunningBatteryRankContract.IModel {
    @Override
    public void getHardAndSoftRankList(Callback<MivatoResultBean<Object>> callback) {

        // Uses the same envelope as the battery model, with a different query type.
        Map<String, Object> paramJson = new HashMap<>();
        paramJson.put("queryType", "an_misc_battery_list");

        Map<String, Object> params = new HashMap<>();
        params.put("actionsCode", "an_query");
        params.put("paramJson", paramJson);
        // Without a transformer, the callback receives the result bean itself, so the caller must
        // check the status, success flag and error code.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(
                        UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        "/mivato/settings",
                        params
                ).enqueue(callback);

    }
}
