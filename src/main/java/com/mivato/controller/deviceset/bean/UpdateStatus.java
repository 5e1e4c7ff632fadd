/*
 * Integer codes 0 to 8 for the stages of a device update, with two checks that sort the codes into
 * error states and in-progress states.
 */
package com.mivato.controller.deviceset.bean;

/**
 * 设备更新状态常量
 */

public class UpdateStatus {
    //设备未检测到新版本
    public static final int NORMAL = 0;
    //设备检测到新的版本
    public static final int PENDING = 1;
    //正在确认设备当前状态是否一致
    public static final int PREPARE = 2;
    //设备升级包正在下载
    public static final int PROGRESS = 3;
    //设备升级包下载暂停
    public static final int PAUSE = 4;
    //下载失败
    public static final int DOWNLOAD_FAILED = 5;
    //升级包下载完成
    public static final int DOWNLOAD_FINISH = 6;
    //设备正在升级
    public static final int UPGRADING = 7;
    //设备升级失败
    public static final int UPGRADING_FAIL = 8;

    /**
     * The two checks never overlap. Codes 4, 5 and 8 are errors, and 1, 2, 3, 6 and 7 count as
     * updating. NORMAL, or an unknown code such as 9, makes both checks return false.
     */
    public static boolean isUpdateError(int status) {
        return status == PAUSE || status == DOWNLOAD_FAILED || status == UPGRADING_FAIL;
    }

    public static boolean isUpdating(int status) {
        return status == PENDING || status == PREPARE || status == PROGRESS || status == DOWNLOAD_FINISH || status == UPGRADING;
    }

}
