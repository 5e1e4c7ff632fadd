package com.mivato.commonmodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivato.commonmodule.util.ui.StatusBarUtil;

/**
 * MVP 基类 Fragment：在 onViewCreated 中创建并绑定 Presenter，然后依次调用 initView、setListener、initData
 */
public abstract class AbsMVPFragment<P extends AbsPresenter> extends Fragment implements IBaseView {
    protected final String TAG = getClass().getSimpleName();
    private P mPresenter;
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 根视图多套一层，StatusView 包住里面的布局时 Fragment 的根视图不变
        FrameLayout root = new FrameLayout(inflater.getContext());
        inflater.inflate(getLayoutId(), root, true);
        mRootView = root;
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyStatusBar();
        mPresenter = AbsPresenter.create(getClass());
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
        setListener();
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyStatusBar();
        }
    }

    private void applyStatusBar() {
        if (getActivity() == null) {
            return;
        }
        StatusBarUtil.setStatusBarTranslucent(getActivity().getWindow(), isImmersive());
        StatusBarUtil.setStatusBarColor(getActivity().getWindow(), initStatusBarColor(), isImmersive());
        StatusBarUtil.setStatusBarStyle(getActivity().getWindow(), initStatusBarDark());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByID(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }
}
