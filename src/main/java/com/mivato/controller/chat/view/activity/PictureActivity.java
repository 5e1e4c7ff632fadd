/*
 * Shows a single image full screen in a zoomable PhotoView, started through start with a URL
 * extra. A URL ending in "gif" is loaded as an animated GIF straight into the view; any other is
 * loaded as a bitmap through a custom target and set by hand. Either load failure hides the photo
 * and shows the invalid-image view. The back arrow finishes the activity.
 */
package com.mivato.controller.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;

import uk.co.senab.photoview.PhotoView;

public class PictureActivity extends JCActivity<AbsPresenter> {
    /**
     * Extra key written by start and read by initData.
     */
    private static final String IMG_URL = "imgUrl";
    private PhotoView mPhotoView;
    private View mInvalidView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture;
    }

    @Override
    public void initJCView() {
        mPhotoView = findViewByID(R.id.pv_img);
        mInvalidView=findViewByID(R.id.cl_invalid);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_left).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The extra must be present: endsWith on a null URL throws NullPointerException. The check
        // is case-sensitive, so "GIF" takes the bitmap path.
        String imgUrl = getIntent().getStringExtra(IMG_URL);
        if (imgUrl.endsWith("gif")) {
            Glide.with(getContext())
                    .asGif()
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            mPhotoView.setVisibility(View.GONE);
                            mInvalidView.setVisibility(View.VISIBLE);
                            // Returning true marks the failure as handled, so Glide does not apply
                            // its own error drawable; onResourceReady returns false so Glide sets
                            // the GIF on the view as usual.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .load(imgUrl)
                    .into(mPhotoView);
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The custom target bypasses Glide's view handling, so the bitmap is
                            // set here.
                            mPhotoView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mPhotoView.setVisibility(View.GONE);
                            mInvalidView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.bg_color_ff000000);
    }

    @Override
    public boolean initStatusBarDark() {
        return false;
    }

    /**
     * Builds the intent carrying the URL under IMG_URL and starts the viewer from the given
     * context.
     */
    public static void start(Context context, String imgUrl) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra(IMG_URL, imgUrl);
        context.startActivity(intent);
    }
}
