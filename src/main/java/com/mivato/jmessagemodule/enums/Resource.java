package com.mivato.jmessagemodule.enums;

/**
 * XMPP 登录的 resource
 */
public enum Resource {
    ANDROID("android"),
    ;

    private final String value;

    Resource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
