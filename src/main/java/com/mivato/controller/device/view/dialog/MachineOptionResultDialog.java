/*
 * Short-lived result card for a command sent to a machine. An icon shows success or failure, a
 * message is chosen by the command type, and the card closes itself one second later. newInstance
 * packs the type and the outcome into the arguments. initData reads them and schedules the close
 * on a main-thread Handler, and onDestroy clears any close still pending.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.common.enums.AppConstant;

public class MachineOptionResultDialog extends JCDialogFragment {
    private static final String EVENT_TYPE = "eventType";
    private static final String STATUS = "status";

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread. It is set to null in
     * onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView mIvStatus;
    private TextView mTvResult;

    @Override
    public void initView() {
        mIvStatus = (ImageView) findViewByID(R.id.iv_status);
        mTvResult = (TextView) findViewByID(R.id.tv_result);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // With no arguments, nothing is filled in and no auto-close is scheduled.
        if (bundle == null) {
            return;
        }
        int eventType = bundle.getInt(EVENT_TYPE);
        boolean status = bundle.getBoolean(STATUS);
        mIvStatus.setImageResource(status ? R.drawable.icon_success_src : R.drawable.icon_failure_src);
        // The type is compared with the values of AppConstant.Type, and a type outside START,
        // STOP, UNINSTALL, SWITCH and UPDATE keeps the layout's own text. For example, STOP with
        // status false shows the failure icon and the stop-failure message.
        if (eventType == AppConstant.Type.START.getValue()) {
            mTvResult.setText(status ? getString(R.string.device_detail_app_tv_prompt_text_start_send_success) : getString(R.string.device_detail_app_tv_prompt_text_start_send_failure));
        } else if (eventType == AppConstant.Type.STOP.getValue()) {
            mTvResult.setText(status ? getString(R.string.device_detail_app_tv_prompt_text_stop_send_success) : getString(R.string.device_detail_app_tv_prompt_text_stop_send_failure));
        } else if (eventType == AppConstant.Type.UNINSTALL.getValue()) {
            mTvResult.setText(status ? getString(R.string.device_detail_app_tv_prompt_text_uninstall_send_success) : getString(R.string.device_detail_app_tv_prompt_text_uninstall_send_failure));
        } else if (eventType == AppConstant.Type.SWITCH.getValue()) {
            mTvResult.setText(status ? getString(R.string.device_detail_app_tv_prompt_text_switch_success) : getString(R.string.device_detail_app_tv_prompt_text_switch_failure));
        } else if (eventType == AppConstant.Type.UPDATE.getValue()){
            mTvResult.setText(status ? getString(R.string.device_detail_app_tv_prompt_text_update_success) : getString(R.string.device_detail_app_tv_prompt_text_update_failure));
        }
        // Drops any close still pending from an earlier run, so only one timer is live.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismissAllowingStateLoss avoids the exception that dismiss throws once the host
                // has saved its state, which can happen during the one-second wait.
                dismissAllowingStateLoss();
            }
        }, 1000);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        // Outside taps do not close the card, which leaves closing to the timer.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        // Clearing the dim flag keeps the screen behind the card at full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    public static MachineOptionResultDialog newInstance(int eventType, boolean status) {
        ShowLogUtil.info("eventType--->"+eventType+"\n"+"status--->"+status);
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_TYPE, eventType);
        bundle.putBoolean(STATUS, status);
        MachineOptionResultDialog dialog = new MachineOptionResultDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending dismiss so it cannot run against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_machine_option_result;
    }
}
