package com.mivato.controller.login.enums;

/**
 * 登录模式
 */
public enum LoginMode {
    /**
     * 密码登录模式
     */
    PASSWORD,

    /**
     * 验证码登录模式
     */
    CHECK_CODE;
}
