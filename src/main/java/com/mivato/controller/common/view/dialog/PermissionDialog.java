package com.mivato.controller.common.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

/**
 * One-button dialog whose message and action come from a Builder. setBuilder must be called before
 * showing; made again by the system without one, the dialog closes.
 */
public class PermissionDialog extends JCDialogFragment {
    private static final String BUILDER = "builder";
    private Builder mBuilder;

    public PermissionDialog() {
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_permission;
    }

    private TextView mTvMessage;
    private TextView mBtnPositive;

    @Override
    public void initView() {
        mTvMessage = (TextView) findViewByID(R.id.tv_permission_message);
        mBtnPositive = (TextView) findViewByID(R.id.tv_permission_positive);
    }

    @Override
    public void setListener() {
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, and the dialog dismisses either way.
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
        mTvMessage.setText(mBuilder.mMessage);
        // Set here rather than by callers, so back presses and outside taps never close it; only
        // the button does.
        setCancelable(false);
    }

    public void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    public static class Builder{
        private String mMessage;
        private View.OnClickListener mBtnPositiveOnClickListener;

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setBtnPositiveOnClickListener(View.OnClickListener btnPositiveOnClickListener) {
            this.mBtnPositiveOnClickListener = btnPositiveOnClickListener;
            return this;
        }
    }
}
