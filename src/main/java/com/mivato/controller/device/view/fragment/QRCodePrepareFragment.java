/*
 * Asks the user to confirm a check before QR scanning, by ticking a checkbox or tapping its
 * surrounding row. The checkbox state switches the next-step button between the positive and
 * negative backgrounds. Pressing the button while checked starts QRCodeScanActivity and then calls
 * finish(), while pressing it unchecked does nothing. initData is empty and the fragment makes no
 * presenter calls.
 */
package com.mivato.controller.device.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.contract.IQRCodePrepareContract;
import com.mivato.controller.device.presenter.QRCodePreparePresenter;
import com.mivato.controller.device.view.activity.QRCodeScanActivity;

public class QRCodePrepareFragment extends JCFragment<QRCodePreparePresenter> implements IQRCodePrepareContract.IView {
    private RelativeLayout mLlQrCodeShow;
    private CheckBox mCbQrCodeShow;
    private TextView mBtnNextStep;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_prepare;
    }

    @Override
    public void initJCView() {
        mCbQrCodeShow = (CheckBox) findViewByID(R.id.cb_qr_code_show);
        mLlQrCodeShow = (RelativeLayout) findViewByID(R.id.ll_qr_code_show);
        mBtnNextStep = (TextView) findViewByID(R.id.btn_perpare);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        mBtnNextStep.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View view) {
                // The button stays clickable when unchecked, and this check is what blocks it.
                if (mCbQrCodeShow.isChecked()) {
                    QRCodeScanActivity.start(getContext());
                    finish();
                }
            }
        });
        // Tapping anywhere on the row toggles the checkbox. That fires the checked listener below,
        // so the button background follows as well.
        mLlQrCodeShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbQrCodeShow.setChecked(!mCbQrCodeShow.isChecked());
            }
        });
        // The background changes only on a state change. Its look before the first toggle comes
        // from the layout.
        mCbQrCodeShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mBtnNextStep.setBackgroundResource(R.drawable.btn_positive_bg);
                }else {
                    mBtnNextStep.setBackgroundResource(R.drawable.btn_negative_bg);
                }
            }
        });
    }
}
