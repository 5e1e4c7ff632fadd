/*
 * Provides an abstract MVP fragment base that attaches a StatusView and shared exception handling
 * to each screen. onViewCreated either restarts SplashActivity in a cleared task or registers with
 * EventBus and continues normal setup. initView calls initJCView and then builds the StatusView
 * from the initStatusView* factories, including an optional error view. The show* methods switch
 * between content, loading, empty, failure and error states. preHandleException and
 * preHandleExceptionToast map known exceptions to those states or to toasts. EventBus events reach
 * handleEvent on the main thread until onDestroyView unregisters.
 */
package com.mivato.controller.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.mivato.commonmodule.base.AbsMVPFragment;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.common.view.widget.StatusView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.login.view.activity.SplashActivity;
import com.mivato.controller.util.ToastUtil;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class JCFragment<P extends AbsPresenter> extends AbsMVPFragment<P> {
    /**
     * Null until initView runs; every show* method returns early while it is null, so state
     * changes requested before then are ignored.
     */
    private StatusView mStatusView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ShowLogUtil.info(getClass().getName() + ": SplashActivity.sSplash--->" + SplashActivity.sSplash + ",savedInstanceState--->" + savedInstanceState);
        // With SplashActivity.sSplash false and saved state present, the fragment starts
        // SplashActivity with NEW_TASK and CLEAR_TASK instead of restoring. It skips EventBus
        // registration and super.onViewCreated, and unlike the activity base it makes no
        // callActivityOnCreate call.
        if (!SplashActivity.sSplash && savedInstanceState != null) {
            Intent intent = new Intent(App.getInstance(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Registration precedes super.onViewCreated, so the subscriber is registered during
            // the parent's view setup.
            EventBus.getDefault().register(this);
            super.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering is tied to the view, matching registration in onViewCreated, so each
        // recreated view registers afresh after the previous one unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int initStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public boolean initStatusBarDark() {
        return true;
    }

    @Override
    public void initView() {
        // initJCView runs before the StatusView exists, so show* calls made from it have no
        // effect. A content id of 0, the default, selects init(this); any other id selects
        // init(this, id).
        initJCView();
        mStatusView = new StatusView(getContext());
//        设置内容视图
        if (initStatusViewContentViewId() == 0) {
            mStatusView.init(this);
        } else {
            mStatusView.init(this, initStatusViewContentViewId());
        }
//        设置加载视图,如果initStatusViewLoadingView()方法返回为null的话不会有加载视图
        mStatusView.setLoadingView(initStatusViewLoadingView());
//        设置空视图
        mStatusView.setEmptyView(initStatusViewEmptyView());
//        设置失败视图,默认有失败视图
        mStatusView.setFailureView(initStatusViewFailureView());
//        设置错误视图,为null时错误状态显示失败视图
        mStatusView.setErrorView(initStatusViewErrorView());
    }

    public abstract void initJCView();

    @Override
    public void toastShort(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void toastLong(String msg) {
        ToastUtil.show(msg, Toast.LENGTH_LONG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(EventBean<Object> event) {
        handleEvent(event);
    }

    public void handleEvent(EventBean<Object> eventBean) {

    }

    /**
     * 内容视图id，默认条用 init(this)方式
     */
    public int initStatusViewContentViewId() {
        return 0;
    }

    /**
     * 加载中视图
     */
    public View initStatusViewLoadingView() {
        // If an override returns null, the StatusView has no loading view, and the show* methods
        // skip the animation step.
        return View.inflate(getContext(), R.layout.layout_loading_view, null);
    }

    /**
     * 空视图
     */
    public View initStatusViewEmptyView() {
        return null;
    }

    /**
     * 失败视图
     */
    public View initStatusViewFailureView() {
        // Inflates a new view on each call. The retry button reaches tryAgain only through the
        // listener's onNotRepeatClick callback.
        View errorView = View.inflate(getContext(), R.layout.layout_failure_view_for_network, null);
        View btnTry = errorView.findViewById(R.id.btn_try);
        btnTry.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                tryAgain();
            }
        });
        return errorView;
    }

    /**
     * 显示内容View
     */
    public void showContentView() {
        if (mStatusView == null) {
            return;
        }
        // The loading view is null when initStatusViewLoadingView returns null.
        View loadingView = mStatusView.getLoadingView();
        View view = loadingView == null ? null : loadingView.findViewById(R.id.iv_loading);
        if (view != null) {
            // Stops the rotation started by showLoadingView before switching to content.
            view.clearAnimation();
        }
        mStatusView.changeStatus(StatusView.Status.CONTENT);
    }

    /**
     * 显示加载中View
     */
    public void showLoadingView() {
        if (mStatusView == null) {
            return;
        }
        // Loads a fresh R.anim.rotating animation on each call and starts it on the iv_loading
        // child, if present.
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        View loadingView = mStatusView.getLoadingView();
        View view = loadingView == null ? null : loadingView.findViewById(R.id.iv_loading);
        if (view != null) {
            view.startAnimation(loadingAnimation);
        }
        mStatusView.changeStatus(StatusView.Status.LOADING);
    }

    /**
     * 显示空View
     */
    public void showEmptyView() {
        if (mStatusView == null) {
            return;
        }
        // Unlike showContentView, this does not clear the loading rotation.
        mStatusView.changeStatus(StatusView.Status.EMPTY);
    }

    /**
     * 显示失败View
     */
    public void showFailureView() {
        if (mStatusView == null) {
            return;
        }
        // Leaves any loading rotation running.
        mStatusView.changeStatus(StatusView.Status.FAILURE);
    }

    /**
     * Switches to the ERROR state. Like the other show* methods, it does nothing before initView
     * and leaves the loading rotation untouched.
     */
    public void showErrorView() {
        if (mStatusView == null) {
            return;
        }
        mStatusView.changeStatus(StatusView.Status.ERROR);
    }

    /**
     * 错误视图
     */
    public View initStatusViewErrorView() {
        // Null by default; override it to give the ERROR state its own view.
        return null;
    }

    /**
     * 重试，子类可选择性重写
     */
    protected void tryAgain() {
    }

    /**
     * Returns true when handled here and false when the caller must act. SocketTimeoutException is
     * a subclass of IOException, so it must be tested before the IOException branch. Otherwise a
     * timeout would fall into the "Canceled" check and return false. A timeout restores the
     * content view and shows a toast rather than a failure view. mStatusView is dereferenced
     * directly, so initView must have run.
     */
    public boolean preHandleException(Exception e) {
        if (e instanceof DeviceOfflineException) {
            View deviceOfflineView = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_offline, null);
            mStatusView.setFailureView(deviceOfflineView);
            showFailureView();
            return true;
        } else if (e instanceof NetworkUnavailableException) {
            View networkUnavailableView = initStatusViewFailureView();
            mStatusView.setFailureView(networkUnavailableView);
            showFailureView();
            return true;
        } else if (e instanceof SocketTimeoutException) {
            showContentView();
            toastShort(getString(R.string.common_network_request_timeout));
            return true;
        } else if (e instanceof IOException) {
            String msg = e.getMessage();
            if (TextUtils.equals("Canceled", msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same classification and ordering as preHandleException but only shows short toasts,
     * leaving the StatusView unchanged. A "Canceled" IOException is consumed without a toast.
     */
    public boolean preHandleExceptionToast(Exception e) {
        if (e instanceof DeviceOfflineException) {
            toastShort(getString(R.string.common_device_offline));
            return true;
        } else if (e instanceof NetworkUnavailableException) {
            toastShort(getString(R.string.common_network_unavailable));
            return true;
        } else if (e instanceof SocketTimeoutException) {
            toastShort(getString(R.string.common_network_request_timeout));
            return true;
        } else if (e instanceof IOException) {
            String msg = e.getMessage();
            if (TextUtils.equals("Canceled", msg)) {
                return true;
            }
        }
        return false;
    }

    public View getLoadingView() {
        // Dereferences mStatusView directly, so it may only be called after initView.
        View loadingView = mStatusView.getLoadingView();
        return loadingView;
    }

    public StatusView getStatusView() {
        return mStatusView;
    }
}
