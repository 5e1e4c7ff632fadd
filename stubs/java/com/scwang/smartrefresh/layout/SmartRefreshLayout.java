// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's calls only:
// a FrameLayout around one content view. Pulling down while the content is at its top starts a
// refresh, pulling up while it is at its bottom starts a load-more; each stays on until finished.
// A header set with setRefreshHeader is told the refresh state; it is not drawn. An optional footer shows
// while a load-more runs; setNoMoreData stops load-more. No animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int TRIGGER_DP = 48;

    private OnRefreshLoadMoreListener mListener;
    private OnRefreshListener mRefreshListener;
    private RefreshHeader mHeader;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mDisableContentWhenRefresh = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private boolean mNoMoreData;
    private View mFooter;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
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
        mLoading = false;
        showFooter(false);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mRefreshing || mLoading || mListener == null && mRefreshListener == null) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > trigger && mEnableRefresh && (content == null || !content.canScrollVertically(-1))) {
            mRefreshing = true;
            if (mHeader != null) {
                mHeader.onStateChanged(this, RefreshState.None, RefreshState.Refreshing);
            }
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            } else {
                mListener.onRefresh(this);
            }
            return true;
        }
        if (dy < -trigger && mEnableLoadMore && !mNoMoreData && mListener != null && (content == null || !content.canScrollVertically(1))) {
            mLoading = true;
            showFooter(true);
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

    /** The view shown at the bottom while a load-more runs. */
    public RefreshLayout setRefreshFooter(View footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        return this;
    }

    /** While true, pulling up at the bottom starts no load-more. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    private void showFooter(boolean show) {
        if (mFooter != null) {
            mFooter.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
