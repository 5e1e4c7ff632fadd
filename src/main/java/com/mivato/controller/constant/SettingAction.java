/*
 * Defines the settings path and the action strings sent with it; each Action constant exposes its
 * wire value through getValue().
 */
package com.mivato.controller.constant;

public final class SettingAction {
    public static final String URL = "/mivato/settings";
    public enum Action {

        /** 主动查询相关信息 */
        QUERY("an_query"),

        /** 切换到首页应用 */
        SWITCH_TO_HOME_SCREEN("an_app_set_top_app"),

        /** 设置首页应用的显示时间 */
        SET_APP_SHOW_TIME("an_app_set_show_time"),

        /** 首页显示的应用 */
        QUERY_CURRENT_HOME_APP("an_app_running_top"),

        /** 首页轮播相关配置的信息 */
        QUERY_INFO("an_app_query_carousel_info"),

        /** 设置轮播的开关 */
        SWITCH_DEVICE_BANNER("an_app_set_iscarouseling");

        private String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * Content declares no constants, so values() returns an empty array and no instance can exist.
     */
    public enum Content {
       ;
    }
}
