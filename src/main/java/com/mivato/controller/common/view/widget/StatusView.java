package com.mivato.controller.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * 包住内容视图，在内容、加载中、空、失败、错误几种状态之间切换
 */
public class StatusView extends FrameLayout {

    public enum Status {
        CONTENT, LOADING, EMPTY, FAILURE, ERROR
    }

    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mFailureView;
    private View mErrorView;
    private Status mCurrentStatus = Status.CONTENT;

    public StatusView(Context context) {
        super(context);
    }

    public void init(Activity activity) {
        wrap(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    public void init(Activity activity, int contentViewId) {
        wrap(activity.findViewById(contentViewId));
    }

    /**
     * Fragment 的根视图是 AbsMVPFragment 套的一层 FrameLayout，包住的是它里面的布局
     */
    public void init(Fragment fragment) {
        wrap(((ViewGroup) fragment.getView()).getChildAt(0));
    }

    public void init(Fragment fragment, int contentViewId) {
        wrap(fragment.getView().findViewById(contentViewId));
    }

    private void wrap(View contentView) {
        mContentView = contentView;
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        parent.removeView(contentView);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, index, layoutParams);
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = replace(mLoadingView, loadingView);
        show();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = replace(mEmptyView, emptyView);
        show();
    }

    public void setFailureView(View failureView) {
        mFailureView = replace(mFailureView, failureView);
        show();
    }

    public void setErrorView(View errorView) {
        mErrorView = replace(mErrorView, errorView);
        show();
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public Status getCurrentStatus() {
        return mCurrentStatus;
    }

    public void changeStatus(Status status) {
        mCurrentStatus = status;
        show();
    }

    private void show() {
        // 加载中时内容仍然可见，加载视图盖在上面
        setVisible(mContentView, mCurrentStatus == Status.CONTENT || mCurrentStatus == Status.LOADING);
        setVisible(mLoadingView, mCurrentStatus == Status.LOADING);
        setVisible(mEmptyView, mCurrentStatus == Status.EMPTY);
        setVisible(mFailureView, mCurrentStatus == Status.FAILURE || mCurrentStatus == Status.ERROR && mErrorView == null);
        setVisible(mErrorView, mCurrentStatus == Status.ERROR);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
