package com.mivato.commonmodule.util.device;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
