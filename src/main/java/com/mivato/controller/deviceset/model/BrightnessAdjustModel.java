/*
 * Reads and changes the display settings of the device currently selected in UserManager:
 * indicator light, screen on or off, brightness and brightness night mode. Every call except the
 * setting list builds a requestMap with an actionsCode and, for most, a paramJson map. It posts
 * this through DeviceApi.translate with the current device's machine code, the user id and the
 * settings URL. The responses are mapped by MivatoResultMapTransformer. Queries share the an_query
 * action and differ only in queryType. Setters use an action code named after the setting.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IBrightnessAdjustContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultMapTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 亮度调节
 */
public class BrightnessAdjustModel implements IBrightnessAdjustContract.IModel {
    /**
     * Sends both the machineCode argument and the machine code of the currently selected device.
     * The results are mapped into a list of setting groups by MivatoResultListTransformer.
     */
    @Override
    public void getDeviceSettingList(String machineCode, Callback<List<DeviceSettingGroupBean>> callback) {
        String currentDeviceMachineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceSetList(machineCode, currentDeviceMachineCode)
                .transform(new MivatoResultListTransformer<>())
                .enqueue(callback);
    }

    /**
     * Uses the an_led_enable name as the queryType here and as the action code in
     * setIndicatorLightStatus.
     */
    @Override
    public void getIndicatorLightStatus(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "an_led_enable");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_query");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getScreenStatus(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "an_screen_state");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_query");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getBrightnessLevel(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "brightness");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_query");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    /**
     * The night mode status is queried with queryType night_mode_brightness_id, the brightness
     * variant of night mode.
     */
    @Override
    public void getNightModeSwitchStatus(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "night_mode_brightness_id");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_query");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    /**
     * The switch value is sent as a string built from the boolean, so it is "true" or "false".
     * This differs from the "on"/"off" strings that setNightMode uses.
     */
    @Override
    public void setIndicatorLightStatus(boolean isOpen, Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("switch", "" + isOpen);

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_led_enable");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    /**
     * Sends no paramJson at all; the requested state is carried by the action code itself,
     * an_light_screen to turn the screen on and an_close_screen to turn it off.
     */
    @Override
    public void setScreenStatus(boolean isOpen, Callback<Object> callback) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", isOpen?"an_light_screen":"an_close_screen");

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);


    }

    /**
     * The level is placed into the map as an Integer and is not range-checked here.
     */
    @Override
    public void setBrightnessLevel(int level, Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("brightness", level);

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_screen_brightness");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    /**
     * Always builds a timelist of exactly two entries: the begin entry has status 0 and comes
     * first, and the end entry has status 1 and comes second. Turning on sends the start and end
     * times under "offtime" with switch "on". Turning off sends the start and end ids under "id"
     * with switch "off". nightModeBean must therefore hold times when isOn is true and ids when it
     * is false. For example, with startTime S and endTime E the timelist is
     * [{offtime:S,status:0},{offtime:E,status:1}].
     */
    @Override
    public void setNightMode(boolean isOn, NightModeBean nightModeBean, Callback<Object> callback) {
        List<Map<String, Object>> timeList = new ArrayList<>();
        // A raw Map is used because it receives both String values and the timelist of maps.
        Map param = new HashMap<>();
        Map<String, Object> requestMap = new HashMap<>();

        if (isOn) {
            Map beginTimeMap = new HashMap<>();
            beginTimeMap.put("offtime", nightModeBean.getStartTime());
            beginTimeMap.put("status", 0);

            Map endTimeMap = new HashMap<>();
            endTimeMap.put("offtime", nightModeBean.getEndTime());
            endTimeMap.put("status", 1);

            timeList.add(beginTimeMap);
            timeList.add(endTimeMap);
            param.put("switch", "on");

        } else {
            Map beginTimeMap = new HashMap<>();
            beginTimeMap.put("id", nightModeBean.getStartId());
            beginTimeMap.put("status", 0);

            Map endTimeMap = new HashMap<>();
            endTimeMap.put("id", nightModeBean.getEndId());
            endTimeMap.put("status", 1);

            timeList.add(beginTimeMap);
            timeList.add(endTimeMap);
            param.put("switch", "off");
        }
        // Both branches share the streamType and timelist keys, which are added after the branch
        // so they are not repeated.
        param.put("streamType", "brightness");
        param.put("timelist", timeList);

        requestMap.put("actionsCode", "an_night_mode");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

}
