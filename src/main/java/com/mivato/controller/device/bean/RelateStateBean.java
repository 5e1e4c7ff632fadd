/*
 * Holds a relation state made of two strings, a system account and a user key, read from JSON by
 * Gson, with accessors and a toString.
 */
package com.mivato.controller.device.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 描述: 关联状态实体类
 */
public class RelateStateBean {

    /**
     * 系统帐号
     */
    @SerializedName("sysAccount")
    private String systemAccount;

    private String userKey;

    @Override
    public String toString() {
        return "RelateStateBean{" +
                "systemAccount='" + systemAccount + '\'' +
                ", userKey='" + userKey + '\'' +
                '}';
    }

    /**
     * The value comes from the JSON key "sysAccount", not from the field name.
     */
    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
