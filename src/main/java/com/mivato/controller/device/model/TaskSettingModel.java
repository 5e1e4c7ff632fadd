/*
 * Reads and sets carousel settings for a device whose machine code the caller passes in, instead
 * of reading the selected device from UserManager. Both methods build an outer map with an
 * actionsCode taken from SettingAction.Action, nest a second map under "paramJson", and send it to
 * the "/mivato/settings" route with the current user id. The query is unwrapped into a
 * CarouselBean by MivatoResultMapTransformer, while the setter passes the raw result envelope to
 * its callback.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.SettingAction;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.contract.ITaskSettingContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;

/**
 * <p> Title: TaskSettingModel</p>
 */
public class TaskSettingModel implements ITaskSettingContract.IModel {

    @Override
    public void queryCarouselInfo(String machineCode, Callback<CarouselBean> callback) {
        // Built shape: {"actionsCode":QUERY value,"paramJson":{"queryType":QUERY_INFO value}}.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("actionsCode", SettingAction.Action.QUERY.getValue());

        HashMap<String, Object> paramJson = new HashMap<>();
        paramJson.put("queryType", SettingAction.Action.QUERY_INFO.getValue());
        paramMap.put("paramJson", paramJson);
        // This goes through queryCarouselInfo rather than translate, and the argument order is
        // route, user id, then machine code.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .queryCarouselInfo("/mivato/settings",UserManager.SINGLETON.getUserId(),machineCode, paramMap)
                .transform(new MivatoResultMapTransformer<CarouselBean>())
                .enqueue(callback);
    }

    @Override
    public void setCarouselTime(String machineCode, String time, Callback<MivatoResultBean<Object>> callback) {
        // The response is not transformed, so the callback gets the raw MivatoResultBean.
        HashMap<String, Object> paramMap = new HashMap<>();
        // SET_APP_SHOW_TIME selects the write action, and the time string goes inside paramJson.
        paramMap.put("actionsCode", SettingAction.Action.SET_APP_SHOW_TIME.getValue());

        HashMap<String, Object> paramJson = new HashMap<>();
        paramJson.put("soundVolume", time);
        paramMap.put("paramJson", paramJson);
        // This uses DeviceApi.settingOption with the same route and the same argument order as the
        // query.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .settingOption("/mivato/settings",UserManager.SINGLETON.getUserId(),machineCode, paramMap)
                .enqueue(callback);
    }
}
