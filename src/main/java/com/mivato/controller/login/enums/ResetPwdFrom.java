/*
 * Marks whether the reset-password flow was entered from registration or from password reset.
 */
package com.mivato.controller.login.enums;

public enum  ResetPwdFrom {
    REGISTER,       //标识从注册流程进入
    RESET_PWD       //标识从重置密码流程进入
}
