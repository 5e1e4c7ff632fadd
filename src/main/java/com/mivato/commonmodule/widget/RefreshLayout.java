package com.mivato.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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

    public void setOnRefreshListener(final IOnRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(RefreshLayout.this);
            }
        });
    }

    public boolean isRefresh() {
        return isRefreshing();
    }

    public void stopRefresh() {
        finishRefresh();
    }

    public void stopRefreshAndLoadMore() {
        finishRefresh();
        finishLoadMore();
    }

    public void canRefresh(boolean canRefresh) {
        setEnableRefresh(canRefresh);
    }

    public void canLoadMore(boolean canLoadMore) {
        setEnableLoadMore(canLoadMore);
    }

    public interface IOnRefreshListener {
        void onRefresh(RefreshLayout refreshLayout);
    }

    public interface IOnRefreshLoadMoreListener {
        void onRefresh(RefreshLayout refreshLayout);

        void onLoadMore(RefreshLayout refreshLayout);
    }
}
