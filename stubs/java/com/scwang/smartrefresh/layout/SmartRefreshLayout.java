// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's calls only:
// a FrameLayout around one content view. Pulling down while the content is at its top starts a
// refresh, pulling up while it is at its bottom starts a load-more; each stays on until finished.
// A header set with setRefreshHeader is told the refresh state; it is not drawn. A footer, when set,
// shows over the bottom while loading more. No animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int TRIGGER_DP = 48;

    private OnRefreshLoadMoreListener mListener;
    private OnRefreshListener mRefreshListener;
    private RefreshFooter mFooter;
    private RefreshHeader mHeader;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mDisableContentWhenRefresh = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the refresh listener too, as the library does. */
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** With no more data, pulling up loads nothing and the footer says so. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        footer.getView().setVisibility(GONE);
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        mHeader = header;
        header.onInitialized(color -> null, 0, 0);
        return this;
    }

    public RefreshLayout setHeaderMaxDragRate(float rate) {
        return this;
    }

    public RefreshLayout setHeaderTriggerRate(float rate) {
        return this;
    }

    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** Whether the content gets no touches while a refresh runs. */
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing && mHeader != null) {
            mHeader.onFinish(this, true);
            mHeader.onStateChanged(this, RefreshState.Refreshing, RefreshState.None);
        }
        mRefreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading && mFooter != null) {
            mFooter.onFinish(this, true);
            mFooter.getView().setVisibility(GONE);
        }
        mLoading = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mRefreshing || mLoading) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > trigger && mEnableRefresh && mRefreshListener != null && (content == null || !content.canScrollVertically(-1))) {
            mRefreshing = true;
            if (mHeader != null) {
                mHeader.onStateChanged(this, RefreshState.None, RefreshState.Refreshing);
            }
            mRefreshListener.onRefresh(this);
            return true;
        }
        if (dy < -trigger && mListener != null && mEnableLoadMore && !mNoMoreData && (content == null || !content.canScrollVertically(1))) {
            mLoading = true;
            if (mFooter != null) {
                mFooter.getView().setVisibility(VISIBLE);
                mFooter.onStartAnimator(this, mFooter.getView().getHeight(), 0);
            }
            mListener.onLoadMore(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows the rest of a gesture that started a refresh or load-more.
        return (mRefreshing && mDisableContentWhenRefresh) || mLoading || super.onTouchEvent(event);
    }
}
