/*
 * Backs the shutdown and reboot settings screen with remote calls against the currently selected
 * device. Two methods read plain data through dedicated DeviceApi endpoints. The other four build
 * a map with an "actionsCode", send it through translate with the SETTING URL and get back a
 * map-shaped result. Every method looks up the device from UserManager when it is called and
 * reports only through the supplied callback, asynchronously via enqueue.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.IShutdownAndRebootContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关机、重启页面数据获取Model
 */
public class ShutdownAndRebootModel implements IShutdownAndRebootContract.IModel {
    @Override
    public void getDeviceSettingList(String secondType, Callback<List<DeviceSettingGroupBean>> callback) {
        // The machine code is read before the call is built; if the device lookup returned null,
        // this line would throw before any request is queued.
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceSetList(secondType, machineCode)
                .transform(new MivatoResultListTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getDeviceInfo(Callback<DeviceBean> callback) {
        // Unlike the translate calls below, this identifies the user by getUserCode rather than
        // getUserId, and it unwraps a single value instead of a list or a map.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getMachineInfo(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserCode())
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getScreenStatus(Callback<Object> callback) {
        // A query command: "an_query" names the action, and the nested "paramJson" map selects
        // which state to read, here the screen state.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("queryType","an_screen_state");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("actionsCode","an_query");
        dataMap.put("paramJson",paramsMap);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        TranslateUrl.SETTING.getUrl(),
                        dataMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void shutdown(Callback<Object> callback) {
        // Shutdown and reboot send only "actionsCode", with no "paramJson" entry at all.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("actionsCode","an_shutdown");
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        TranslateUrl.SETTING.getUrl(),
                        dataMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void reboot(Callback<Object> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        // Same request shape as shutdown; only the action code differs.
        dataMap.put("actionsCode","an_reboot");
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        TranslateUrl.SETTING.getUrl(),
                        dataMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void setScreenStatus(boolean isOpen, Callback<Object> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        // The boolean picks the command rather than being sent as a value: true sends
        // "an_light_screen" and false sends "an_close_screen".
        dataMap.put("actionsCode",isOpen?"an_light_screen":"an_close_screen");
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        TranslateUrl.SETTING.getUrl(),
                        dataMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }
}
