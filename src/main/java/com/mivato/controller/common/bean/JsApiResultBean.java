/*
 * Result envelope for a JS API call: one constructor carries success data, the other an error code
 * and message.
 */
package com.mivato.controller.common.bean;

public class JsApiResultBean<T> {
    /**
     * Boxed so that fields a constructor leaves unset stay null and print as "null" in toString.
     */
    private Integer success;
    private Integer errorCode;
    private String errorMsg;
    private T data;

    public JsApiResultBean(int success, T data) {
        this.success = success;
        this.data = data;
    }

    public JsApiResultBean(int success, int errorCode, String errorMsg) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "JsApiResultBean{" +
                "success=" + success +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
