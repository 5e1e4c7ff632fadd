package com.mivato.jmessagemodule.command;

import com.mivato.jmessagemodule.bean.MessageBean;

/**
 * 默认的命令处理器：接收设备回复的结果和确认命令，返回 true 使消息入库并显示（由聊天界面的卡片处理）。
 * 收到的每个参数都须在此声明，这里声明卡片读取的 r、pn、ps、showDetail 以及群聊的 mc
 */
public class SystemCommandHandler {
    private static final String SHOW_DETAIL = "showDetail";

    @Command(keyword = "app list result")
    public boolean appListResult(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app list installable result")
    public boolean appListInstallableResult(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app list renewable result")
    public boolean appListRenewableResult(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app list running result")
    public boolean appListRunningResult(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app list stopped result")
    public boolean appListStoppedResult(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app install confirm")
    public boolean appInstallConfirm(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app run confirm")
    public boolean appRunConfirm(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app stop confirm")
    public boolean appStopConfirm(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app uninstall confirm")
    public boolean appUninstallConfirm(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "app update confirm")
    public boolean appUpdateConfirm(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "reboot confirm")
    public boolean rebootConfirm(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }

    @Command(keyword = "shutdown confirm")
    public boolean shutdownConfirm(@Param(name = "r") String r, @Param(name = "pn") String pn, @Param(name = "ps") String ps,
            @Param(name = SHOW_DETAIL, fullName = SHOW_DETAIL) String showDetail, @Param(name = "mc") String mc, MessageBean messageBean) {
        return true;
    }
}
