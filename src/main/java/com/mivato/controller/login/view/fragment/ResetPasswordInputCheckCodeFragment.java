/*
 * Drives the reset-password step where the user enters a verification code sent to a phone number
 * or email. start packs the address and RegisterMode into the arguments. initData reads them back,
 * hands the mode to the presenter and requests a code right away. The presenter answers through
 * the view-contract callbacks: a successful send starts a 120-second countdown that locks the
 * resend label, a failure shows its message under the input, and a confirmed code opens
 * ResetPasswordInputPasswordFragment with the same address. setListener uses the views found in
 * initJCView, so those lookups must come first.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.contract.IResetPasswordInputCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.presenter.ResetPasswordInputCheckCodePresenter;
import com.mivato.controller.util.MivatoUtil;

public class ResetPasswordInputCheckCodeFragment extends JCFragment<ResetPasswordInputCheckCodePresenter> implements IResetPasswordInputCheckCodeContract.IView {

    /**
     * Argument keys shared by start, which writes the bundle, and initData, which reads it back.
     */
    private static final String PHONE_NUMBER_OR_EMAIL = "phoneNumberOrEmail";

    private static final String REGISTER_MODE = "registerMode";

    private TextView mTvInfo2;

    private EditText mEtCheckCode;

    private TextView mTvCheckCodeFailureInfo;

    private TextView mTvSendCheckCode;

    private Button mBtnNext;

    /**
     * Address taken from the arguments; it stays null when no arguments were supplied, and in that
     * case resend clicks do nothing.
     */
    private String mPhoneNumberOrEmail;

    /**
     * Counts down 120 seconds in one-second ticks; getCheckCodeSuccess starts it and onDestroyView
     * stops it. While it runs, the resend label is disabled and shows the remaining seconds.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(120 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvSendCheckCode.setEnabled(false);
            // Example: with 119600 ms left this gives 119, so the label reads "119 s". The size
            // span and the first colour span cover "119" and the second colour covers " s".
            // sufText is the prefix of text, so start is always 0.
            String sufText = millisUntilFinished / 1000 + "";
            String text = sufText + " s";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            int start = text.indexOf(sufText);
            int end = text.indexOf(sufText) + sufText.length();
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px28));
            spannableStringBuilder.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff4b7eff), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xffdcdfe6), end, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSendCheckCode.setText(spannableStringBuilder);
        }

        @Override
        public void onFinish() {
            // Re-enables resending once the whole interval has elapsed.
            mTvSendCheckCode.setEnabled(true);
            mTvSendCheckCode.setText(getString(R.string.login_btn_send_check_code_text_2));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_password_input_check_code;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so later ticks no longer write to the views of a destroyed layout.
        mCountDownHelper.stop();
    }

    @Override
    public void initJCView() {
        mTvInfo2 = (TextView) findViewByID(R.id.tv_info_2);
        // Looks up its own TextView, so it does not depend on the fields assigned after it.
        setTvCanNotReceiveCheckCode();
        mEtCheckCode = (EditText) findViewByID(R.id.et_check_code);
        mTvCheckCodeFailureInfo = (TextView) findViewByID(R.id.tv_check_code_failure_info);
        mTvSendCheckCode = (TextView) findViewByID(R.id.tv_send_check_code);
        mBtnNext = (Button) findViewByID(R.id.btn_next);
    }

    /**
     * Builds the "can't receive code" hint. indexOf locates the clickable sub-string inside the
     * formatted sentence, which then gets a ClickableSpan that dials the hotline number and the
     * main colour.
     */
    private void setTvCanNotReceiveCheckCode() {
        TextView tvCanNotReceiveCheckCode = (TextView) findViewByID(R.id.tv_can_not_receive_check_code);
        String clickableText = getString(R.string.common_tv_can_not_receive_check_code_clickable_text);
        String text = getString(R.string.common_tv_can_not_receive_check_code_text, clickableText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MivatoUtil.callPhoneNumber(getContext(), getString(R.string.mine_hot_line_phone_number));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The transparent highlight hides the press background that would be drawn over
                // the span, and the underline is dropped so only the colour marks the link.
                tvCanNotReceiveCheckCode.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }
        }, text.indexOf(clickableText), text.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), text.indexOf(clickableText), text.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpan.
        tvCanNotReceiveCheckCode.setMovementMethod(LinkMovementMethod.getInstance());
        tvCanNotReceiveCheckCode.setText(spannableStringBuilder);
    }

    @Override
    public void setListener() {
        TitleBar titleBar = (TitleBar) findViewByID(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvSendCheckCode.setOnClickListener(mOnClickListener);
        mBtnNext.setOnClickListener(mOnClickListener);
        // Tapping the root layout outside the fields hides the soft keyboard if it is showing.
        findViewByID(R.id.ll_root).setOnClickListener(mOnClickListener);
        mEtCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the last error and enables Next only while the field is
                // non-empty. This check uses the raw text; trimming happens later in checkCode.
                mTvCheckCodeFailureInfo.setText("");
                mBtnNext.setEnabled(!TextUtils.isEmpty(mEtCheckCode.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shared handler for resend, Next and root clicks, dispatched by view id through
     * onNotRepeatClick of the base listener.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.tv_send_check_code:
                    // Resend is ignored while no address is known.
                    if (TextUtils.isEmpty(mPhoneNumberOrEmail)) {
                        return;
                    }
                    getPresenter().getCheckCode(mPhoneNumberOrEmail);
                    break;
                case R.id.btn_next:
                    checkCode();
                    break;
                case R.id.ll_root:
                    if (KeyboardUtil.isSoftKeyboardShown(getActivity())) {
                        KeyboardUtil.hideSoftKeyboard(getActivity());
                    }
                    break;
            }
        }
    };

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mPhoneNumberOrEmail = bundle.getString(PHONE_NUMBER_OR_EMAIL, null);
        // Sets the mode on the presenter before the first code request; that request happens on
        // entry, not on a click.
        RegisterMode registerMode = (RegisterMode) bundle.getSerializable(REGISTER_MODE);
        getPresenter().setRegisterMode(registerMode);
        getPresenter().getCheckCode(mPhoneNumberOrEmail);
    }

    @Override
    public void showPhoneNumberRegisterMode() {
        mEtCheckCode.setHint(getString(R.string.reset_password_input_check_code_et_check_code_hint));
        // Formats the sentence with the address and colours the first place the address appears in
        // the result.
        String text = getString(R.string.reset_password_input_check_code_tv_info_2_text, mPhoneNumberOrEmail);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xff327af3), text.indexOf(mPhoneNumberOrEmail), text.indexOf(mPhoneNumberOrEmail) + mPhoneNumberOrEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo2.setText(ss);
    }

    @Override
    public void showEmailRegisterMode() {
        mEtCheckCode.setHint(getString(R.string.reset_password_input_check_code_et_check_code_hint_2));
        String text = getString(R.string.reset_password_input_check_code_tv_info_2_text_2, mPhoneNumberOrEmail);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xff327af3), text.indexOf(mPhoneNumberOrEmail), text.indexOf(mPhoneNumberOrEmail) + mPhoneNumberOrEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo2.setText(ss);
    }

    @Override
    public void getCheckCodeSuccess() {
        // Each successful send restarts the countdown, which keeps resend disabled until it
        // finishes.
        mCountDownHelper.start();
    }

    @Override
    public void getCheckCodeFailure(Exception e) {
        mTvCheckCodeFailureInfo.setText(e.getMessage());
    }

    @Override
    public void checkCheckCodeSuccess() {
        // Moves on with the same address and closes this screen so Back does not return to code
        // entry.
        ResetPasswordInputPasswordFragment.start(getContext(), mPhoneNumberOrEmail);
        finish();
    }

    @Override
    public void checkCheckCodeFailure(Exception e) {
        mTvCheckCodeFailureInfo.setText(e.getMessage());
    }

    private void checkCode() {
        // Trimmed so spaces typed around the code are not sent to the presenter.
        String checkCode = mEtCheckCode.getText().toString().trim();
        getPresenter().checkCheckCode(mPhoneNumberOrEmail, checkCode);
    }

    /**
     * Opens this fragment inside ContainerActivity; the bundle keys must match the ones read in
     * initData.
     */
    public static void start(Context context, String phoneNumberOrEmail, RegisterMode registerMode) {
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_NUMBER_OR_EMAIL, phoneNumberOrEmail);
        bundle.putSerializable(REGISTER_MODE, registerMode);
        context.startActivity(ContainerActivity.getJumpIntent(context, ResetPasswordInputCheckCodeFragment.class, bundle));
    }
}
