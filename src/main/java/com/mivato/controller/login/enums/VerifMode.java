/*
 * Selects whether login checks a password or a verification code.
 */
package com.mivato.controller.login.enums;

public enum  VerifMode {
    PWD,        //标识密码模式
    VERIF_CODE  //标识验证码模式
}
