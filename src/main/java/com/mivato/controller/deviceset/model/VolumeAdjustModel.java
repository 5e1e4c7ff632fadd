/*
 * Reads and changes the selected device's sound settings: the sound switch, the volume level and a
 * night mode schedule. Apart from the settings-list fetch, each method builds an "actionsCode"
 * map, usually with a nested "paramJson" map, and sends it through translate with the SETTING URL
 * to get a map result. Queries share the action "an_query" and differ only by queryType. The
 * switch and level setters reuse those same query keys as their action codes. Every call reads the
 * device and user from UserManager at call time and reports only through the callback.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.common.enums.TranslateUrl;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.NightModeBean;
import com.mivato.controller.deviceset.contract.IVolumeAdjustContract;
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
 * 音量调节Model
 */
public class VolumeAdjustModel implements IVolumeAdjustContract.IModel{

    @Override
    public void getDeviceSettingList(String secondType, Callback<List<DeviceSettingGroupBean>> callback) {
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceSetList(secondType,machineCode)
                .transform(new MivatoResultListTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getVoiceStatus(Callback<Object> callback) {
        // Reads the sound switch state; the same key is the action code that setVoiceStatus sends.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("queryType","sound_volume_switch");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("actionsCode", "an_query");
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
    public void getVolumeLevel(Callback<Object> callback) {
        // Reads the current level; setVolumeLevel writes it back under the action code
        // "sound_volume".
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("queryType","sound_volume");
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
    public void getNightModeStatus(Callback<Object> callback) {
        // This query key does not match the action code "an_night_mode" that setNightMode sends,
        // so the two cannot be paired by name.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("queryType","night_mode_volume_id");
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
    public void setVoiceStatus(boolean isCloseVolume, Callback<Object> callback) {
        Map<String,String> paramsMap = new HashMap<>();
        // The flag reads inverted: true (close the volume) sends "off", and false sends "on".
        paramsMap.put("switch",isCloseVolume?"off":"on");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("actionsCode","sound_volume_switch");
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
    public void setVolumeLevel(int volume, Callback<Object> callback) {
        // The values are Object because soundVolume is an int boxed to Integer while streamType is
        // a string. The volume is not range-checked here, so any int is sent as given; for
        // example, 7 becomes soundVolume 7.
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("soundVolume",volume);
        paramsMap.put("streamType","STREAM_MUSIC");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("actionsCode","sound_volume");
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
    public void setNightMode(boolean isNewAdd, NightModeBean nightModeBean, Callback<Object> callback) {
        // Builds a two-entry timelist with the start entry first and the end entry second. The
        // start entry always carries status 0 and the end entry status 1. Both branches read from
        // nightModeBean, so it must not be null.
        List<Map<String,Object>> timeList = new ArrayList<>();
        Map<String,Object> paramsMap = new HashMap<>();
        Map<String, Object> dataMap = new HashMap<>();
        // Boxed Integer constants, so the maps hold numeric status values rather than strings.
        Integer openCode = 1;
        Integer closeCode = 0;
        // A new schedule is described by its times under "offtime" and sent with switch "on".
        // Otherwise the existing entries are named by their ids and sent with switch "off". For a
        // new schedule with start S and end E, timelist becomes [{offtime:S, status:0},
        // {offtime:E, status:1}].
        if(isNewAdd){
            Map<String,Object> startMap = new HashMap<>();
            startMap.put("offtime",nightModeBean.getStartTime());
            startMap.put("status",closeCode);
            Map<String,Object> endMap = new HashMap<>();
            endMap.put("offtime",nightModeBean.getEndTime());
            endMap.put("status",openCode);
            timeList.add(startMap);
            timeList.add(endMap);
            paramsMap.put("switch","on");
        }else {
            Map<String,Object> startMap = new HashMap<>();
            startMap.put("id",nightModeBean.getStartId());
            startMap.put("status",closeCode);
            Map<String,Object> endMap = new HashMap<>();
            endMap.put("id",nightModeBean.getEndId());
            endMap.put("status",openCode);
            timeList.add(startMap);
            timeList.add(endMap);
            paramsMap.put("switch","off");
        }
        // These keys are set after the branch because both cases send them unchanged.
        paramsMap.put("streamType","sound_volume");
        paramsMap.put("timelist",timeList);
        dataMap.put("actionsCode","an_night_mode");
        dataMap.put("paramJson",paramsMap);
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .translate(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(),
                        UserManager.SINGLETON.getUserId(),
                        TranslateUrl.SETTING.getUrl(),
                        dataMap)
                .transform(new MivatoResultMapTransformer<>())
                .enqueue(callback);
    }

}
