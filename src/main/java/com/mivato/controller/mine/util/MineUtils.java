/*
 * Loads the current user's head image from UserManager into the given ImageView as a circle; when
 * the image address is null or empty, nothing is loaded and the view keeps its current content.
 */
package com.mivato.controller.mine.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;

public class MineUtils {
    /**
     * 展示用户头像
     * @param context
     * @param showUserIconIV
     */
    public static void handleShowUserIcon(Context context, ImageView showUserIconIV){
        if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserHeadImg())) {
            ImageLoadUtil.SINGLETON.loadCircleImage(context,UserManager.SINGLETON.getUserHeadImg(),showUserIconIV);
        }
    }
}
