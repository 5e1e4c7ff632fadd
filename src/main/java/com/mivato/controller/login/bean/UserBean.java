package com.mivato.controller.login.bean;

/**
 * 登录、注册返回的用户信息
 */
public class UserBean {
    private long id;
    private String userCode;
    private String userName;
    private String imgUrl;
    private String userPhone;
    private String userEmail;
    private String systemAccount;
    private String token;
    private String sessionId;
    private String loginKey;
    private int gender;
    private String birthday;

    public long getId() {
        return id;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
