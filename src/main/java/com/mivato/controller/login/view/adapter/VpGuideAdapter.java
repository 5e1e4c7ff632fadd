/*
 * Backs a ViewPager with a fixed list of page views that are built ahead of time. Each page object
 * is the View itself: it is added to the container when the page is shown and removed by position
 * when the page is dropped, so an identity check matches a view to its page.
 */
package com.mivato.controller.login.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class VpGuideAdapter extends PagerAdapter {

    private List<? extends View> mViewList;

    public VpGuideAdapter(List<? extends View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This identity check works because instantiateItem returns the same View it adds to the
        // container.
        return view == object;
    }
}
