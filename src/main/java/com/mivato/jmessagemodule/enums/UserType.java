package com.mivato.jmessagemodule.enums;

/**
 * 用户类型
 */
public enum UserType {
    /**真人*/
    HUMAN(1),
    /**设备*/
    DEVICE(2),
    /**应用*/
    APPLICATION(3),
    ;

    private final int code;

    UserType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 未知的 code 返回 null
     */
    public static UserType getByCode(int code) {
        for (UserType userType : values()) {
            if (userType.code == code) {
                return userType;
            }
        }
        return null;
    }
}
