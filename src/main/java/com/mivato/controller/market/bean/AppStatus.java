package com.mivato.controller.market.bean;

/**
 * Codes run from 1 to 7. INSTALL and UPDATE are neither event nor final statuses, so both helpers
 * return false for them and for any unlisted value.
 */
public class AppStatus {
    public final static int INSTALL = 1;  //安装
    public final static int UPDATE = 2;  //更新
    public final static int FINISH = 3;  //完成
    public final static int DOWNLOADING = 4;  //下载中
    public final static int INSTALLING = 5;  //安装中
    public final static int INSTALLERROR = 6;  //安装失败
    public final static int WAITING = 7;  //等待

    /**
     * 判断当前状态是否为中间状态:等待、下载中或安装中
     * @param status 当前状态
     * @return 中间状态true，否则false
     */
    public static boolean isEventStatus(int status) {
        return (status == AppStatus.WAITING)
                || (status == AppStatus.DOWNLOADING)
                || (status == AppStatus.INSTALLING);
    }

    /**
     * 判断当前状态是否为终止状态:完成或安装失败
     * @param status 当前状态
     * @return 终止状态true，否则false
     */
    public static boolean isFinalStatus(int status) {
        return (status == AppStatus.FINISH) || (status == AppStatus.INSTALLERROR);
    }
}
