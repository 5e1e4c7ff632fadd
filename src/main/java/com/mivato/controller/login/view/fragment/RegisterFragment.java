/*
 * Runs the account registration screen as the view side of a presenter. The user enters a phone
 * number or email plus a verification code, and each input event is handed to the presenter. The
 * presenter answers through the IView callbacks here: it switches the input mode, shows field
 * errors, starts or stops the code countdown, or moves to the success, reset-password or
 * user-exists screens. register() puts up a loading view, and every callback that ends a
 * registration attempt calls showContentView to take it down.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.login.contract.IRegisterContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.login.presenter.RegisterPresenter;
import com.mivato.controller.mine.enums.ModeType;
import com.mivato.controller.mine.view.widget.EditView;
import com.mivato.controller.util.ToastUtil;

public class RegisterFragment extends JCFragment<RegisterPresenter> implements IRegisterContract.IView {
    private RelativeLayout mRlRoot;
    private EditView mEvUsername;
    private EditView mEvVerifCode;
    private Button mBtnRegister;
    private TextView mTvContract;
    private TextView mTvTriggerRegisterMode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void initJCView() {
        mRlRoot = findViewByID(R.id.rl_register_root);
        mEvUsername = findViewByID(R.id.ev_register_username);
        mEvVerifCode = findViewByID(R.id.ev_register_verifcode);
        mBtnRegister = findViewByID(R.id.btn_register);
        mTvContract = findViewByID(R.id.tv_register_contract);
        mTvTriggerRegisterMode = findViewByID(R.id.tv_register_trigger_register_mode);
    }

    @Override
    public void setListener() {
        // All three clickable views share one listener, which picks the action by view id.
        mRlRoot.setOnClickListener(mOnClickListener);
        mBtnRegister.setOnClickListener(mOnClickListener);
        mTvTriggerRegisterMode.setOnClickListener(mOnClickListener);
        // Both fields call etTextChange, so the register button's enabled state is recomputed
        // after every edit to either field.
        mEvUsername.addOnTextChangeListener(new EditView.onTextChangeListener() {
            @Override
            public void onTextChange(CharSequence s, int start, int before, int count) {
                etTextChange();
            }
        });
        mEvVerifCode.addOnTextChangeListener(new EditView.onTextChangeListener() {
            @Override
            public void onTextChange(CharSequence s, int start, int before, int count) {
                etTextChange();
            }
        });
        mEvVerifCode.setGetCodeClickListener(new EditView.OnGetCodeClickListener() {
            @Override
            public void onGetCodeClick() {
                // Any running countdown is cleared before a new code is requested; the countdown
                // only restarts in getVerifCodeSuccess.
                mEvVerifCode.stopCountDownAndResetView();
                String username = mEvUsername.getEditText();
                getPresenter().getVerifCode(username);
            }
        });
    }
    @Override
    public void initData() {
        // Needs mTvContract, so it depends on initJCView having bound the views already.
        registerContractUIStyle(mTvContract);
        //开屏注册模式是:手机号和验证码
        getPresenter().setRegisterMode(AccountMode.MOBILE, VerifMode.VERIF_CODE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground cancels the countdown and resets the code field, so an old
        // countdown is never resumed.
        mEvVerifCode.stopCountDownAndResetView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown without resetting the view, because the views are being torn down.
        stopCountDownHelper();
    }

    @Override
    public void showMobileAndVerifCodeView() {
        mEvUsername.showModeView(ModeType.PHONE);
        mEvVerifCode.showModeView(ModeType.AUTH_CODE);

        // The toggle label offers the other mode: in phone mode it shows the email text and icon,
        // and the reverse holds in showEmailAndVerifCodeView.
        mTvTriggerRegisterMode.setText(R.string.register_tv_trigger_email_register);
        mTvTriggerRegisterMode.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.register_tv_email), null, null, null);
    }

    @Override
    public void showEmailAndVerifCodeView() {
        mEvUsername.showModeView(ModeType.EMAIL);
        mEvVerifCode.showModeView(ModeType.AUTH_CODE);

        mTvTriggerRegisterMode.setText(R.string.register_tv_trigger_mobile_register);
        mTvTriggerRegisterMode.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.register_tv_mobile), null, null, null);
    }

    @Override
    public void showUsernameInvalidTip(String tip) {
        // Clears the loading view that register() showed before the error is placed on the field.
        showContentView();
        mEvUsername.setErrorText(tip);
    }

    @Override
    public void showVerifCodeInvalidTip(String tip) {
        showContentView();
        mEvVerifCode.setErrorText(tip);
    }

    @Override
    public void stopCountDownHelper() {
        // Only stops the timer, leaving the field as it is; stopCountDownHelperAndResetView also
        // restores the field's view.
        mEvVerifCode.stopCountDown();
    }

    @Override
    public void stopCountDownHelperAndResetView() {
        mEvVerifCode.stopCountDownAndResetView();
    }

    @Override
    public void jumpToUserExitsPage(String account, String title, String tip) {
        showContentView();
        RegisterUserExistFragment.start(getContext(), account, title, tip);
    }

    /**
     * 验证码获取成功
     */
    @Override
    public void getVerifCodeSuccess() {
        // The countdown starts only once the presenter reports the code was sent, so a failed
        // request leaves the get-code control usable.
        mEvVerifCode.startCountDown();
    }

    /**
     * 验证码获取失败
     */
    @Override
    public void getVerifCodeFailure(String message) {
        ToastUtil.show(message);
    }

    /**
     * 注册成功，跳转到注册成功界面
     */
    @Override
    public void jumpToRegisterSuccess() {
        showContentView();
        RegisterSuccessFragment.start(getContext(),
                getString(R.string.register_tv_account_register), getString(R.string.register_tv_register_success));
    }

    /**
     * 跳转到修改密码页面
     */
    @Override
    public void jumpToResetPwd(String username) {
        showContentView();
        ToastUtil.show(getString(R.string.register_toast_register_account_success));
        // Passes this class's simple name as the caller tag, so ResetPwdFragment can tell which
        // screen opened it.
        ResetPwdFragment.start(getContext(), username, RegisterFragment.class.getSimpleName());
    }

    /**
     * 注册失败
     */
    @Override
    public void registerFailure(String message) {
        showContentView();
        ToastUtil.show(message);
    }

    private void register() {
        // Hides the keyboard, reads both fields and shows the loading view before the presenter
        // call. One of the result callbacks must then call showContentView.
        KeyboardUtil.hideKeyboard(getActivity());
        String username = mEvUsername.getEditText();
        String verifCode = mEvVerifCode.getEditText();
        showLoadingView();
        getPresenter().register(username, verifCode);
    }


    private void etTextChange() {
        // The presenter alone decides whether both current inputs allow registration.
        boolean isBtnEnable = getPresenter().getRegisterBtnEnable(
                mEvUsername.getEditText(), mEvVerifCode.getEditText());
        mBtnRegister.setEnabled(isBtnEnable);
    }

    private void registerContractUIStyle(TextView tvContract) {
        // Both clickable phrases are found by indexOf in the text the layout provides, and only
        // their first occurrence is styled. Each phrase must be in that text: indexOf returns -1
        // otherwise, and setSpan rejects the range. Example: with the phrase "Terms" at index 9,
        // the span covers 9 to 14.
        String contract = tvContract.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(contract);

        String strContractAgreement = getString(R.string.register_tv_contract_agreement);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String userProtocolUrl = "https://agreement.example/userAgreement.html";
                WebActivity.start(getContext(), userProtocolUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // A transparent highlight stops the tapped phrase from flashing a background.
                // Removing the underline leaves colour as the only link cue.
                tvContract.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }

        }, contract.indexOf(strContractAgreement), contract.indexOf(strContractAgreement) + strContractAgreement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours exactly the same range as the clickable span above.
        builder.setSpan(new ForegroundColorSpan(0xFF327AF3), contract.indexOf(strContractAgreement),
                contract.indexOf(strContractAgreement) + strContractAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String strPrivacy = getString(R.string.register_tv_contract_privacy);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String userProtocolUrl = "https://agreement.example/userPrivacy.html";
                WebActivity.start(getContext(), userProtocolUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                tvContract.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }

        }, contract.indexOf(strPrivacy), contract.indexOf(strPrivacy) + strPrivacy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFF327AF3), contract.indexOf(strPrivacy),
                contract.indexOf(strPrivacy) + strPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //可以点击
        tvContract.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the movement method is what makes the spans respond to taps. Without it the
        // ClickableSpans would be drawn but never clicked.
        tvContract.setText(builder);
    }

    /**
     * Clicks arrive through onNotRepeatClick. Any id not listed falls through the switch and does
     * nothing.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_register:
                    register();
                    break;
                case R.id.rl_register_root:
                    if (KeyboardUtil.isKeyboardShown(getActivity())) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    break;
                case R.id.tv_register_trigger_register_mode:
                    getPresenter().triggerRegisterMode();
                    break;
            }
        }
    };

    public static void start(Context context) {
        // Opens this fragment inside ContainerActivity with no arguments.
        Intent intent = ContainerActivity.getJumpIntent(context, RegisterFragment.class);
        context.startActivity(intent);
    }
}
