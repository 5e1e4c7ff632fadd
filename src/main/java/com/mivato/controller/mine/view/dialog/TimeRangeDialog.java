/*
 * Bottom-sheet picker for a time span, with hour and minute wheels for both the start and the end.
 * The caller fills a Builder with a title, start and end times as hour:minute strings, which
 * wheels to hide and the button callbacks, then passes it to setBuilder and shows the dialog.
 * initData fills each wheel from DataUtil.getNumberStartZero, applies the hide flags and start
 * positions, and wires both buttons. The positive callback receives the two picked times, each
 * rebuilt as text joined by a colon.
 */
package com.mivato.controller.mine.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.mine.view.widget.wheelview.WheelView;
import com.mivato.controller.util.DataUtil;

/**
 *时/分 到 时/分  范围选择
 */
public class TimeRangeDialog extends JCDialogFragment {
    private static final String BUILDER = "builder";
    private TextView mBtnNegative, mBtnPositive;
    private WheelView<String> mWvStartHour, mWvStartMin, mWvEndHour, mWvEndMin;
    /**
     * mTvStartPoint and mTvEndPoint are hidden when either wheel on their side is hidden, and
     * mTvZhi only when a whole side is hidden.
     */
    private TextView mTvTitle, mTvStartPoint, mTvEndPoint, mTvZhi;
    /**
     * Must be set through setBuilder before the dialog is shown; made again by the system without
     * one, the dialog closes.
     */
    private Builder mBuilder;

    @Override
    public void initView() {
        mWvStartHour = (WheelView) findViewByID(R.id.wv_start_hour);
        mWvStartMin = (WheelView) findViewByID(R.id.wv_start_min);
        mWvEndHour = (WheelView) findViewByID(R.id.wv_end_hour);
        mWvEndMin = (WheelView) findViewByID(R.id.wv_end_min);
        mTvTitle = (TextView) findViewByID(R.id.tv_dialog_title_title);
        mTvStartPoint = (TextView) findViewByID(R.id.tv_start_point);
        mTvEndPoint = (TextView) findViewByID(R.id.tv_end_point);
        mTvZhi = (TextView) findViewByID(R.id.tv_zhi);
        mBtnNegative = (TextView) findViewByID(R.id.tv_dialog_title_negative);
        mBtnPositive = (TextView) findViewByID(R.id.tv_dialog_title_positive);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // Made again by the system (after a rotation), the dialog has no builder: it closes.
        if (mBuilder == null) {
            dismissAllowingStateLoss();
            return;
        }
        // 24 hour entries and 60 minute entries, generated again for each showing.
        mWvStartHour.setData(DataUtil.getNumberStartZero(24));
        mWvStartMin.setData(DataUtil.getNumberStartZero(60));
        mWvEndHour.setData(DataUtil.getNumberStartZero(24));
        mWvEndMin.setData(DataUtil.getNumberStartZero(60));
        // A side's point label is hidden as soon as one of its two wheels is hidden.
        if (mBuilder.startHourIsGone || mBuilder.startMinIsGone) {
            mTvStartPoint.setVisibility(View.GONE);
        }

        if (mBuilder.endHourIsGone || mBuilder.endMinIsGone) {
            mTvEndPoint.setVisibility(View.GONE);
        }

        // The middle label is hidden only when both wheels of one side are hidden. Example:
        // setGoneView(false, true, false, true) hides both minute wheels and both point labels but
        // keeps mTvZhi between the two hour wheels.
        if ((mBuilder.startHourIsGone && mBuilder.startMinIsGone)
                || (mBuilder.endHourIsGone && mBuilder.endMinIsGone)) {
            mTvZhi.setVisibility(View.GONE);

        }

        mWvStartHour.setVisibility(mBuilder.startHourIsGone ? View.GONE : View.VISIBLE);
        mWvStartMin.setVisibility(mBuilder.startMinIsGone ? View.GONE : View.VISIBLE);
        mWvEndHour.setVisibility(mBuilder.endHourIsGone ? View.GONE : View.VISIBLE);
        mWvEndMin.setVisibility(mBuilder.endMinIsGone ? View.GONE : View.VISIBLE);
        // The parsed number is used directly as the wheel position, so "08" selects position 8.
        // setTime must have succeeded before showing: if it never ran or rejected its input, these
        // strings are null and Integer.valueOf throws NumberFormatException. A non-numeric part
        // throws the same exception.
        mWvStartHour.setSelectedItemPosition(Integer.valueOf(mBuilder.startHour));
        mWvStartMin.setSelectedItemPosition(Integer.valueOf(mBuilder.startMin));
        mWvEndHour.setSelectedItemPosition(Integer.valueOf(mBuilder.endHour));
        mWvEndMin.setSelectedItemPosition(Integer.valueOf(mBuilder.endMin));

        mTvTitle.setText(mBuilder.title);

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.mBtnNegativeOnClickListener != null) {
                    mBuilder.mBtnNegativeOnClickListener.onClick(v);
                }
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden wheels are still read, so their current selection is part of the result.
                if (mBuilder.mBtnPositiveOnClickListener != null) {
                    String selectedItemDataStartHour = mWvStartHour.getSelectedItemData();
                    String selectedItemDataStartMin = mWvStartMin.getSelectedItemData();
                    String selectedItemDataEndHour = mWvEndHour.getSelectedItemData();
                    String selectedItemDataEndMin = mWvEndMin.getSelectedItemData();
                    // Each pair is joined with a colon; if the start wheels show 08 and 30, the
                    // start string is 08:30.
                    mBuilder.mBtnPositiveOnClickListener.onClick(getDialog(), selectedItemDataStartHour + ":" + selectedItemDataStartMin
                            , selectedItemDataEndHour + ":" + selectedItemDataEndMin);
                }
                dismiss();
            }
        });
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }


    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Both buttons are wired in initData, where the builder is known.
     */
    @Override
    public void setListener() {
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_time_range;
    }

    /**
     * Gets the dialog and the start and end times, each as hour:minute text built from the wheel
     * items.
     */
    public interface IPositiveButton {
        void onClick(DialogInterface dialog, String start, String end);
    }

    /**
     * Holds the settings, and every setter returns the same builder for chaining. The four time
     * strings start as null, so setTime must be called before showing.
     */
    public static class Builder {
        private String title;
        private IPositiveButton mBtnPositiveOnClickListener;
        private View.OnClickListener mBtnNegativeOnClickListener;
        private String startHour, startMin, endHour, endMin;
        private boolean startHourIsGone, startMinIsGone, endHourIsGone, endMinIsGone;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBtnNegativeOnClickListener(View.OnClickListener mBtnNegativeOnClickListener) {
            this.mBtnNegativeOnClickListener = mBtnNegativeOnClickListener;
            return this;
        }

        public Builder setBtnPositiveOnClickListener(IPositiveButton mBtnPositiveOnClickListener) {
            this.mBtnPositiveOnClickListener = mBtnPositiveOnClickListener;
            return this;
        }

        /**
         * true hides that wheel; the labels between wheels follow the rules in initData.
         */
        public Builder setGoneView(boolean startHourIsGone, boolean startMinIsGone, boolean endHourIsGone, boolean endMinIsGone) {
            this.startHourIsGone = startHourIsGone;
            this.startMinIsGone = startMinIsGone;
            this.endHourIsGone = endHourIsGone;
            this.endMinIsGone = endMinIsGone;
            return this;
        }

        public Builder setTime(String start, String end) {
            // Each string must split on ':' into exactly two parts, otherwise the builder is
            // returned unchanged. Example: "8:30" gives hour 8 and minute 30, while "830",
            // "8:30:00" and "8:" are rejected, the last because split drops the trailing empty
            // part. A null start or end throws NullPointerException.
            String[] startArr = start.split(":");
            if (startArr.length != 2) return this;
            String[] endArr = end.split(":");
            // Both checks run before any assignment, so a bad end leaves the start unchanged too.
            if (endArr.length != 2) return this;
            startHour = startArr[0];
            startMin = startArr[1];
            endHour = endArr[0];
            endMin = endArr[1];
            return this;
        }
    }
}
