/*
 * Shows a confirmation dialog fragment anchored at the bottom of the screen, configured by a
 * Serializable Builder. build() puts the Builder into the fragment arguments. initData reads it
 * back and shows its message, and each button runs its optional listener and then dismisses. The
 * two listeners are transient, so they are dropped whenever the Builder goes through
 * serialization, for example when arguments are restored after the fragment is recreated.
 */
package com.mivato.controller.deviceset.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

import java.io.Serializable;

public class ConfirmUpdateDialog extends JCDialogFragment {

    private static final String BUILDER = "builder";

    private Builder mBuilder;
    private FrameLayout mFlLayout;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mBtnNegative;
    private TextView mBtnPositive;

    @Override
    public void initView() {
        mFlLayout = findViewByID(R.id.fl_layout);
        mTvTitle = findViewByID(R.id.tv_title);
        mTvMessage = findViewByID(R.id.tv_message);
        mBtnNegative = findViewByID(R.id.btn_negative);
        mBtnPositive = findViewByID(R.id.btn_positive);
    }

    @Override
    public void setListener() {
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This relies on initData having stored a non-null mBuilder before the button is
                // tapped.
                if (mBuilder.mBtnNegativeOnClickListener != null) {
                    mBuilder.mBtnNegativeOnClickListener.onClick(view);
                }
                // The dialog closes whether or not a listener was set, and only after the listener
                // has run.
                dismiss();
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBuilder.mBtnPositiveOnClickListener != null) {
                    mBuilder.mBtnPositiveOnClickListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // With no arguments, or no Builder in them, the views keep the text the layout defines.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        Builder builder = (Builder) bundle.getSerializable(BUILDER);
        mBuilder = builder;
        if (mBuilder == null) {
            return;
        }
        // Only the message is copied into the views; the title and both button texts stay as the
        // layout gives them.
        mTvMessage.setText(mBuilder.mMessage);
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_confirm_update_firmware;
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        // Pins the window to the bottom at full width, with its height fitting the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Private, so dialogs of this class are made through Builder.build(), which always puts a
     * Builder into the arguments.
     */
    private static ConfirmUpdateDialog newInstance(Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUILDER, builder);
        ConfirmUpdateDialog confirmUpdateDialog = new ConfirmUpdateDialog();
        confirmUpdateDialog.setArguments(bundle);
        return confirmUpdateDialog;
    }

    /**
     * Serializable so it can be stored in the argument Bundle under BUILDER. The fields without
     * transient survive serialization; the listeners come back null.
     */
    public static class Builder implements Serializable {

        private String mTitle;
        private String mMessage;
        private int mMessageMarginTop;

        private String mBtnNegativeText;

        private String mBtnPositiveText;
        private int mBtnNegativeTextColor;

        private transient View.OnClickListener mBtnNegativeOnClickListener;
        private transient View.OnClickListener mBtnPositiveOnClickListener;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessageMarginTop(int messageMarginTop) {
            mMessageMarginTop = messageMarginTop;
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

        public ConfirmUpdateDialog build() {
            return ConfirmUpdateDialog.newInstance(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mMessage='" + mMessage + '\'' +
                    ", mBtnNegativeText=" + mBtnNegativeText +
                    ", mBtnPositiveText=" + mBtnPositiveText +
                    ", mBtnNegativeOnClickListener=" + mBtnNegativeOnClickListener +
                    ", mBtnPositiveOnClickListener=" + mBtnPositiveOnClickListener +
                    '}';
        }
    }
}
