/*
 * Views are bound in initView and read by setListener and initData. Each button handler runs the
 * Builder's listener, if set, and then always dismisses. initData copies the title, message,
 * margin, gravity, button texts and negative color onto the views. Button texts, margin and color
 * that are empty or 0 keep the layout's values, while an empty title hides the title view. Both
 * the handlers and initData read mBuilder.
 */
package com.mivato.controller.common.view.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

/**
 * Bottom-aligned two-button dialog configured entirely from a Builder. setBuilder must be called
 * before the dialog is shown; made again by the system without one, the dialog closes.
 */
public class NormalDialog extends JCDialogFragment {
    private static final String BUILDER = "builder";
    private Builder mBuilder;

    public NormalDialog() {
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_normal;
    }

    /**
     * Bound in initView; setListener and initData rely on initView having run first.
     */
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mBtnNegative;
    private TextView mBtnPositive;

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewByID(R.id.tv_title);
        mTvMessage = (TextView) findViewByID(R.id.tv_message);
        mBtnNegative = (TextView) findViewByID(R.id.btn_negative);
        mBtnPositive = (TextView) findViewByID(R.id.btn_positive);
    }

    @Override
    public void setListener() {
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it can still reach the dialog;
                // with no listener the click just closes it.
                if (mBuilder.mBtnNegativeOnClickListener != null){
                    mBuilder.mBtnNegativeOnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.mBtnPositiveOnClickListener != null){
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
        // A null or empty title hides the view; setText still runs with that value.
        if (TextUtils.isEmpty(mBuilder.mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        }
        mTvTitle.setText(mBuilder.mTitle);
        // 0 keeps the layout's margin; any other value, in pixels, replaces the top margin. The
        // cast requires the message view's parent to be a LinearLayout.
        if (mBuilder.mMessageMarginTop != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvMessage.getLayoutParams();
            layoutParams.topMargin = mBuilder.mMessageMarginTop;
            mTvMessage.setLayoutParams(layoutParams);
        }
        // Gravity.LEFT unless setMsgGravity changed it; it is applied every time.
        mTvMessage.setGravity(mBuilder.mMsgGravity);
        mTvMessage.setText(mBuilder.mMessage);
        // Empty text keeps the label from the layout instead of blanking the button.
        if (!TextUtils.isEmpty(mBuilder.mBtnNegativeText)){
            mBtnNegative.setText(mBuilder.mBtnNegativeText);
        }
        // 0 is read as no color set and keeps the layout's color.
        if (mBuilder.mBtnNegativeTextColor != 0){
            mBtnNegative.setTextColor(mBuilder.mBtnNegativeTextColor);
        }
        // The positive button has no color option; only its text can change.
        if (!TextUtils.isEmpty(mBuilder.mBtnPositiveText)){
            mBtnPositive.setText(mBuilder.mBtnPositiveText);
        }
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window the dialog is returned unstyled.
        if (window == null){
            return dialog;
        }

        //设置布局底部
        window.setGravity(Gravity.BOTTOM);
        //设置 dialog的大小
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    /**
     * Every setter returns this, so calls chain; unset strings stay null and ints 0, the values
     * initData treats as not set.
     */
    public static class Builder{
        private String mTitle;
        private String mMessage;
        private String mBtnNegativeText;
        private int mBtnNegativeTextColor;
        private String mBtnPositiveText;
        private View.OnClickListener mBtnNegativeOnClickListener;
        private View.OnClickListener mBtnPositiveOnClickListener;
        private int mMessageMarginTop;
        /**
         * The only field with a non-zero default.
         */
        private int mMsgGravity = Gravity.LEFT;

        /**
         * Lists texts and listeners only; margin, color and gravity are left out.
         */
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
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }
        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Top margin in pixels for the message; 0 keeps the layout's margin.
         */
        public Builder setMessageMarginTop(int mMessageMarginTop) {
            this.mMessageMarginTop = mMessageMarginTop;
            return this;
        }

        public Builder setBtnNegativeText(String btnNegativeText) {
            this.mBtnNegativeText = btnNegativeText;
            return this;
        }

        /**
         * A resolved color int, not a resource id, since initData passes it straight to
         * setTextColor.
         */
        public Builder setBtnNegativeTextColor(int mBtnNegativeTextColor) {
            this.mBtnNegativeTextColor = mBtnNegativeTextColor;
            return this;
        }

        public Builder setBtnPositiveText(String btnPositiveText) {
            this.mBtnPositiveText = btnPositiveText;
            return this;
        }

        public Builder setBtnNegativeOnClickListener(View.OnClickListener btnNegativeOnClickListener) {
            this.mBtnNegativeOnClickListener = btnNegativeOnClickListener;
            return this;
        }

        public Builder setBtnPositiveOnClickListener(View.OnClickListener btnPositiveOnClickListener) {
            this.mBtnPositiveOnClickListener = btnPositiveOnClickListener;
            return this;
        }

        /**
         * Takes Gravity flags such as Gravity.CENTER for the message text.
         */
        public Builder setMsgGravity(int gravity){
            this.mMsgGravity = gravity;
            return this;
        }
    }
}
