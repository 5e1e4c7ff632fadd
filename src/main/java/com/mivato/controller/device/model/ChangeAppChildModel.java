/*
 * Backs a screen that lists a machine's running apps and can send the machine back to its home
 * screen. Both methods build a DeviceApi call from the shared OkHttpHelper and enqueue it with the
 * caller's callback, which receives the raw MivatoResultBean wrapper, while the user id for the
 * settings request comes from UserManager.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.SettingAction;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.contract.IChangeAppChildContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;

public class ChangeAppChildModel implements IChangeAppChildContract.IModel {
    @Override
    public void getAppRunningList(String machineCode, int page, int size, Callback<MivatoResultBean<AppDetailBean>> callback) {
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getRunningApp(page, size, machineCode)
                .enqueue(callback);
    }

    /**
     * 返回首页
     */
    @Override
    public void switchToHomeScreen(String machineCode, String switchValue, String appKey, Callback<MivatoResultBean<Object>> callback) {
        // The payload has actionsCode at the top level, the switch value nested under paramJson,
        // and appKey beside them, as in {actionsCode, paramJson: {switch: value}, appKey}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("actionsCode", SettingAction.Action.SWITCH_TO_HOME_SCREEN.getValue()); //操作类型-返回主页

        HashMap<String, String> paramJson = new HashMap<>();
        paramJson.put("switch", switchValue);   //参数
        params.put("paramJson", paramJson);
        params.put("appKey", appKey); //应用Key

        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .settingOption("/mivato/settings", UserManager.SINGLETON.getUserId(), machineCode, params)
                .enqueue(callback);
    }
}
