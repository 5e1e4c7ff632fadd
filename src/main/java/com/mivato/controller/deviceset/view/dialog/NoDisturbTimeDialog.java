/*
 * Lets the user pick a start and an end time, each as an hour and a minute on its own wheel, and
 * reports them back as zero-padded "HH:MM" strings. newInstance stores the two starting times in
 * the argument Bundle, and initData later splits them on ":" to set the four wheels. initData
 * reads the wheel fields, so it needs initView to have run first. Confirming builds the two
 * strings from the wheels, hands them to the listener set through
 * setOnPositiveButtonClickListener, and then dismisses the dialog.
 */
package com.mivato.controller.deviceset.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.view.widget.TimeWheelView;

/**
 * 时分选择器
 */
public class NoDisturbTimeDialog extends JCDialogFragment {

    /**
     * These keys are written by newInstance and read back by initData, so both sides must use the
     * same constant.
     */
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";

    private TimeWheelView mTwvStartHour;
    private TimeWheelView mTwvStartMinute;
    private TimeWheelView mTwvEndHour;
    private TimeWheelView mTwvEndMinute;
    private OnPositiveButtonClickListener mListener;

    @Override
    public int initLayoutId() {
        return R.layout.dialog_no_disturb_time_picker;
    }

    @Override
    public void initView() {
        mTwvStartHour = findViewByID(R.id.twv_start_hour);
        mTwvStartMinute = findViewByID(R.id.twv_start_minute);
        mTwvEndHour = findViewByID(R.id.twv_end_hour);
        mTwvEndMinute = findViewByID(R.id.twv_end_minute);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewByID(R.id.tv_confirm).setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        Bundle argument = getArguments();
        if (argument == null) {
            return;
        }
        String startTime = argument.getString(START_TIME);
        String endTime = argument.getString(END_TIME);
        // A value such as "22:30" splits into "22" and "30"; any other part count returns early
        // and leaves the wheels at their defaults.
        String[] strStartTime = startTime.split(":");
        if (strStartTime.length != 2) {
            return;
        }
        String[] strEndTime = endTime.split(":");
        if (strEndTime.length != 2) {
            return;
        }
        // Integer.valueOf accepts leading zeros ("08" gives 8), but each part must be a decimal
        // integer or parsing throws NumberFormatException.
        mTwvStartHour.setCurrentValue(Integer.valueOf(strStartTime[0]));
        mTwvStartMinute.setCurrentValue(Integer.valueOf(strStartTime[1]));
        mTwvEndHour.setCurrentValue(Integer.valueOf(strEndTime[0]));
        mTwvEndMinute.setCurrentValue(Integer.valueOf(strEndTime[1]));
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        // With no window there is nothing to place, so the dialog is returned unchanged.
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.BOTTOM);
        // The dialog takes the full screen width and only the height its content needs, sitting at
        // the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static NoDisturbTimeDialog newInstance(String startTime, String endTime) {
        Bundle arguments = new Bundle();
        arguments.putString(START_TIME, startTime);
        arguments.putString(END_TIME, endTime);
        NoDisturbTimeDialog dialog = new NoDisturbTimeDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Cancel and confirm share this listener. Any click other than confirm with a listener set
     * only dismisses the dialog.
     */
    PreventRepeatOnClickListener clickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            if (v.getId() == R.id.tv_confirm && mListener != null) {
                String startHour = mTwvStartHour.getCurrentSelectedValue();
                // Single-digit values get a leading zero: wheel values "7" and "5" give "07:05".
                // Values of two or more characters pass through unchanged.
                startHour = startHour.length() == 1 ? "0" + startHour : startHour;
                String startMinute = mTwvStartMinute.getCurrentSelectedValue();
                startMinute = startMinute.length() == 1 ? "0" + startMinute : startMinute;
                String endHour = mTwvEndHour.getCurrentSelectedValue();
                endHour = endHour.length() == 1 ? "0" + endHour : endHour;
                String endMinute = mTwvEndMinute.getCurrentSelectedValue();
                endMinute = endMinute.length() == 1 ? "0" + endMinute : endMinute;
                mListener.onPositiveButtonClick(startHour + ":" + startMinute, endHour + ":" + endMinute);
            }
            dismiss();
        }
    };

    /**
     * This returns the dialog so it can be chained after newInstance. The listener lives only in a
     * field and not in the arguments, so it is not restored with them; without it, confirm just
     * dismisses.
     */
    public NoDisturbTimeDialog setOnPositiveButtonClickListener(OnPositiveButtonClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnPositiveButtonClickListener {
        void onPositiveButtonClick(String startTime, String endTime);
    }
}
