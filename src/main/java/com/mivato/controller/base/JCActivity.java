/*
 * Provides an abstract MVP activity base that attaches a StatusView to each screen and routes
 * shared concerns through fixed hooks. onCreate either relaunches SplashActivity in a fresh task
 * or registers with EventBus and continues normal creation. initView calls the subclass's
 * initJCView and then builds the StatusView from the overridable initStatusView* factories. The
 * show* methods switch that view between content, loading, empty and failure states, starting or
 * clearing the loading icon's rotation. preHandleException and preHandleToast map known exceptions
 * to those states or to toasts, while EventBus events reach handleEvent on the main thread.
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

import com.mivato.commonmodule.base.AbsMVPActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class JCActivity<P extends AbsPresenter> extends AbsMVPActivity<P> {
    /**
     * Null until initView runs; every show* method returns early while it is null, so state
     * changes requested before then are ignored.
     */
    private StatusView mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShowLogUtil.info(getClass().getName() + ": SplashActivity.sSplash--->" + SplashActivity.sSplash + ",savedInstanceState--->" + savedInstanceState);
        // When SplashActivity.sSplash is false and saved state exists, the activity does not
        // restore itself. It starts SplashActivity with NEW_TASK and CLEAR_TASK, which removes the
        // activities already in the task, and skips both EventBus registration and super.onCreate.
        if (!SplashActivity.sSplash && savedInstanceState != null) {
            callActivityOnCreate(savedInstanceState);
            Intent intent = new Intent(App.getInstance(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Registration comes before super.onCreate, so the subscriber is already registered
            // during whatever setup the parent's onCreate performs.
            EventBus.getDefault().register(this);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // initJCView runs before the StatusView exists, so calling a show* method from it has no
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
        // then skip the animation step.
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
            // Stops the rotation that showLoadingView started on the iv_loading image before
            // leaving the loading state.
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
        // child, if the loading view has one.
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
        View loadingView = mStatusView.getLoadingView();
        View view = loadingView == null ? null : loadingView.findViewById(R.id.iv_loading);
        if (view != null) {
            view.clearAnimation();
        }
        mStatusView.changeStatus(StatusView.Status.EMPTY);
    }

    /**
     * 显示失败View
     */
    public void showFailureView() {
        if (mStatusView == null) {
            return;
        }
        // Unlike showContentView and showEmptyView, this leaves any loading rotation running.
        mStatusView.changeStatus(StatusView.Status.FAILURE);
    }

    /**
     * 重试，子类可选择性重写
     */
    protected void tryAgain() {
    }

    /**
     * Returns true when the exception is fully handled here and false when the caller must handle
     * it. An offline device swaps in the offline layout as the failure view. No network swaps in a
     * fresh default failure view, which also restores the retry layout after an earlier offline
     * swap. An IOException whose message is exactly "Canceled" is consumed silently. mStatusView
     * is used without a null check, so initView must have run.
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
        } else if (e instanceof IOException) {
            String msg = e.getMessage();
            if (TextUtils.equals("Canceled", msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies exceptions the same way as preHandleException but reports them as short toasts
     * and leaves the StatusView untouched. A "Canceled" IOException is consumed without a toast.
     */
    public boolean preHandleToast(Exception e) {
        if (e instanceof DeviceOfflineException) {
            toastShort(getString(R.string.common_device_offline));
            return true;
        } else if (e instanceof NetworkUnavailableException) {
            toastShort(getString(R.string.common_network_unavailable));
            return true;
        } else if (e instanceof IOException) {
            String msg = e.getMessage();
            if (TextUtils.equals("Canceled", msg)) {
                return true;
            }
        }
        return false;
    }

    public StatusView getStatusView() {
        return mStatusView;
    }

    /**
     * Dereferences mStatusView directly, so it may only be called after initView.
     */
    public View getLoadingView() {
        View loadingView = mStatusView.getLoadingView();
        return loadingView;
    }
}
