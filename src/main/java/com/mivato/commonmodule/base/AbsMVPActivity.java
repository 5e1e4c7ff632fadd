package com.mivato.commonmodule.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mivato.commonmodule.util.ui.StatusBarUtil;

/**
 * MVP 基类 Activity：设置布局和状态栏，按泛型参数创建并绑定 Presenter，然后依次调用
 * initView、setListener、initData
 */
public abstract class AbsMVPActivity<P extends AbsPresenter> extends AppCompatActivity implements IBaseView {
    protected final String TAG = getClass().getSimpleName();
    private P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        StatusBarUtil.setStatusBarTranslucent(getWindow(), isImmersive());
        StatusBarUtil.setStatusBarColor(getWindow(), initStatusBarColor(), isImmersive());
        StatusBarUtil.setStatusBarStyle(getWindow(), initStatusBarDark());
        mPresenter = AbsPresenter.create(getClass());
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
        setListener();
        initData();
    }

    /**
     * 只走框架的 onCreate，不加载内容（进程被回收后重启到闪屏页时使用）
     */
    protected void callActivityOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    public int initStatusBarColor() {
        return 0;
    }

    public boolean initStatusBarDark() {
        return false;
    }

    public boolean isImmersive() {
        return false;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public Context getContext() {
        return this;
    }

    public FragmentActivity getActivity() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByID(int id) {
        return (T) findViewById(id);
    }
}
