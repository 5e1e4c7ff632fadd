/*
 * Bottom-sheet picker with a start wheel, an end wheel, an optional AM/PM wheel and a one-item
 * hint wheel. Everything is configured through a Builder that must be set with setBuilder before
 * the views are created, because initView reads it directly. The confirm button passes the three
 * current selections to the builder's listener. scrool can later re-apply the builder's start and
 * end positions.
 */
package com.mivato.controller.mine.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.mine.view.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的时间选择对话框
 */

public class DialogChooseTime<T> extends JCDialogFragment
{
    private WheelView<T> mWheelViewStart;
    private WheelView<T> mWheelViewEnd;
    private WheelView<String> mWheelViewAMPM;
    /**
     * Used only to show the builder's hint text, as a wheel holding that single item.
     */
    private WheelView mHintText;
    private TextView mBtnCancel;
    private TextView mBtnPositive;

    /**
     * Read unchecked in initView and in the confirm handler, so it must be set before the dialog
     * is shown.
     */
    private Builder mBuilder;

    public DialogChooseTime()
    {
    }

    public void setBuilder(Builder builder)
    {
        mBuilder = builder;
    }

    //接口 只提供了确定点击事件
    public interface IPositiveButton<T>
    {
        //dialog 对话框 choose1 数据开始  choose2 数据结束  ampm   AM  PM
        void onClick(DialogInterface dialog, int which, T choose1, T choose2, String ampm);
    }

    public static class Builder<T>
    {
        private String title;

        private int startItemPosition;

        private int endItemPosition;

        private List<T> startDatas;
        private List<T> endDatas;

        /**
         * Index into the fixed two-item list, where 0 selects AM and 1 selects PM. It defaults to
         * 0.
         */
        private int ampmIntemPosition;
        private String hintText;
        private IPositiveButton positiveButtonOnClickListener;
        /**
         * The AM/PM wheel is hidden unless setVisiblePm is given View.VISIBLE.
         */
        private int visible = View.GONE;

        public Builder()
        {
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(IPositiveButton positiveButtonListener)
        {
            this.positiveButtonOnClickListener = positiveButtonListener;
            return this;
        }

        /**
         * Leaves the AM/PM position as it was, so it stays at AM unless it was set before.
         */
        public Builder setDatas(int startItemPosition, int endItemPosition, List<T> startDatas, List<T> endDatas)
        {
            this.startItemPosition = startItemPosition;
            this.endItemPosition = endItemPosition;
            this.startDatas = startDatas;
            this.endDatas = endDatas;
            return this;
        }

        public Builder setDatas(int startItemPosition, int endItemPosition, List<T> startDatas, List<T> endDatas, int ampmIntemPosition)
        {
            this.startItemPosition = startItemPosition;
            this.endItemPosition = endItemPosition;
            this.startDatas = startDatas;
            this.endDatas = endDatas;
            this.ampmIntemPosition = ampmIntemPosition;
            return this;
        }

        public Builder setHint(String hintText)
        {
            this.hintText = hintText;
            return this;
        }

        public Builder setVisiblePm(int visible)
        {
            this.visible = visible;
            return this;
        }
    }

    @Override
    public void initView()
    {
        TextView title = findViewByID(R.id.dialog_choose_time_title);
        title.setText(mBuilder.title);
        mBtnCancel = findViewByID(R.id.tv_dialog_choose_time_cancle);
        mBtnPositive = findViewByID(R.id.tv_dialog_choose_time_confirm);
        mWheelViewStart = findViewByID(R.id.wheelview_start);
        mWheelViewEnd = findViewByID(R.id.wheelview_end);
        mHintText = findViewByID(R.id.wheelview_hint);
        mWheelViewStart.setData(mBuilder.startDatas);
        mWheelViewEnd.setData(mBuilder.endDatas);
        mWheelViewStart.setSelectedItemPosition(mBuilder.startItemPosition);
        mWheelViewEnd.setSelectedItemPosition(mBuilder.endItemPosition);

        mWheelViewAMPM = findViewByID(R.id.wheelview_am_pm);
        // Built fresh on each view setup, so ampmIntemPosition always indexes this AM-then-PM
        // order.
        List<String> datas = new ArrayList<>();
        datas.add("AM");
        datas.add("PM");
        mWheelViewAMPM.setData(datas);
        mWheelViewAMPM.setVisibility(mBuilder.visible);
        mWheelViewAMPM.setSelectedItemPosition(mBuilder.ampmIntemPosition);

        List<String> dataHint = new ArrayList<>();
        // A null hint still becomes a one-item list holding null.
        dataHint.add(mBuilder.hintText);
        mHintText.setData(dataHint);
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
                // The AM/PM value is read even when that wheel is hidden, so it then reports the
                // builder's position, AM by default.
                T s1 = mWheelViewStart.getSelectedItemData();
                T s2 = mWheelViewEnd.getSelectedItemData();
                String s3 = mWheelViewAMPM.getSelectedItemData();
                // A positive listener must have been set on the builder. The dialog is not
                // dismissed here, so the listener closes it through the DialogInterface it
                // receives, if it should close.
                mBuilder.positiveButtonOnClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE, s1, s2, s3);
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
        return R.layout.dialog_choose_time;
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

    /**
     * Selects the builder's start and end positions again with the second argument set to true. It
     * needs initView to have run, since it uses the wheels found there.
     */
    public void scrool()
    {
        mWheelViewStart.setSelectedItemPosition(mBuilder.startItemPosition, true);
        mWheelViewEnd.setSelectedItemPosition(mBuilder.endItemPosition, true);
    }

}
