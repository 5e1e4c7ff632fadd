package com.mivato.commonmodule.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 对话框基类：加载 initLayoutId() 的布局，依次调用 initView、setListener、initData
 */
public abstract class AbsDialogFragment extends DialogFragment {
    private View mRootView;
    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    /**
     * 子类可在此修改对话框（宽高、位置、动画等）
     */
    public Dialog customDialog(Dialog dialog) {
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The decor is made first: made later, with the content, it would set the window back to wrap_content
        // and lose the sizes that customDialog sets.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView();
        }
        return customDialog(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(initLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
        initData();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByID(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
