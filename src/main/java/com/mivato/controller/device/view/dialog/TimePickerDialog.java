/*
 * Shows a full-width dialog pinned to the bottom of the screen, with three wheels for hour, minute
 * and second. The wheels start from the values that newInstance stores in the arguments. The base
 * fragment's hooks set this up: the layout id, view lookup in initView, click wiring in
 * setListener, then initData pushes the stored values into the wheels. Confirm reads each wheel's
 * selected text, parses it to an int and passes the three values to the registered listener, then
 * dismisses. Cancel only dismisses.
 */
package com.mivato.controller.device.view.dialog;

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

public class TimePickerDialog extends JCDialogFragment {

    /**
     * Bundle keys that newInstance writes and initData reads, so the two must stay in step.
     */
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String SECOND = "second";

    private TimeWheelView mTwvHour;
    private TimeWheelView mTwvMinute;
    private TimeWheelView mTwvSecond;
    private OnPositiveButtonClickListener mListener;

    @Override
    public int initLayoutId() {
        return R.layout.dialog_time_picker;
    }

    @Override
    public void initView() {
        mTwvHour = (TimeWheelView) findViewByID(R.id.twv_hour);
        mTwvMinute = (TimeWheelView) findViewByID(R.id.twv_minute);
        mTwvSecond = (TimeWheelView) findViewByID(R.id.twv_second);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewByID(R.id.tv_confirm).setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        // With no arguments the wheels keep their own starting values. A key missing from a
        // present bundle reads as 0.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        int hour = args.getInt(HOUR);
        int minute = args.getInt(MINUTE);
        int second = args.getInt(SECOND);
        mTwvHour.setCurrentValue(hour);
        mTwvMinute.setCurrentValue(minute);
        mTwvSecond.setCurrentValue(second);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        // A dialog without a window is returned as it is. Otherwise it sits at the bottom, spans
        // the full width and is only as tall as its content.
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    PreventRepeatOnClickListener clickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm:
                    if (mListener != null) {
                        // Each wheel gives its selection as a string, so it must hold only digits
                        // or parseInt throws NumberFormatException before dismiss is reached.
                        mListener.onPositiveButtonClick(Integer.parseInt(mTwvHour.getCurrentSelectedValue()), Integer.parseInt(mTwvMinute.getCurrentSelectedValue()),
                                Integer.parseInt(mTwvSecond.getCurrentSelectedValue()));
                    }
                    // falls through: confirming also closes the dialog
                case R.id.tv_cancel:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * For example, newInstance(1, 30, 0) stores the three ints, and initData later sets the wheels
     * to 1 h 30 min 0 s.
     */
    public static TimePickerDialog newInstance(int hour, int minute, int second) {
        Bundle bundle = new Bundle();
        bundle.putInt(HOUR, hour);
        bundle.putInt(MINUTE, minute);
        bundle.putInt(SECOND, second);
        TimePickerDialog fragment = new TimePickerDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after newInstance. Without a listener, confirm just
     * closes the dialog.
     */
    public TimePickerDialog setOnPositiveButtonClickListener(OnPositiveButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnPositiveButtonClickListener {
        void onPositiveButtonClick(int hour, int minute, int second);
    }

}
