package com.mivato.controller.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度换算
 */
public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * getDisplayMetrics(context).density);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / getDisplayMetrics(context).density);
    }
}
