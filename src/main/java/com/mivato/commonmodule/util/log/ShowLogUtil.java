package com.mivato.commonmodule.util.log;

import android.util.Log;

/**
 * 日志工具
 */
public class ShowLogUtil {
    private static final String TAG = "Mivato";

    public static void info(Object msg) {
        info(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(Object msg) {
        error(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
