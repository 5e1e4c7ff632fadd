/*
 * Pages through a list of image URLs, showing one framed, stretched ImageView per page. Views that
 * destroyItem removes are parked in mViewCaches, and instantiateItem takes them back out before
 * creating new ones, so the pager reuses image views across pages.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mivato.controller.R;
import com.mivato.controller.util.GlideUtil;
import com.mivato.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class MKBigImageAdapter extends PagerAdapter {
    private Context context;
    private List<String> list;
    /**
     * Pool of page views released by destroyItem; instantiateItem takes from the front of it and
     * only builds a new ImageView when it is empty.
     */
    private final ArrayList<View> mViewCaches = new ArrayList<View>();

    public MKBigImageAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages; any non-null list, including one with a single URL, gives
        // one page per URL.
        if (list == null) {
            return 0;
        } else if (list.size() == 1) {
            return 1;
        } else {
            return list.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity because instantiateItem returns the ImageView itself as
        // the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView;
        if (mViewCaches.isEmpty()) {
            imageView = new ImageView(context);
        } else {
            imageView = (ImageView) mViewCaches.remove(0);
        }
        // Background, padding and scale type are applied to fresh and reused views alike; the
        // 2-pixel padding lets the frame background show around the image.
        imageView.setBackgroundResource(R.drawable.mk_app_detail_img_frame);
        imageView.setPadding(2,2,2,2);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoadUtil.SINGLETON.loadImage(context,list.get(position),imageView,GlideUtil.REQUEST_OPTIONS_16);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        ImageView imageView = (ImageView) object;
        container.removeView(imageView);
        // The removed view goes back into the pool for the next instantiateItem call.
        mViewCaches.add(imageView);
    }
}
