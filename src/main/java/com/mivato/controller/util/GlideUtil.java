package com.mivato.controller.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载选项：居中裁剪后按给定像素圆角
 */
public class GlideUtil {
    public static final RequestOptions REQUEST_OPTIONS_12 = rounded(12);
    public static final RequestOptions REQUEST_OPTIONS_16 = rounded(16);
    public static final RequestOptions REQUEST_OPTIONS_20 = rounded(20);

    private static RequestOptions rounded(int radius) {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new MivatoUtil.CenterCropRoundCornerTransform(radius));
    }
}
