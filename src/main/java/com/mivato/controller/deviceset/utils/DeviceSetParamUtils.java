/*
 * Builds the parameter maps that device settings requests carry. Each public method picks an
 * action type and passes positional values to one private builder. The builder always writes an
 * actionsCode entry and, for every type except the execute type, a nested paramJson map whose keys
 * depend on the type. Query requests name the item to read under queryType, while the switch,
 * volume and night-mode types add their own keys. Every call returns a new HashMap, which can be
 * passed as the paramMap of DeviceSetNetUtils.translates.
 */
package com.mivato.controller.deviceset.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSetParamUtils {
    // actionType   0：查询 1：开关 2: 免打扰 3: 音量 4：亮度 5：执行
    private static final int DEVICE_ACTION_QUERY_TYPE = 0;
    private static final int DEVICE_ACTION_TYPE_SWITCH = 1;
    private static final int DEVICE_NIGHT_CONTROL = 2;
    private static final int DEVICE_VOLUME_CONTROL = 3;
    private static final int DEVICE_LIGHT_CONTROL = 4;
    private static final int DEVICE_ACTIONCODE = 5;
    private static final int DEVICE_CONNECT_WIFI = 6;
    private static final int DEVICE_SET_SYSTEM_TIME = 7;


    /**
     * 屏幕状态
     */
    public static Map<String, Object> currentScreenStatusParamBean() {
        // Example result: {actionsCode=an_query, paramJson={queryType=an_screen_state}}.
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_screen_state");
    }

    /**
     * 设备屏幕状态是否开启
     */
    public static Map<String, Object> modifyScreenStatusParamBean(boolean deviceOpen) {
        // true asks the device to close the screen and false asks it to light it. This uses the
        // execute layout, so only actionsCode is set and there is no paramJson.
        return getParamBeanByVarParam(DEVICE_ACTIONCODE, deviceOpen ? "an_close_screen"
                : "an_light_screen");
    }

    /**
     * 关机接口封装
     */
    public static Map<String, Object> shutdownParamBean() {
        return getParamBeanByVarParam(DEVICE_ACTIONCODE, "an_shutdown");
    }

    /**
     * 重启接口封装
     */
    public static Map<String, Object> restartParamBean() {
        return getParamBeanByVarParam(DEVICE_ACTIONCODE, "an_reboot");
    }

    /**
     * 默认语言
     */
    public static Map<String, Object> defaultLanguageParamBean() {
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_languages");
    }

    /**
     * 默认区域
     */
    public static Map<String, Object> defaultRegionParamBean() {
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_local");
    }

    /**
     * 修改语言
     */
    public static Map<String, Object> setLanguageParamBean(String type) {
        // Uses the query layout with actionsCode an_languages, so the chosen language goes into
        // queryType. Example: type "en" gives {actionsCode=an_languages,
        // paramJson={queryType=en}}.
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_languages", type);
    }

    /**
     * 修改区域
     */
    public static Map<String, Object> setRegionParamBean(String type) {
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_local", type);
    }
    /**
     * 语音控制开关（静音）状态
     */
    public static Map<String, Object> voiceControlStatusParamBean() {
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "sound_volume_switch");
    }

    /**
     * 当前音量
     */
    public static Map<String, Object> currentVoiceParamBean() {
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "sound_volume");
    }

    /**
     * 音量夜间模式状态
     */
    public static Map<String, Object> voiceCurrentNightModeStatusParamBean() {
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "night_mode_volume_id");
    }

    /**
     * 关闭声音（静音）开关: closeVoice true sends "off".
     */
    public static Map<String, Object> modifyVoiceControlParamBean(boolean closeVoice) {
        // Null is passed as the query type so the switch case leaves queryType out. Example:
        // closeVoice true gives {actionsCode=sound_volume_switch, paramJson={switch=off}}.
        return getParamBeanByVarParam(DEVICE_ACTION_TYPE_SWITCH, "sound_volume_switch", null, closeVoice ? "off" : "on");
    }

    /**
     * 设置音量
     */
    public static Map<String, Object> modifyVoiceValueParamBean(int voiceValue) {
        // Example: 50 gives paramJson {streamType=STREAM_MUSIC, soundVolume=50}, with the int
        // boxed to Integer.
        return getParamBeanByVarParam(DEVICE_VOLUME_CONTROL, "sound_volume", "STREAM_MUSIC", voiceValue);
    }

    /**
     * 开启（起止时间 offtime）或关闭（起止 id）音量夜间模式
     */
    public static Map<String, Object> voiceOperateNightModeParamBean(boolean isOpen, Object start, Object end) {
        // The fifth value, offtime or id, becomes the key of both timelist entries. start goes in
        // the entry with status 0 and end in the entry with status 1.
        return getParamBeanByVarParam(DEVICE_NIGHT_CONTROL, "an_night_mode", "sound_volume", isOpen ? "on" : "off",
                isOpen ? "offtime" : "id", start, end);
    }

    public static Map<String, Object> getCpuList(){
       return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_system_cpu_info");
    }
    public static Map<String, Object> getMemoryList(){
       return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_system_memory_info");
    }
    public static Map<String, Object> getFlowList(){
       return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_system_data_traffic_info");
    }
    public static Map<String, Object> getBatteryList(){
       return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_system_battery_change");
    }
    public static Map<String, Object> getBatterySituation(){
        return getParamBeanByVarParam(DEVICE_ACTION_QUERY_TYPE, "an_query", "an_battery_use_state");
    }

    /**
     * Values are read by position for each action type, so a caller must pass at least as many
     * values as its case indexes, or an ArrayIndexOutOfBoundsException is thrown. A type that
     * matches no case returns a map with no entries.
     */
    private static Map<String, Object> getParamBeanByVarParam(int deviceActionType, Object... objects) {
        Map<String, Object> deviceParamBean = new HashMap<>();
        switch (deviceActionType) {
            case DEVICE_ACTIONCODE://执行
                deviceParamBean.put("actionsCode", objects[0]);
                break;
            case DEVICE_ACTION_QUERY_TYPE://查询
                deviceParamBean.put("actionsCode", objects[0]);
                Map<String, Object> queryParamMap = new HashMap<>();
                queryParamMap.put("queryType", objects[1]);
                deviceParamBean.put("paramJson", queryParamMap);
                break;
            case DEVICE_ACTION_TYPE_SWITCH:
                deviceParamBean.put("actionsCode", objects[0]);
                Map<String, Object> switchParamMap = new HashMap<>();
                if (objects[1]!=null) {
                    switchParamMap.put("queryType", objects[1]);
                }
                switchParamMap.put("switch", objects[2]);
                // Only the an_network_config action reads a fourth value, as ssid. Other switch
                // callers need only three values.
                if ("an_network_config".equals(objects[0])) {
                    switchParamMap.put("ssid",objects[3]);
                }
                deviceParamBean.put("paramJson", switchParamMap);
                break;
            case DEVICE_NIGHT_CONTROL:
                deviceParamBean.put("actionsCode", objects[0]);
                Map<String, Object> nightControlParamMap = new HashMap<>();
                nightControlParamMap.put("streamType", objects[1]);
                nightControlParamMap.put("switch", objects[2]);
                List<Map<String, Object>> timeList = new ArrayList<>();
                Map<String, Object> timeMap = new HashMap<>();
                timeMap.put("status", 0);
                // The cast requires objects[3] to be a String. That string becomes the key in both
                // time entries, so "offtime" yields {status=0, offtime=start} and {status=1,
                // offtime=end}.
                timeMap.put((String) objects[3], objects[4]);
                Map<String, Object> timeMap2 = new HashMap<>();
                timeMap2.put("status", 1);
                timeMap2.put((String) objects[3], objects[5]);
                timeList.add(timeMap);
                timeList.add(timeMap2);
                nightControlParamMap.put("timelist", timeList);
                deviceParamBean.put("paramJson", nightControlParamMap);
                break;
            case DEVICE_VOLUME_CONTROL://音量
                deviceParamBean.put("actionsCode", objects[0]);
                Map<String, Object> volumeControlParamMap = new HashMap<>();
                volumeControlParamMap.put("streamType", objects[1]);
                volumeControlParamMap.put("soundVolume", objects[2]);
                deviceParamBean.put("paramJson", volumeControlParamMap);
                break;
            case DEVICE_LIGHT_CONTROL:
                deviceParamBean.put("actionsCode", objects[0]);
                Map<String, Object> lightControlParamMap = new HashMap<>();
                lightControlParamMap.put("brightness", objects[1]);
                deviceParamBean.put("paramJson", lightControlParamMap);
                break;
            case DEVICE_CONNECT_WIFI:
                deviceParamBean.put("actionsCode", objects[0]);
                Map<String, Object> connectWifiParamMap = new HashMap<>();
                connectWifiParamMap.put("ssid", objects[1]);
                connectWifiParamMap.put("pwd", objects[2]);
                Map<String, Object> m = new HashMap<>();
                // Here Gson serializes the ssid and pwd pair to a JSON string and stores it under
                // streamType, instead of nesting it as a map like the other cases.
                m.put("streamType", new Gson().toJson(connectWifiParamMap));
                deviceParamBean.put("paramJson", m);
                break;
            case DEVICE_SET_SYSTEM_TIME:
                deviceParamBean.put("actionsCode", objects[0]);
                Map<String, Object> offTimeParamMap = new HashMap<>();
                offTimeParamMap.put("queryType", objects[1]);
                List<Map<String, Object>> offTimeList = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                // Produces a timelist with one entry holding offtime, with objects[1] as
                // queryType.
                map.put("offtime", objects[2]);
                offTimeList.add(map);
                offTimeParamMap.put("timelist", offTimeList);
                deviceParamBean.put("paramJson", offTimeParamMap);
                break;
        }
        return deviceParamBean;
    }
}
