/*
 * Second step of a password reset: the user enters the code sent to a phone or email and checks
 * it. initData reads the username and AccountMode from the arguments, passes the mode to the
 * presenter and starts the EditView countdown straight away. showMobileModeView and
 * showEmailModeView set the hint and a tip with the username highlighted. Next sends the code to
 * the presenter, and on success ResetPwdFragment opens with the returned token. The get-code
 * button on the EditView requests another code.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.login.contract.IResetPwdCheckVerifCodeContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.presenter.ResetPwdCheckVerifCodePresenter;
import com.mivato.controller.login.util.LoginParameterUtil;
import com.mivato.controller.mine.view.widget.EditView;
import com.mivato.controller.util.ToastUtil;

public class ResetPwdCheckVerifCodeFragment extends JCFragment<ResetPwdCheckVerifCodePresenter>
        implements IResetPwdCheckVerifCodeContract.IView {

    private LinearLayout mLlRoot;
    private TextView mTvSendVerifCodeTip;
    private EditView mEvVerifcode;
    private Button mBtnNext;

    private String mUsername;
    private String mEncryptionUsername;
    private AccountMode mAccountMode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_pwd_check_verifcode;
    }

    @Override
    public void initJCView() {
        mLlRoot = findViewByID(R.id.ll_reset_pwd_check_verifcode_root);
        mTvSendVerifCodeTip = findViewByID(R.id.tv_reset_pwd_fill_in_send_verifcode_tip);
        mEvVerifcode = findViewByID(R.id.ev_reset_pwd_fill_in_verifcode);
        mBtnNext = findViewByID(R.id.btn_reset_pwd_fill_in_next);
    }

    @Override
    public void setListener() {
        mLlRoot.setOnClickListener(mOnClickListener);
        mBtnNext.setOnClickListener(mOnClickListener);
        // Next is enabled only while the code field is non-empty.
        mEvVerifcode.addOnTextChangeListener(new EditView.onTextChangeListener() {
            @Override
            public void onTextChange(CharSequence string, int start, int lengthBefore, int lengthAfter) {
                mBtnNext.setEnabled(!TextUtils.isEmpty(mEvVerifcode.getEditText()));
            }
        });
        // Re-requests a code for the same username and account mode received in the arguments.
        mEvVerifcode.setGetCodeClickListener(new EditView.OnGetCodeClickListener() {
            @Override
            public void onGetCodeClick() {
                getPresenter().getVerifCode(mUsername, mAccountMode);
            }
        });
    }

    @Override
    public void initData() {
        //读取传来的数据
        Bundle arguments = getArguments();
        // Missing arguments leave mUsername, mEncryptionUsername and mAccountMode null and start
        // no countdown.
        if (arguments == null) {
            return;
        }
        mUsername = arguments.getString(EXTRA_USERNAME);
        mEncryptionUsername = LoginParameterUtil.encryptionUsername(mUsername);
        mAccountMode = (AccountMode) arguments.getSerializable(EXTRA_ACCOUNT_MODE);

        getPresenter().setAccountMode(mAccountMode);
        // The countdown starts as soon as the screen opens.
        mEvVerifcode.startCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the EditView countdown along with the view.
        mEvVerifcode.stopCountDown();
    }

    @Override
    public void getVerifCodeSuccess() {

    }

    @Override
    public void showVerifCodeInvalidTip(String tip) {
        mEvVerifcode.setErrorText(tip);
    }

    @Override
    public void stopCountDownHelperAndResetView() {
        mEvVerifcode.stopCountDownAndResetView();
    }

    @Override
    public void showMobileModeView() {
        mEvVerifcode.setHintText(getString(R.string.reset_pwd_et_sms_verifcode));
        sendVerifCodeTipStyleUI(getString(R.string.reset_pwd_tv_send_mobile_verifcode_tip, mEncryptionUsername));
    }

    @Override
    public void showEmailModeView() {
        mEvVerifcode.setHintText(getString(R.string.reset_pwd_et_mail_verifcode));
        sendVerifCodeTipStyleUI(getString(R.string.reset_pwd_tv_send_email_verifcode_tip, mEncryptionUsername));
    }

    @Override
    public void getVerifCodeFailure(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void checkVerifCodeSuccess(String token) {
        // Passes the token plus this class's simple name as the source of the reset.
        ResetPwdFragment.start(getContext(), token, ResetPwdCheckVerifCodeFragment.class.getSimpleName());
    }

    @Override
    public void checkVerifCodeFailure(String message) {
        ToastUtil.show(message);
    }

    /**
     * Tapping the root hides the keyboard if it is shown; the Next button runs next().
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_reset_pwd_check_verifcode_root:
                    if (KeyboardUtil.isKeyboardShown(getActivity())) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    break;
                case R.id.btn_reset_pwd_fill_in_next:
                    next();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The code is sent as entered, without trimming.
     */
    private void next() {
        String verifCode = mEvVerifcode.getEditText();
        getPresenter().checkVerifCode(mUsername, verifCode);
    }

    /**
     * Colours the first occurrence of mEncryptionUsername inside the tip in opaque blue (ARGB
     * 0xff327af3). For example, if the name starts at index 8 and is 11 characters long, the span
     * covers indices 8 to 19, end exclusive.
     */
    private void sendVerifCodeTipStyleUI(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(0xff327af3),
                text.indexOf(mEncryptionUsername),
                text.indexOf(mEncryptionUsername) + mEncryptionUsername.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSendVerifCodeTip.setText(spannableString);
    }

    private static final String EXTRA_USERNAME = "username";
    private static final String EXTRA_ACCOUNT_MODE = "accountMode";
    /**
     * The username is stored with putSerializable and read back with getString under the same key.
     * The fragment is opened inside ContainerActivity.
     */
    public static void start(Context context, String username, AccountMode accountMode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USERNAME, username);
        bundle.putSerializable(EXTRA_ACCOUNT_MODE, accountMode);
        Intent intent = ContainerActivity.getJumpIntent(context, ResetPwdCheckVerifCodeFragment.class, bundle);
        context.startActivity(intent);
    }
}
