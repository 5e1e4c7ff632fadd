/*
 * Groups the app's numeric codes. Type holds states and actions with values 0 to 12, Url maps a
 * type code to a request path, and Source pairs a code with a display name.
 */
package com.mivato.controller.common.enums;

public final class AppConstant {

    public static enum Type {
        // 未启动
        NOT_RUNNING(0),
        // 安装中
        INSTALL(1),
        // 卸载中 点击卸载按钮
        UNINSTALL(2),
        // 更新中
        UPDATE(3),
        // 开启中
        START(4),
        // 关闭中
        STOP(5),
        // 运行中
        RUNNING(6),
        // mcu应用
        SWITCH(7),
        // mcu 跳转控制页
        EDIT(8),
        //switch on
        SWITCH_ON(9),
        //switch off
        SWITCH_OFF(10),
        //点击all off
        STOP_ALL(11),
        //无控制页
        NO_CONTROL_PAGE(12);
        /**
         * Values follow declaration order from 0 to 12; read them through getValue.
         */
        private int value;

        private Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static enum Url {
        // 安装
        INSTALL(1,"/mivato/install"),
        // 控制包安装
        MCU_INSTALL(11,"/mivato/sys"),
        // 卸载
        UNINSTALL(2,"/mivato/uninstall"),
        // 更新
        UPDATE(3,"/mivato/install"),
        // 开启
        START(4,"/mivato/?cmd=startactivity"),
        // 关闭
        STOP(5,"/mivato/?cmd=stopapp"),
        // 插座
        OUTLET(6,"/system_cmd");

        Url(int type, String value) {
            this.type = type;
            this.value = value;
        }

        private String value;
        /**
         * Lookup key for getValueByType; INSTALL and UPDATE share one path but keep the distinct
         * codes 1 and 3.
         */
        private int type;

        public String getValue() {
            return value;
        }

        /**
         * Scans all constants and returns the first path whose type matches. 11 gives
         * "/mivato/sys", while an unlisted code such as 7 gives null, so callers must check.
         */
        public static String getValueByType(int type) {
            for (Url url : values()) {
                if (url.type == type) {
                    return url.value;
                }
            }
            return null;
        }
    }

    public static enum Source {
        // 测试
        DEBUG(5, "测试"),
        // 预审
        PRE_RELEASE(4, "预审");

        Source(int value, String name) {
            this.value = value;
            this.name = name;
        }

        private int value;
        private String name;

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
