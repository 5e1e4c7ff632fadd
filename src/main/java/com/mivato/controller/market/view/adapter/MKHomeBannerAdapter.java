/*
 * Feeds a looping banner pager. getCount reports Integer.MAX_VALUE, and each page position is
 * folded onto the banner list by modulo, so swiping does not reach an end. Each page is a
 * center-cropped ImageView with rounded corners that opens the app detail screen for its banner's
 * app id when tapped. Views released in destroyItem are cached and handed back out by
 * instantiateItem.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.market.bean.MKHomeBannerBean;
import com.mivato.controller.market.view.fragment.MKAppDetailFragment;
import com.mivato.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class MKHomeBannerAdapter extends PagerAdapter {
    private List<MKHomeBannerBean> imageList;
    private Context mContext;
    /**
     * Pool of released page views shared by destroyItem and instantiateItem.
     */
    private List<ImageView> mCache;

    public MKHomeBannerAdapter(List<MKHomeBannerBean> imageList, Context mContext) {
        this.imageList = imageList;
        this.mContext = mContext;
        this.mCache = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With a null or empty banner list, no page view is built and null is returned.
        if (imageList != null && imageList.size() > 0) {
            ImageView imageView;
            if (mCache.isEmpty()) {
                imageView = new ImageView(mContext);

            } else {
                imageView = mCache.remove(0);
            }
            // The position is wrapped onto the list: with 3 banners, page 7 shows banner 7 % 3 =
            // 1.
            String imgUrl = imageList.get(position % imageList.size()).getImgUrl();
            long appId = imageList.get(position % imageList.size()).getAppId();
            // The corner radius comes from the px16 dimension; DiskCacheStrategy.ALL has Glide
            // cache both the source data and the transformed image.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transforms(
                    new CenterCrop(),
                    new RoundedCorners(App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px16)));

            ImageLoadUtil.SINGLETON.loadImage(mContext, imgUrl, imageView, options);
            container.addView(imageView);
            // A new listener is attached on every instantiation, so a reused view opens the app of
            // the banner it now shows, captured in appId.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MKAppDetailFragment.start(mContext,appId);
                }
            });
            return imageView;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        container.removeView(imageView);
        // The view is kept for reuse rather than discarded.
        mCache.add(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Positions past the real list size are wrapped in instantiateItem, so this count only sets
     * how far the pager can scroll.
     */
    @Override
    public int getCount() {
        // 无限轮播
        return Integer.MAX_VALUE;
    }
}
