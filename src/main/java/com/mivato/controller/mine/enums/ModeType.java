package com.mivato.controller.mine.enums;

/**
 * EditView 的输入模式，序号对应 EditView 样式属性的取值
 */
public enum ModeType {
    ACCOUNT, PHONE, NORMAL_PASSWORD, VISIBLE_PASSWORD, AUTH_CODE, EMAIL;

    public static ModeType getByOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
