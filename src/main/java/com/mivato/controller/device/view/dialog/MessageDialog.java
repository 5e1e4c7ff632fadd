/*
 * Bottom-anchored confirmation dialog with a message and two buttons, configured through a Builder
 * handed in by setBuilder. initData copies the builder's message, optional button texts and
 * colours, and its cancelable flag into the views. Each button runs its optional listener and then
 * closes the dialog. Leaving a text empty or a colour at 0 keeps what the layout defines.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

public class MessageDialog extends JCDialogFragment {
    private static final String BUILDER = "builder";

    private TextView mTvMessage;
    private TextView mBtnNegative;
    private TextView mBtnPositive;

    /**
     * Not kept in the arguments. setBuilder must be called before the dialog is shown; made again
     * by the system without one, the dialog closes.
     */
    private Builder mBuilder;

    @Override
    public void initView() {
        mTvMessage = (TextView) findViewByID(R.id.tv_message);
        mBtnNegative = (TextView) findViewByID(R.id.btn_negative);
        mBtnPositive = (TextView) findViewByID(R.id.btn_positive);
    }

    @Override
    public void setListener() {
        // A null listener makes the button a plain close. Otherwise the listener runs first and
        // dismiss follows.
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
                if (mBuilder.mBtnPositiveOnClickListener != null) {
                    mBuilder.mBtnPositiveOnClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // Made again by the system (after a rotation), the dialog has no builder: it closes.
        if (mBuilder == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The message is set unconditionally, so a null message leaves the text view empty.
        mTvMessage.setText(mBuilder.mMessage);
        if (!TextUtils.isEmpty(mBuilder.mBtnNegativeText)) {
            mBtnNegative.setText(mBuilder.mBtnNegativeText);
        }
        // 0 means unset, so a colour whose int value is 0 cannot be applied through the builder.
        if (mBuilder.mBtnNegativeTextColor != 0){
            mBtnNegative.setTextColor(mBuilder.mBtnNegativeTextColor);
        }
        if (!TextUtils.isEmpty(mBuilder.mBtnPositiveText)) {
            mBtnPositive.setText(mBuilder.mBtnPositiveText);
        }
        if (mBuilder.mColorPositiveText !=0) {
            mBtnPositive.setTextColor(mBuilder.mColorPositiveText);
        }
        // The flag defaults to false, so back presses and outside taps cannot cancel the dialog
        // unless the builder asked for it.
        setCancelable(mBuilder.mIsCancelable);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.BOTTOM);
        // Full width and the height of its content, pinned to the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Holds the dialog's settings. Every setter returns this for chaining, and fields left unset
     * keep their Java defaults of null, false or 0.
     */
    public static class Builder {
        private String mMessage;
        private String mBtnNegativeText;
        private String mBtnPositiveText;
        private View.OnClickListener mBtnNegativeOnClickListener;
        private View.OnClickListener mBtnPositiveOnClickListener;
        private boolean mIsCancelable;
        private int mColorPositiveText;
        private int mBtnNegativeTextColor;

        /**
         * Lists only the message, the button texts and the listeners. The cancelable flag and the
         * colours are not included.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "mMessage='" + mMessage + '\'' +
                    ", mBtnNegativeText=" + mBtnNegativeText +
                    ", mBtnPositiveText=" + mBtnPositiveText +
                    ", mBtnNegativeOnClickListener=" + mBtnNegativeOnClickListener +
                    ", mBtnPositiveOnClickListener=" + mBtnPositiveOnClickListener +
                    '}';
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Without this call, the dialog is not cancelable.
         */
        public Builder setCancelable(boolean isCancelable) {
            mIsCancelable = isCancelable;
            return this;
        }

        public Builder setBtnNegativeText(String btnNegativeText) {
            mBtnNegativeText = btnNegativeText;
            return this;
        }

        public Builder setBtnNegativeTextColor(int btnNegativeTextColor) {
            mBtnNegativeTextColor = btnNegativeTextColor;
            return this;
        }

        public Builder setBtnPositiveText(String btnPositiveText) {
            mBtnPositiveText = btnPositiveText;
            return this;
        }

        public Builder setBtnNegativeOnClickListener(View.OnClickListener btnNegativeOnClickListener) {
            mBtnNegativeOnClickListener = btnNegativeOnClickListener;
            return this;
        }

        public Builder setBtnPositiveOnClickListener(View.OnClickListener btnPositiveOnClickListener) {
            mBtnPositiveOnClickListener = btnPositiveOnClickListener;
            return this;
        }

        /**
         * Follows the same rule as the negative colour: 0 leaves the layout's colour in place.
         */
        public Builder setPositiveTextColor(int colorPositiveText) {
            mColorPositiveText = colorPositiveText;
            return this;
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_message;
    }
}
