/*
 * Maps a lowercase parameter string, "light" or "dark", to a title bar style constant.
 */
package com.mivato.controller.device.enums;

import android.text.TextUtils;

//WebView的Title样式
public enum WebTitleBarStyle {
    LIGHT("light"),  //浅色
    DARK("dark");  //深色

    String paramName;

    WebTitleBarStyle(String paramName) {
        this.paramName = paramName;
    }

    //根据参数名获取枚举
    public static WebTitleBarStyle getByParamName(String paramName) {
        for (WebTitleBarStyle item : values()) {
            if (TextUtils.equals(paramName, item.paramName)) {
                return item;
            }
        }
        // Unknown or null names fall through to null, so callers must handle a missing style, and
        // TextUtils.equals compares a null name without throwing.
        return null;
    }
}
