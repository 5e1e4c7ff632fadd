/*
 * Fixed route paths, each exposed through getUrl.
 */
package com.mivato.controller.common.enums;

public enum TranslateUrl {
    TEST("/mivato/test"),
    SETTING("/mivato/settings"),
    STORAGE_MANAGE("/com/mivato/storageservice"),//存储服务管理
    OTA("/com/mivato/ota");

    private String url;

    TranslateUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
