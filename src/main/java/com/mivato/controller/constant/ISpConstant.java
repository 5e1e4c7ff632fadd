/*
 * Gathers string key names as interface constants, which are implicitly public static final and
 * inlined wherever they are used.
 */
package com.mivato.controller.constant;

/**
 * Changing a value makes data saved under the old key unreachable, and classes compiled against
 * the old value keep it until they are recompiled.
 */
public interface ISpConstant {

    //最后一次登录的用户名
    String LAST_LOGIN_USERNAME = "lastLoginUsername";
    // 扫描连接成功的wifi
    String DEVICE_CONNECT_SUCCESS_WIFI_MAP_JSON = "deviceConnectSuccessWifiMapJson";

    String LOGIN_KEY = "loginKey";
    String SP_KEY_FRIEND_REQUEST_HISTORY_USERNAME_SET = "friendRequestHistoryUsernameSet";
    String SP_KEY_FRIEND_REQUEST_HISTORY_UNREAD_COUNT = "friendRequestHistoryUnreadCount";
    String SP_KEY_KEYBOARD_HEIGHT = "keyboardHeight";

    //调试之ip地址
    String DEBUG_URL = "debugUrl";
    //调试之包名
    String DEBUG_PACKAGE_NAME = "debugPackageName";

    //最近的wifi
    String SP_LAST_SSID = "last_ssid";
    String SP_KEY_SEARCH_HISTORY = "searchHistory";
    /**
     * "ssid" differs from SP_LAST_SSID's "last_ssid", so these two constants name separate keys.
     */
    String SP_KEY_SSID = "ssid";
    //当前连接的手表信息
    String CURRENT_MACHINE_INFO = "currentMachineInfo";
    //是否跳过引导页面
    String SKIP_GUIDE = "skipGuide";

    String DEVICE_MSG_SETTING_RECEIVE_MODE_JSON = "deviceMsgSettingReceiveModeJson";
    String DEVICE_MSG_RECEIVE_MODE_LIST_JSON = "deviceMsgReceiveModeListJson";
    String A_LI_YUN_DEVICE_ID = "aLiYunDeviceId";
    //下载包的ID
    String APK_UPDATE_DOWNLOAD_ID = "apkUpdateDownloadId";
}
