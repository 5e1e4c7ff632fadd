/*
 * Holds a token string with its expiry as a long; they start as null and 0 until set, and no
 * expiry check happens here.
 */
package com.mivato.controller.device.bean;

/**
 * 应用 token 对象
 */
public class AppTokenBean {

    private String token;
    private long expiresDate;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(long expiresDate) {
        this.expiresDate = expiresDate;
    }

    @Override
    public String toString() {
        // Prints the token value in full.
        return "AppTokenBean{" +
                "token='" + token + '\'' +
                ", expiresDate=" + expiresDate +
                '}';
    }
}
