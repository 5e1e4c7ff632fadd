/*
 * Shows a small centred loading dialog during login: customDialog sizes and dims the window,
 * initLayoutId supplies the layout and initView loads the loading drawable into its image view.
 */
package com.mivato.controller.login.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.image.ImageLoadUtil;

/**
 * Desc: 登录过程加载对话框
 */
public class LoginLoadingDialog extends JCDialogFragment {

    @Override
    public Dialog customDialog(Dialog dialog) {
        // Touches outside the dialog do not dismiss it; back-key handling is left as the dialog
        // class sets it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // With no window there is nothing to size, so the dialog is returned as it was built.
        if (window == null) return dialog;
        window.setGravity(Gravity.CENTER);
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.px200)
                , getResources().getDimensionPixelSize(R.dimen.px200));
        // Dims what lies behind only lightly, on the 0 to 1 dim scale.
        window.getAttributes().dimAmount = 0.1F;
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_login_loading_view;
    }

    @Override
    public void initView() {
        ImageView ivLoading = findViewByID(R.id.iv_loading);
        ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.login_iv_loading_src, ivLoading);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }
}
