/*
 * Shows a firmware update dialog with the new version and its notes, filled from a Builder passed
 * through setBuilder rather than through arguments. initData copies the Builder's prepared strings
 * into the views, and the close area dismisses the dialog. Because the Builder lives only in a
 * field, setBuilder has to run before the dialog is shown.
 */
package com.mivato.controller.deviceset.view.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

/**
 * 固件升级弹窗
 */
public class FirmwareUpdateDialog extends JCDialogFragment {

    private TextView mTvVersionInfo;
    private TextView mTvNewVersionCode;
    private Builder mBuilder;

    /**
     * Must be called before initData runs; made again by the system without a builder, the dialog
     * closes.
     */
    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void initView() {
        mTvVersionInfo = findViewByID(R.id.tv_version_info);
        // ScrollingMovementMethod lets long version notes scroll inside the TextView.
        mTvVersionInfo.setMovementMethod(new ScrollingMovementMethod());
        mTvNewVersionCode = findViewByID(R.id.tv_new_version_code);
    }

    @Override
    public void setListener() {
        //关闭弹窗
        findViewByID(R.id.rl_bottom_close).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void initData() {
        // Made again by the system (after a rotation), the dialog has no builder: it closes.
        if (mBuilder == null) {
            // dismissAllowingStateLoss does not throw if the fragment state has already been
            // saved.
            dismissAllowingStateLoss();
            return;
        }
        String versionCode = mBuilder.versionCode;
        String versionInfo = mBuilder.versionInfo;
        mTvVersionInfo.setText(versionInfo);
        mTvNewVersionCode.setText(versionCode);
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_firmware_update;
    }

    public static class Builder {

        private String versionCode;
        private String versionInfo;
        private IUpdateButton updateButton;


        public Builder() {
        }

        public Builder setVersionCode(String versionCode) {
            // Example: "1.2.3" becomes "V1.2.3", and null becomes an empty string with no prefix.
            this.versionCode = versionCode == null ? "" : "V" + versionCode;
            return this;
        }

        public Builder setVersionInfo(String versionInfo) {
            // Null becomes an empty string, so initData never sets null text on the view.
            this.versionInfo = versionInfo == null ? "" : versionInfo;
            return this;
        }

        public Builder setUpdateButton(IUpdateButton updateButton) {
            this.updateButton = updateButton;
            return this;
        }
    }

    public interface IUpdateButton {
        void onClick();
    }
}
