/*
 * Shows a bottom sheet of three notify-type choices plus cancel, and reports the chosen option to
 * a registered listener as 0, 1 or 2. All four views share one click listener, which maps the
 * clicked view's ID to that number and calls the listener if one is set. The dialog closes on
 * every click, including cancel.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

public class DeviceMessageNotifyTypeDialog extends JCDialogFragment {
    /**
     * Optional receiver of the chosen index; while it is null, choices only close the dialog.
     */
    private OnMessageTypeClickListener mListener;
    
    @Override
    public int initLayoutId() {
        return R.layout.device_message_notify_type;
    }
    
    @Override
    public void initView() {
    
    }
    
    @Override
    public void setListener() {
        findViewByID(R.id.tv_1).setOnClickListener(mClickListener);
        findViewByID(R.id.tv_2).setOnClickListener(mClickListener);
        findViewByID(R.id.tv_3).setOnClickListener(mClickListener);
        findViewByID(R.id.tv_cancel).setOnClickListener(mClickListener);
    }
    
    @Override
    public void initData() {
    
    }
    
    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchored to the bottom at full width and content height.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
    
    /**
     * Created with the instance, so it already exists when setListener attaches it. tv_1, tv_2 and
     * tv_3 map to 0, 1 and 2. tv_cancel falls through to default and only closes the dialog.
     */
    private PreventRepeatOnClickListener mClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.tv_1:
                    if (mListener != null) {
                        mListener.onMessageTypeClick(0);
                    }
                    break;
                case R.id.tv_2:
                    if (mListener != null) {
                        mListener.onMessageTypeClick(1);
                    }
                    break;
                case R.id.tv_3:
                    if (mListener != null) {
                        mListener.onMessageTypeClick(2);
                    }
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };
    
    /**
     * Returns this so the call can be chained after newInstance.
     */
    public DeviceMessageNotifyTypeDialog setOnMessageTypeClickListener(OnMessageTypeClickListener listener) {
        mListener = listener;
        return this;
    }
    
    public interface OnMessageTypeClickListener {
        void onMessageTypeClick(int messageType);
    }
    
    /**
     * Takes no arguments; the listener has to be set on the returned instance before a choice is
     * made for the choice to be reported.
     */
    public static DeviceMessageNotifyTypeDialog newInstance(){
        return new DeviceMessageNotifyTypeDialog();
    }
}
