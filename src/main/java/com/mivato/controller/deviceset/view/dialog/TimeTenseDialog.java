/*
 * A time-of-day picker with hour and minute wheels that shows an AM/PM wheel only in 12-hour mode.
 * Everything it shows and reports comes from a Builder passed in through setBuilder. In initData,
 * the builder's mode picks the hour data, then hour, minute and AM/PM are preselected, the title
 * is set and both buttons are wired. The positive button sends the selected item strings and the
 * dialog to the IPositiveButton callback. Each button runs its callback, if set, and then
 * dismisses.
 */
package com.mivato.controller.deviceset.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.mine.view.widget.wheelview.WheelView;
import com.mivato.controller.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择 Dialog
 */
public class TimeTenseDialog extends JCDialogFragment {
    private WheelView<String> mWvHour;
    private WheelView<String> mWvMin;
    private WheelView<String> mWvTense;//上午、下午
    private TextView mTvTitle;//标题提示
    private List<String> mAMPMLists;//上午、下午

    private TextView mBtnNegative;
    private TextView mBtnPositive;

    public interface IPositiveButton {
        void onClick(DialogInterface dialog, String hour, String min,String amOrPm);
    }

    /**
     * The Builder does not build the dialog; it only holds settings for setBuilder. The last
     * setCurrentTime overload called decides between 24-hour and 12-hour mode.
     */
    public static class Builder {
        private String title;
        //用于处理取消按钮的点击事件的回调
        private View.OnClickListener mBtnNegativeOnClickListener;
        //用户处理确定按钮的点击事件的回调
        private IPositiveButton mBtnPositiveOnClickListener;
        private String hour;
        private String min;
        private String amOrpm;
        /**
         * This flag defaults to false. One setCurrentTime overload must be called anyway, because
         * initData parses hour and min.
         */
        private boolean is24TenseSystem;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBtnNegativeOnClickListener(View.OnClickListener listener) {
            this.mBtnNegativeOnClickListener = listener;
            return this;
        }

        public Builder setBtnPositiveOnClickListener(IPositiveButton listener) {
            this.mBtnPositiveOnClickListener = listener;
            return this;
        }

        /**
         * The 24-hour overload does not clear amOrpm; it is simply ignored in this mode.
         */
        public Builder setCurrentTime(String hour,String min){
            this.hour = hour;
            this.min = min;
            this.is24TenseSystem = true;
            return this;
        }

        public Builder setCurrentTime(String hour,String min,String amOrpm){
            this.hour = hour;
            this.min = min;
            this.amOrpm = amOrpm;
            this.is24TenseSystem = false;
            return this;
        }

    }


    //定义一个全局Builder
    private Builder mBuilder;

    private static final String BUILDER = "builder";

    @Override
    public int initLayoutId() {
        return R.layout.dialog_time_tense;
    }

    @Override
    public void initView() {
        mWvHour = findViewByID(R.id.wv_hour);
        mWvMin = findViewByID(R.id.wv_min);
        mWvTense = findViewByID(R.id.wv_tense);
        mTvTitle = findViewByID(R.id.tv_dialog_title_title);
        mBtnNegative = findViewByID(R.id.tv_dialog_title_negative);
        mBtnPositive = findViewByID(R.id.tv_dialog_title_positive);
    }

    /**
     * The buttons are wired in initData instead, after the builder check, because their handlers
     * read mBuilder.
     */
    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Made again by the system (after a rotation), the dialog has no builder: it closes.
        if (mBuilder == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (mBuilder.is24TenseSystem) {
            mWvHour.setData(DataUtil.getNumberStartZero(24));
            // The AM/PM wheel is hidden in 24-hour mode, so the positive button passes null for
            // amOrPm.
            mWvTense.setVisibility(View.GONE);
        } else {
            mWvHour.setData(DataUtil.getNumberStartZero(12));
            mAMPMLists = new ArrayList<>();
            mAMPMLists.add("AM");
            mAMPMLists.add("PM");
            mWvTense.setData(mAMPMLists);
            //显示当前系统是12小时制，对应的时间
            int index = mAMPMLists.indexOf(mBuilder.amOrpm);
            if(index == 0 || index == 1)
                mWvTense.setSelectedItemPosition(index);
            mWvTense.setVisibility(View.VISIBLE);
        }
        mWvMin.setData(DataUtil.getNumberStartZero(60));
        // The hour and min strings are parsed and used directly as wheel positions ("09" selects
        // position 9). They must be decimal integers.
        mWvHour.setSelectedItemPosition(Integer.valueOf(mBuilder.hour));
        mWvMin.setSelectedItemPosition(Integer.valueOf(mBuilder.min));
        // A null or empty title falls back to the string resource.
        if (TextUtils.isEmpty(mBuilder.title)) {
            mTvTitle.setText(App.getInstance().getString(R.string.device_set_select_current_time));
        } else {
            mTvTitle.setText(mBuilder.title);
        }
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's negative callback runs before the dismiss, while the dialog is
                // still showing.
                if(mBuilder.mBtnNegativeOnClickListener != null){
                    mBuilder.mBtnNegativeOnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mBuilder.mBtnPositiveOnClickListener){
                    // These are the wheels' item strings, not parsed numbers.
                    String hour = mWvHour.getSelectedItemData();
                    String min = mWvMin.getSelectedItemData();
                    String amOrPm = null;
                    if(!mBuilder.is24TenseSystem){
                        amOrPm = mWvTense.getSelectedItemData();
                    }
                    // getDialog() is passed as the DialogInterface argument of the callback.
                    mBuilder.mBtnPositiveOnClickListener.onClick(getDialog(),hour,min,amOrPm);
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
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * The Builder is kept only in a field and not in arguments. It must be set before the dialog
     * is shown; made again by the system without one, the dialog closes.
     */
    public void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }
}
