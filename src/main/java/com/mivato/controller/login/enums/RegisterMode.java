package com.mivato.controller.login.enums;

/**
 * 账号注册模式枚举类
 */
public enum RegisterMode {
    /**
     * 手机号注册模式
     */
    PHONE_NUMBER,

    /**
     * 邮箱注册模式
     */
    EMAIL
}
