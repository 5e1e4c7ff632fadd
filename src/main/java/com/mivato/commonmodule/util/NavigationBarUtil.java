/*
 * Helpers for the system navigation bar: one checks an activity's decor view for the bar's
 * background child to tell whether the bar is shown, the other reads the platform
 * navigation_bar_height dimension in pixels.
 */
package com.mivato.commonmodule.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * 底部导航栏工具类
 */

public class NavigationBarUtil {
    /**
     * 判断底部导航栏是否显示
     */
    public static boolean navigationBarIsShow(Activity activity){
        View decorView = activity.getWindow().getDecorView();
        if(!(decorView instanceof ViewGroup)){
            return false;
        }
        ViewGroup decorContainer = (ViewGroup) decorView;
        for (int i = 0; i < decorContainer.getChildCount(); i++) {
            int id = decorContainer.getChildAt(i).getId();
            // Children without an id are skipped, because looking up the entry name of NO_ID would
            // throw Resources.NotFoundException.
            if(id==View.NO_ID){
                continue;
            }
            String resourceName = activity.getResources().getResourceEntryName(id);
            if(TextUtils.equals("navigationBarBackground",resourceName)){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context){
        //获取NavigationBar的高度
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is absent, so 0 comes back; the height is
        // read whether or not the bar is showing.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
