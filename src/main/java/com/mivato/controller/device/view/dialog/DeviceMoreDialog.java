/*
 * Small menu anchored to the top-right corner that offers to add a device or to scan a QR code.
 * Each entry starts its activity and then closes the menu.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.view.activity.AddDeviceActivity;
import com.mivato.controller.device.view.activity.QRCodeScanActivity;

public class DeviceMoreDialog extends JCDialogFragment {

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        // The handlers override onNotRepeatClick rather than onClick, so filtering of repeated
        // taps is left to PreventRepeatOnClickListener.
        findViewByID(R.id.ll_add_device).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                AddDeviceActivity.start(getContext());
                dismiss();
            }
        });
        findViewByID(R.id.ll_scan).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                QRCodeScanActivity.start(getContext());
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
        if (window == null) {
            return dialog;
        }
        // With right gravity, x is measured inward from the right edge. The menu therefore sits
        // the px20 dimension in from the right and the px143 dimension down from the top.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        window.getAttributes().x = getResources().getDimensionPixelSize(R.dimen.px20);
        window.getAttributes().y = getResources().getDimensionPixelSize(R.dimen.px143);
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_more;
    }
}
