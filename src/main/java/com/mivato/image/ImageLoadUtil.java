package com.mivato.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）。model 可以是 url、资源 id 或 Bitmap
 */
public enum ImageLoadUtil {
    SINGLETON;

    private final RequestOptions mRequestOptions = new RequestOptions();
    private int mError;

    public RequestOptions getRequestOptions() {
        return mRequestOptions;
    }

    /**
     * 下一次加载失败时显示的图片
     */
    public ImageLoadUtil setError(@DrawableRes int error) {
        mError = error;
        return this;
    }

    public void loadImage(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView, mRequestOptions);
    }

    public void loadImage(Context context, Object model, ImageView imageView, RequestOptions requestOptions) {
        Glide.with(context).load(model).apply(takeError(requestOptions)).into(imageView);
    }

    public void loadCircleImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, RequestOptions.circleCropTransform());
    }

    private RequestOptions takeError(RequestOptions requestOptions) {
        if (mError == 0) {
            return requestOptions;
        }
        RequestOptions options = requestOptions.clone().error(mError);
        mError = 0;
        return options;
    }
}
