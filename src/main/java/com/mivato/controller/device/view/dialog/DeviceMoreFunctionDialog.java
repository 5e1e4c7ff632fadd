/*
 * Popup menu for the device page that appears at a screen offset chosen by the caller and offers
 * two actions: adding a device or scanning a QR code. newInstance stores the offset in the
 * arguments bundle, and customDialog reads it back to position the window. Each menu row opens its
 * activity and then closes the popup.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.view.activity.AddDeviceActivity;
import com.mivato.controller.device.view.activity.QRCodeScanActivity;

/**
 * Description：设备页面更多功能选择弹窗
 */
public class DeviceMoreFunctionDialog extends JCDialogFragment{
    private static final String X = "x";
    private static final String Y = "y";

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        // Clicks arrive through onNotRepeatClick of PreventRepeatOnClickListener rather than
        // onClick. Each row starts its activity with the fragment's context and then dismisses the
        // popup.
        findViewByID(R.id.ll_add_device).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                AddDeviceActivity.start(getContext());
                dismiss();
            }
        });
        findViewByID(R.id.ll_scan).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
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
        Window window=dialog.getWindow();
        if (window==null){
            return dialog;
        }
        // If there is no window or no arguments, the dialog keeps its default placement and the
        // dim behind it.
        Bundle bundle=getArguments();
        if (bundle==null){
            return dialog;
        }
        int x=bundle.getInt(X,0);
        int y=bundle.getInt(Y,0);
        // With TOP|LEFT gravity, the x and y attributes are offsets from the left and top edges,
        // so newInstance(120, 300) puts the popup's top-left corner 120 pixels from the left and
        // 300 from the top. A missing key defaults to 0, which is the corner itself. Clearing
        // FLAG_DIM_BEHIND leaves the page behind the popup undimmed.
        window.setGravity(Gravity.TOP|Gravity.LEFT);
        window.getAttributes().x=x;
        window.getAttributes().y=y;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    /**
     * 实例化Dialog
     * @param x 弹窗左边x
     * @param y 弹窗左边y
     */
    public static DeviceMoreFunctionDialog newInstance(int x,int y) {
        Bundle args = new Bundle();
        args.putInt(X,x);
        args.putInt(Y,y);
        DeviceMoreFunctionDialog fragment = new DeviceMoreFunctionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_more_function;
    }

}
