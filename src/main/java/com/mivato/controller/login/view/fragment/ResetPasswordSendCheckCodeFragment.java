/*
 * Shows the reset-password screen that names, highlighted inside a sentence, the phone number or
 * email that comes next, and hands off to ResetPasswordInputCheckCodeFragment. start packs the
 * value and mode into a Bundle; initData reads them back, keeping the value in a field and the
 * mode in the presenter. The mode-specific show methods build the message from a format string,
 * color the value inside it and enable the button. The button makes no request itself: it opens
 * the next screen with the same value and mode and closes this one.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.contract.IResetPasswordSendCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.presenter.ResetPasswordSendCheckCodePresenter;

public class ResetPasswordSendCheckCodeFragment extends JCFragment<ResetPasswordSendCheckCodePresenter> implements IResetPasswordSendCheckCodeContract.IView {
    /**
     * Keys shared by start, which writes them, and initData, which reads them.
     */
    private static final String PHONE_NUMBER_OR_EMAIL = "phoneNumberOrEmail";
    private static final String REGISTER_MODE = "registerMode";
    /**
     * Set in initData and read by both show methods and the send button; null when the Bundle
     * lacked the key.
     */
    private String mPhoneNumberOrEmail;
    private TextView mTvInfo3;
    private Button mBtnSendCheckCode;

    @Override
    public void initJCView() {
        mTvInfo3 = findViewByID(R.id.tv_info_3);
        mBtnSendCheckCode = findViewByID(R.id.btn_send_check_code);
    }

    @Override
    public void setListener() {
        TitleBar titleBar = findViewByID(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The value and the presenter's mode are forwarded unchanged, and this screen is finished.
        mBtnSendCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswordInputCheckCodeFragment.start(getContext(), mPhoneNumberOrEmail, getPresenter().getRegisterMode());
                finish();
            }
        });
        // Taps on the root layout dismiss the soft keyboard when it is shown.
        findViewByID(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtil.isSoftKeyboardShown(getActivity())) {
                    KeyboardUtil.hideSoftKeyboard(getActivity());
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mPhoneNumberOrEmail = bundle.getString(PHONE_NUMBER_OR_EMAIL, null);
        // The mode is stored in the presenter, which the button handler reads back through
        // getRegisterMode.
        RegisterMode registerMode = (RegisterMode) bundle.getSerializable(REGISTER_MODE);
        getPresenter().setRegisterMode(registerMode);
    }

    @Override
    public void showPhoneNumberRegisterMode() {
        String wholeText = getString(R.string.reset_password_send_check_code_tv_info_3_text, mPhoneNumberOrEmail);
        Spannable spannable = new SpannableString(wholeText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFF327AF3);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the value from picking up
        // the color.
        spannable.setSpan(foregroundColorSpan, wholeText.indexOf(mPhoneNumberOrEmail), wholeText.indexOf(mPhoneNumberOrEmail) + mPhoneNumberOrEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo3.setText(spannable);

        mBtnSendCheckCode.setText(getString(R.string.reset_password_send_check_code_btn_send_check_code_text));
        // Within this class the button is enabled only here and in showEmailRegisterMode.
        mBtnSendCheckCode.setEnabled(true);
    }

    @Override
    public void showEmailRegisterMode() {
        // Same steps as phone mode, but with the email format string and the email button label.
        String wholeText = getString(R.string.reset_password_send_check_code_tv_info_3_text_2, mPhoneNumberOrEmail);
        Spannable spannable = new SpannableString(wholeText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFF327AF3);
        spannable.setSpan(foregroundColorSpan, wholeText.indexOf(mPhoneNumberOrEmail), wholeText.indexOf(mPhoneNumberOrEmail) + mPhoneNumberOrEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo3.setText(spannable);

        mBtnSendCheckCode.setText(getString(R.string.reset_password_send_check_code_btn_send_check_code_text_2));
        mBtnSendCheckCode.setEnabled(true);
    }

    /**
     * Launch entry point: stores the phone or email and the mode under the keys above and opens
     * ContainerActivity hosting this fragment.
     */
    public static void start(Context context, String phoneNumberOrEmail, RegisterMode registerMode) {
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_NUMBER_OR_EMAIL, phoneNumberOrEmail);
        bundle.putSerializable(REGISTER_MODE, registerMode);
        context.startActivity(ContainerActivity.getJumpIntent(context, ResetPasswordSendCheckCodeFragment.class, bundle));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_password_send_check_code;
    }
}
