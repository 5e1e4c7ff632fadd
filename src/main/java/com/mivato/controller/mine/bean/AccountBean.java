package com.mivato.controller.mine.bean;

/**
 * 账号安全信息
 */
public class AccountBean {
    private int passwordIsEmpty;
    private String userEmail;
    private String userPhone;

    public int getPasswordIsEmpty() {
        return passwordIsEmpty;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
