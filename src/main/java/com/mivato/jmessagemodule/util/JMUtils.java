package com.mivato.jmessagemodule.util;

import android.content.Context;

import java.util.Locale;

public class JMUtils {

    /**
     * 当前界面语言的 ISO 639 代码，例如 "zh"、"en"
     */
    public static String getLanguage(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
