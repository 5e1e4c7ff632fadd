/*
 * Generic bottom-sheet wheel picker for choosing one value from a list. The caller fills a Builder
 * with a title, items, a start index and button callbacks, hands it to setBuilder, then shows the
 * dialog. initData copies the builder into the wheel and title and wires both buttons. The
 * positive callback gets the dialog, the selected position and the selected item, and both buttons
 * dismiss afterwards.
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

import java.util.List;

public class SinglePickerDialog<T> extends JCDialogFragment {
    private static final String BUILDER = "builder";
    private TextView mBtnNegative, mBtnPositive;
    /**
     * Uses the same T as the Builder's items and the positive callback.
     */
    private WheelView<T> mWv;
    private TextView mTvTitle;
    /**
     * Set through setBuilder before the dialog is shown; made again by the system without one, the
     * dialog closes.
     */
    private Builder mBuilder;

    @Override
    public void initView() {

        mWv = (WheelView) findViewByID(R.id.wv_single);
        mTvTitle = (TextView) findViewByID(R.id.tv_dialog_title_title);
        mBtnNegative = (TextView) findViewByID(R.id.tv_dialog_title_negative);
        mBtnPositive = (TextView) findViewByID(R.id.tv_dialog_title_positive);
    }

    @Override
    public void initData() {
        // Made again by the system (after a rotation), the dialog has no builder: it closes.
        if (mBuilder == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Items go in before the start position, which indexes into them.
        mWv.setData(mBuilder.datas);
        mTvTitle.setText(mBuilder.title);
        // index is 0 when the builder was filled with setDatas(List) alone.
        mWv.setSelectedItemPosition(mBuilder.index);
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
                // The wheel is read only when a positive callback exists; without one, the button
                // just closes the dialog.
                if (mBuilder.mBtnPositiveOnClickListener != null) {
                    T selectedItemData = mWv.getSelectedItemData();
                    int selectedItemPosition = mWv.getSelectedItemPosition();
                    // Values are read at the moment of the click; for example, a list [a, b, c]
                    // scrolled to the third row gives index 2 and item c.
                    mBuilder.mBtnPositiveOnClickListener.onClick(getDialog(), selectedItemPosition, selectedItemData);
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
     * Both buttons are wired in initData instead, because their listeners need the builder.
     */
    @Override
    public void setListener() {
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_single_picker;
    }

    /**
     * Receives the dialog, the zero-based wheel position and the item at that position.
     */
    public interface IPositiveButton<T> {
        void onClick(DialogInterface dialog, int index, T selectData);
    }

    /**
     * Holds the picker settings; every setter returns the same builder for chaining, and fields
     * that are never set stay null or 0.
     */
    public static class Builder<T> {
        private int index;
        private String title;
        private IPositiveButton mBtnPositiveOnClickListener;
        private View.OnClickListener mBtnNegativeOnClickListener;
        private List<T> datas;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBtnNegativeOnClickListener(View.OnClickListener mBtnNegativeOnClickListener) {
            this.mBtnNegativeOnClickListener = mBtnNegativeOnClickListener;
            return this;
        }

        public Builder setBtnPositiveOnClickListener(IPositiveButton<T> mBtnPositiveOnClickListener) {
            this.mBtnPositiveOnClickListener = mBtnPositiveOnClickListener;
            return this;
        }

        /**
         * index should be a valid position in datas; it is passed to the wheel without any check.
         */
        public Builder setDatas(int index, List<T> datas) {
            this.index = index;
            this.datas = datas;
            return this;
        }

        public Builder setDatas(List<T> datas) {
            this.datas = datas;
            return this;
        }
    }
}
