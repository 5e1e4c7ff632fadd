/*
 * Second registration step: asks the server to send a check code to the account passed in the
 * start bundle, runs a two-minute resend countdown, and submits the typed code. initData reads the
 * username and mode and hands the mode to the presenter, which calls back
 * showPhoneNumberRegisterMode or showEmailRegisterMode; then it requests the first code. The
 * presenter reports back through getCheckCodeSuccess/Failure and registerSuccess/Failure. An
 * accepted code request starts the countdown, and a successful registration opens
 * RegisterSuccessFragment and closes this screen.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterInputCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.presenter.RegisterInputCheckCodePresenter;

public class RegisterInputCheckCodeFragment extends JCFragment<RegisterInputCheckCodePresenter> implements IRegisterInputCheckCodeContract.IView {
    /**
     * Bundle keys shared by start and initData, so both sides must change together.
     */
    private static final String USERNAME = "username";
    private static final String REGISTER_MODE = "registerMode";
    /**
     * Set only in initData from the bundle and read by both mode layouts, by resend and by
     * register, so all of these depend on initData having run with arguments.
     */
    private String mUsername;

    private TextView mTvInfo;
    private EditText mEtCheckCode;
    private TextView mTvCheckCodeFailureInfo;
    private TextView mTvSendCheckCode;
    private Button mBtnNext;

    /**
     * Counts down 120000 ms (2 × 60 × 1000) in 1000 ms steps. The resend link stays disabled on
     * every tick until onFinish enables it again and restores its label.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(1000 * 60 * 2, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mTvSendCheckCode.setEnabled(false);
            // Integer division floors the value, so 119500 ms left shows as 119. Traced: finalStr
            // is "119 s", start is 0 and end is 3, so the digits get the larger size and the first
            // colour, and " s" gets the second colour.
            final String numberStr = millisUntilFinished / 1000 + "";
            String finalStr = numberStr + " s";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(finalStr);
            int start = finalStr.indexOf(numberStr);
            int end = finalStr.indexOf(numberStr) + numberStr.length();
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px28)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF4B7EFF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFDCDFE6), end, finalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSendCheckCode.setText(spannableStringBuilder);
        }

        @Override
        public void onFinish() {
            mTvSendCheckCode.setEnabled(true);
            mTvSendCheckCode.setText(getString(R.string.login_btn_send_check_code_text_2));
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown together with the view it updates.
        mCountDownHelper.stop();
    }

    @Override
    public void initJCView() {
        mTvInfo = findViewByID(R.id.tv_info);
        mEtCheckCode = findViewByID(R.id.et_check_code);
        mTvCheckCodeFailureInfo = findViewByID(R.id.tv_check_code_failure_info);
        mTvSendCheckCode = findViewByID(R.id.tv_send_check_code);
        mBtnNext = findViewByID(R.id.btn_next);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_back).setOnClickListener(mOnClickListener);
        mTvSendCheckCode.setOnClickListener(mOnClickListener);
        mBtnNext.setOnClickListener(mOnClickListener);
        mEtCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the previous error, and Next is enabled only while the field
                // holds text.
                mTvCheckCodeFailureInfo.setText("");
                mBtnNext.setEnabled(!TextUtils.isEmpty(mEtCheckCode.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments no code is requested and mUsername stays null.
            return;
        }
        mUsername = bundle.getString(USERNAME);
        // The resend link starts enabled; it is disabled only once getCheckCodeSuccess starts the
        // countdown.
        mTvSendCheckCode.setEnabled(true);
        RegisterMode registerMode = (RegisterMode) bundle.getSerializable(REGISTER_MODE);
        // The mode is set first so the hint and info text are in place, then the first code is
        // requested without a tap.
        getPresenter().setRegisterMode(registerMode);
        getPresenter().getCheckCode(mUsername);
    }

    @Override
    public void showPhoneNumberRegisterMode() {
        // Both modes use numeric input with at most 10 characters; they differ only in hint and
        // info string.
        mEtCheckCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtCheckCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mEtCheckCode.setHint(getString(R.string.login_et_password_hint_2));

        String notification = getString(R.string.register_input_check_code_tv_info_text, mUsername);
        Spannable spannable = new SpannableString(notification);
        // Colours the username inside the formatted message at its first occurrence. The string
        // resource must contain the username, because indexOf would give -1 and setSpan would
        // throw.
        spannable.setSpan(new ForegroundColorSpan(0xFF327AF3), notification.indexOf(mUsername),
                notification.indexOf(mUsername) + mUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo.setText(spannable);
    }

    @Override
    public void showEmailRegisterMode() {
        mEtCheckCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtCheckCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mEtCheckCode.setHint(getString(R.string.login_et_password_hint_3));

        String notification = getString(R.string.register_input_check_code_tv_info_text_2, mUsername);
        Spannable spannable = new SpannableString(notification);
        spannable.setSpan(new ForegroundColorSpan(0xFF327AF3), notification.indexOf(mUsername),
                notification.indexOf(mUsername) + mUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo.setText(spannable);
    }

    @Override
    public void getCheckCodeSuccess() {
        // The countdown starts only after the server accepted the request; on failure the link
        // stays usable and the message is shown.
        mCountDownHelper.start();
    }

    @Override
    public void getCheckCodeFailure(Exception e) {
        mTvCheckCodeFailureInfo.setText(e.getMessage());
    }

    @Override
    public void registerSuccess(UserBean userBean) {
        startActivity(ContainerActivity.getJumpIntent(getContext(), RegisterSuccessFragment.class));
        finish();
    }

    @Override
    public void registerFailure(Exception e) {
        // Clearing the field fires the watcher, which empties the error line and disables Next.
        // The message is set afterwards, so it stays visible. When the exception has no message, a
        // fixed string is shown instead.
        mEtCheckCode.setText("");
        mTvCheckCodeFailureInfo.setText(TextUtils.isEmpty(e.getMessage()) ? getString(R.string.register_input_check_code_tv_check_code_failure_info_text_1) : e.getMessage());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_input_check_code;
    }

    private void register() {
        // Trimmed so that surrounding spaces do not reach checkCheckCode.
        String checkCode = mEtCheckCode.getText().toString().trim();
        getPresenter().checkCheckCode(mUsername, checkCode);
    }

    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_send_check_code:
                    // Resend is ignored when no username came with the arguments.
                    if (TextUtils.isEmpty(mUsername)) {
                        return;
                    }
                    getPresenter().getCheckCode(mUsername);
                    break;
                case R.id.btn_next:
                    register();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs the username and mode under the same keys initData reads, then opens this fragment
     * inside ContainerActivity.
     */
    public static void start(Context context, String username, RegisterMode registerMode) {
        Bundle bundle = new Bundle();
        bundle.putString(USERNAME, username);
        bundle.putSerializable(REGISTER_MODE, registerMode);
        context.startActivity(ContainerActivity.getJumpIntent(context, RegisterInputCheckCodeFragment.class, bundle));
    }

}
