/*
 * Bottom-sheet date picker for a date of birth. A Builder carries the initial date as a
 * hyphen-separated string and the confirm listener, and must be set with setBuilder before the
 * views are created. initView preselects that date. Confirm hands the picker's selected date
 * string to the listener and then closes the dialog.
 */
package com.mivato.controller.mine.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.mine.view.widget.wheelview.DatePickerView;

/**
 * 带标题的日期选择对话框
 */

public class DialogDatePicker extends JCDialogFragment
{
    private TextView mTvTitle;
    private DatePickerView mWheelViewDate;
    private TextView mBtnCancel;
    private TextView mBtnPositive;

    /**
     * Must be set before initView runs; made again by the system without one, the dialog closes.
     */
    private Builder mBuilder;

    public DialogDatePicker()
    {
    }

    public void setBuilder(Builder builder)
    {
        mBuilder = builder;
    }

    //接口 只提供了确定点击事件
    public interface IPositiveButton
    {
        //dialog 对话框 date 选中的日期
        void onClick(DialogInterface dialog, int which, String date);
    }

    public static class Builder
    {
        private String date;
        private IPositiveButton positiveButtonOnClickListener;

        public Builder()
        {
        }

        public Builder setDate(String date)
        {
            // A null date becomes an empty string, which later skips the preselection.
            this.date = date == null? "":date;
            return this;
        }

        public Builder setPositiveButton(IPositiveButton positiveButtonListener)
        {
            this.positiveButtonOnClickListener = positiveButtonListener;
            return this;
        }
    }

    @Override
    public void initView()
    {
        mTvTitle = findViewByID(R.id.tv_dialog_title_title);
        mBtnCancel = findViewByID(R.id.tv_dialog_title_negative);
        mBtnPositive = findViewByID(R.id.tv_dialog_title_positive);
        // The title is always the date-of-birth string, whatever the builder holds.
        mTvTitle.setText(R.string.device_info_setting_dialog_date_of_birth_text);

        mWheelViewDate = findViewByID(R.id.date_picker_view);
        mWheelViewDate.setSelectedItemTextColor(getResources().getColor(R.color.common_color_4c7eff));
        mWheelViewDate.setNormalItemTextColor(Color.parseColor("#a4abb0"));
        // Made again by the system (after a rotation), the dialog has no builder: it closes.
        if (mBuilder == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The string is split on "-" as year, month and day; for example, "1990-05-12" selects
        // 1990, 5 and 12, since Integer.valueOf drops the leading zero. It needs at least three
        // numeric parts. An empty string, or one without "-", leaves the picker at its default
        // date.
        if(!TextUtils.isEmpty(mBuilder.date) && mBuilder.date.contains("-")){
            String[] split = mBuilder.date.split("-");
            mWheelViewDate.setSelectedYear(Integer.valueOf(split[0]));
            mWheelViewDate.setSelectedMonth(Integer.valueOf(split[1]));
            mWheelViewDate.setSelectedDay(Integer.valueOf(split[2]));
        }

    }

    @Override
    public void setListener()
    {
        mBtnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String date = mWheelViewDate.getSelectedDate();
                // A positive listener must have been set on the builder. Unlike cancel, this path
                // reports the date first and only then dismisses.
                mBuilder.positiveButtonOnClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE, date);
                dismiss();
            }
        });
    }

    @Override
    public void initData()
    {

    }

    @Override
    public int initLayoutId()
    {
        return R.layout.dialog_date_picker;
    }

    /**
     * Pins the window to the bottom of the screen at full width, with height fitting the content.
     */
    public Dialog customDialog(Dialog customDialog)
    {
        Window win = customDialog.getWindow();
        if (win != null)
        {
            win.setGravity(Gravity.BOTTOM);
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return customDialog;
    }

}
