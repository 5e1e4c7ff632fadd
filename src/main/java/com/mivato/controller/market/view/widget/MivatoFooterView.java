package com.mivato.controller.market.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.controller.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载的底部：加载中显示转圈和"加载中"，没有更多数据时只显示"没有更多了"。
 */
public class MivatoFooterView extends LinearLayout implements RefreshFooter {
    private final ImageView mIvProgress;
    private final TextView mTvText;
    private final ProgressDrawable mProgressDrawable = new ProgressDrawable();
    private boolean mNoMoreData;

    public MivatoFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.px42);
        setMinimumHeight(size * 2);
        mIvProgress = new ImageView(context);
        mProgressDrawable.setColor(0xFF4B7EFF);
        mIvProgress.setImageDrawable(mProgressDrawable);
        addView(mIvProgress, new LayoutParams(size, size));
        mTvText = new TextView(context);
        mTvText.setText(R.string.mk_footer_loading);
        addView(mTvText);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (!mNoMoreData) {
            mProgressDrawable.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgressDrawable.stop();
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mIvProgress.setVisibility(noMoreData ? GONE : VISIBLE);
        mTvText.setText(noMoreData ? R.string.mk_footer_no_more : R.string.mk_footer_loading);
        if (noMoreData) {
            mProgressDrawable.stop();
        }
        return true;
    }
}
