/*
 * First step of unbinding: shows the phone number or email a code will go to, with matching
 * wording, then forwards the DeviceBean to UnbindInputCheckCodeFragment when the button is tapped.
 * No code is requested on this screen; the input screen sends one from its own initData. The
 * labels are set through the showPhoneNumberUI or showEmailUI callback after initData calls the
 * presenter's getUIStyle.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IUnbindSendCheckCodeContract;
import com.mivato.controller.device.presenter.UnbindSendCheckCodePresenter;

public class UnbindSendCheckCodeFragment
        extends JCFragment<UnbindSendCheckCodePresenter>
        implements IUnbindSendCheckCodeContract.IView {

    private TextView mTvSendCheckCodeInfo;
    private TextView mTvPhoneNumberOrEmail;
    private Button mBtnSendCheckCode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unbind_send_check_code;
    }

    @Override
    public void initJCView() {
        mTvSendCheckCodeInfo = findViewByID(R.id.tv_send_check_code_info);
        mTvPhoneNumberOrEmail = findViewByID(R.id.tv_phone_number_or_email);
        mBtnSendCheckCode = findViewByID(R.id.btn_send_check_code);
    }

    @Override
    public void setListener() {
        mBtnSendCheckCode.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Missing arguments make the tap do nothing. The bean itself is forwarded as read,
                // without a null check here.
                Bundle arguments = getArguments();
                if (arguments == null) {
                    return;
                }
                DeviceBean deviceBean = (DeviceBean) arguments.getSerializable(DEVICE_BEAN);
                UnbindInputCheckCodeFragment.start(getContext(), deviceBean);
                // This screen is finished once the input screen has been started.
                finish();
            }
        });
    }

    @Override
    public void initData() {
        getPresenter().getUIStyle();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void showPhoneNumberUI(String phoneNumber) {
        // Each variant sets all three labels, so whichever callback runs last decides the wording.
        mTvPhoneNumberOrEmail.setText(phoneNumber);
        mTvSendCheckCodeInfo.setText(getString(R.string.unbind_send_check_code_tv_send_check_code_info_text));
        mBtnSendCheckCode.setText(getString(R.string.reset_password_send_check_code_btn_send_check_code_text));
    }

    @Override
    public void showEmailUI(String email) {
        mTvPhoneNumberOrEmail.setText(email);
        mTvSendCheckCodeInfo.setText(getString(R.string.unbind_send_check_code_tv_send_check_code_info_text_2));
        mBtnSendCheckCode.setText(getString(R.string.reset_password_send_check_code_btn_send_check_code_text_2));
    }

    /**
     * Same key string as in UnbindInputCheckCodeFragment, which reads the bean that this screen
     * forwards.
     */
    private static final String DEVICE_BEAN = "deviceBean";

    public static void start(
            Context context,
            DeviceBean deviceBean
    ) {
        // Same launch pattern as the input screen: the bean goes into a Bundle handed to
        // ContainerActivity.getJumpIntent with this class.
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_BEAN, deviceBean);
        context.startActivity(ContainerActivity.getJumpIntent(
                context,
                UnbindSendCheckCodeFragment.class,
                bundle
        ));
    }
}
