/*
 * Centered notice dialog with a single confirm button that closes it. showDialog builds the
 * fragment as non-cancelable, so back presses and outside taps are ignored and the confirm button
 * closes it.
 */
package com.mivato.controller.common.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

public class DeviceOfflineDialog extends JCDialogFragment {
    public DeviceOfflineDialog() {
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_offline;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_confirm).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        // A null window is skipped so sizing cannot throw; otherwise the dialog is centered and
        // wraps its content.
        if (window != null){
            //设置布局居中
            window.setGravity(Gravity.CENTER);
            //设置 dialog的大小
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public static void showDialog(FragmentManager fragmentManager, String tag) {
        DeviceOfflineDialog deviceOfflineDialog = new DeviceOfflineDialog();
        // Set before show so the setting is in place when the dialog first appears.
        deviceOfflineDialog.setCancelable(false);
        deviceOfflineDialog.show(fragmentManager,tag);
    }
}
