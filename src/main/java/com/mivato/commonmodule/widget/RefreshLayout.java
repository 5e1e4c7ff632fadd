package com.mivato.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 下拉刷新/上拉加载布局, whose listeners receive this class.
 */
public class RefreshLayout extends SmartRefreshLayout {

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(final IOnRefreshLoadMoreListener listener) {
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(RefreshLayout.this);
            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadMore(RefreshLayout.this);
            }
        });
    }

    public void stopRefreshAndLoadMore() {
        finishRefresh();
        finishLoadMore();
    }

    public void canRefresh(boolean canRefresh) {
        setEnableRefresh(canRefresh);
    }

    public interface IOnRefreshLoadMoreListener {
        void onRefresh(RefreshLayout refreshLayout);

        void onLoadMore(RefreshLayout refreshLayout);
    }

    public void canLoadMore(boolean canLoadMore) {
        setEnableLoadMore(canLoadMore);
    }
}
