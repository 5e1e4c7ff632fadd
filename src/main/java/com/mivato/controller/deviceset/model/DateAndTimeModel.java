/*
 * Reads and changes the date and time settings of the device currently selected in UserManager:
 * 24-hour format, automatic time, time zone and system time. Each call except the setting list
 * wraps a paramJson map in a requestMap with an actionsCode. It sends the request through
 * DeviceApi.translate with the current device's machine code, the user id and the settings URL.
 * The response is mapped by MivatoResultMapTransformer and passed to the callback. Reads use the
 * an_query action, and writes use an_date_and_time with queryType naming the setting that changes.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.IDateAndTimeContract;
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
 * @description 日期和时间
 */
public class DateAndTimeModel implements IDateAndTimeContract.IModel {
    /**
     * Sends both the machineCode argument and the currently selected device's machine code. The
     * result becomes a list of setting groups.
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
     * Uses the same time_format queryType that set24HoursStatus writes, so a read reflects the
     * last write if the device applied it.
     */
    @Override
    public void get24HoursStatus(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "time_format");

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
    public void getAutoSettingStatus(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "auto_set_time");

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
     * Reads the time zone with queryType auto_set_zone, the same key that setTimezone writes.
     */
    @Override
    public void getTimezone(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "auto_set_zone");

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
     * Reads the device clock with queryType an_system_time. Writing the clock uses a different
     * key, set_system_time, in setCurrentTime.
     */
    @Override
    public void getCurrentTime(Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "an_system_time");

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
     * Sends switch "on" for true and "off" for false under the time_format queryType.
     */
    @Override
    public void set24HoursStatus(boolean isOpen, Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "time_format");
        param.put("switch", isOpen?"on":"off");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_date_and_time");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    /**
     * Uses the same on/off encoding as set24HoursStatus, but with queryType auto_set_time.
     */
    @Override
    public void setAutoSettingStatus(boolean isOpen, Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "auto_set_time");
        param.put("switch", isOpen?"on":"off");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_date_and_time");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    /**
     * The time zone string travels in the "switch" field, which the other setters use for on/off.
     * It is sent exactly as passed.
     */
    @Override
    public void setTimezone(String timezoneString, Callback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("switch", timezoneString);
        param.put("queryType", "auto_set_zone");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_date_and_time");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

    /**
     * Wraps the time in a one-element timelist under "offtime", so a time T is sent as timelist
     * [{offtime:T}] with queryType set_system_time. The time string is not checked here.
     */
    @Override
    public void setCurrentTime(String time, Callback<Object> callback) {
        Map<String, Object> timeEntity = new HashMap<>();
        timeEntity.put("offtime", time);
        List<Map<String, Object>> timelist = new ArrayList<>();
        timelist.add(timeEntity);

        Map<String, Object> param = new HashMap<>();
        param.put("queryType", "set_system_time");
        param.put("timelist", timelist);

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("actionsCode", "an_date_and_time");
        requestMap.put("paramJson", param);

        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserId()
                        , TranslateUrl.SETTING.getUrl(), requestMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }


}
