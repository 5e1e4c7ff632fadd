package com.mivato.controller.login.enums;

/**
 * Kind of account the user typed; this selects the endpoint and the view used.
 */
public enum  AccountMode {
    USERNAME,       //标识用户名
    MOBILE,         //标识手机号
    EMAIL           //标识邮箱
}
