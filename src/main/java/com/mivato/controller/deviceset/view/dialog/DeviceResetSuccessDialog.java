/*
 * Shows a dialog after a device reset, configured by an int type that newInstance stores in the
 * arguments. Types 1, 2 and 3 choose the message and the button text. For type 3 the button closes
 * the dialog; for 1 and 2 it opens MainActivity without dismissing. Any other type keeps the
 * layout's text, and the button does nothing.
 */
package com.mivato.controller.deviceset.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

/**
 * 设备重置成功后的弹框
 */
public class DeviceResetSuccessDialog extends JCDialogFragment {

    private static final String UNBIND_TYPE = "unbindType";
    private TextView mTvMessage;
    private TextView mTvBack;
    private int mUnbindType;

    @Override
    public void initView() {
        mTvMessage = findViewByID(R.id.tv_message);
        mTvBack = findViewByID(R.id.tv_back);
    }

    @Override
    public void setListener() {
        mTvBack.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                // Type 3 only closes the dialog, while the other two types leave it open and start
                // MainActivity on top.
                if (mUnbindType == 3) {
                    dismiss();
                } else if (mUnbindType == 2) {
                    //跳转主页面
                    startActivity(new Intent(getContext(), MainActivity.class));
                } else if (mUnbindType == 1) {
                    //跳转主页面
                    startActivity(new Intent(getContext(), MainActivity.class));
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments there is no type to display, so the dialog closes immediately.
            dismiss();
            return;
        }
        // getInt returns 0 when the key is missing, and 0 matches no branch below.
        mUnbindType = bundle.getInt(UNBIND_TYPE);
        if (mUnbindType == 3) {
            mTvMessage.setText(getString(R.string.device_reset_tv_message_for_reset_setting_success_dialog_text));
            mTvBack.setText(getString(R.string.common_confirm_text_2));
        } else if (mUnbindType == 2) {
            mTvMessage.setText(getString(R.string.device_reset_tv_message_for_reset_all_success_dialog_text));
            mTvBack.setText(getString(R.string.device_reset_tv_back_text));
        } else if (mUnbindType == 1) {
            mTvMessage.setText(getString(R.string.device_reset_tv_message_for_reset_network_success_dialog_text));
            mTvBack.setText(getString(R.string.device_reset_tv_back_text));
        }
    }

    /**
     * Callers pass 1, 2 or 3; initData and the button listener decide what each value shows and
     * does.
     */
    public static DeviceResetSuccessDialog newInstance(int unbindType) {
        Bundle bundle = new Bundle();
        bundle.putInt(UNBIND_TYPE, unbindType);
        DeviceResetSuccessDialog deviceResetSuccessDialog = new DeviceResetSuccessDialog();
        deviceResetSuccessDialog.setArguments(bundle);
        return deviceResetSuccessDialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_reset_success;
    }
}
