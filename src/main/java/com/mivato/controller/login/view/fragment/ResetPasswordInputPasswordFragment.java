/*
 * Final reset-password step: the user types a new password twice, and the presenter submits it for
 * the address passed in the arguments. An edit in either field clears that field's error and
 * enables Submit only when both fields are non-empty. Submit checks the trimmed password's format
 * first and then equality, showing the first failure under the matching field; only after both
 * pass does it call resetPassword. On success a result screen opens, labelled by login state, and
 * this screen finishes; a failure shows a toast.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.contract.IResetPasswordInputPasswordContract;
import com.mivato.controller.login.presenter.ResetPasswordInputPasswordPresenter;
import com.mivato.controller.util.UserManager;

import java.util.regex.Pattern;

public class ResetPasswordInputPasswordFragment extends JCFragment<ResetPasswordInputPasswordPresenter> implements IResetPasswordInputPasswordContract.IView {

    /**
     * Key written by start and read back in initData.
     */
    private static final String PHONE_NUMBER_OR_EMAIL = "phoneNumberOrEmail";

    private EditText mEtPassword;

    private TextView mTvPasswordFailureInfo;

    private EditText mEtConfirmPassword;

    private TextView mTvConfirmPasswordFailureInfo;

    private Button mBtnSubmit;

    /**
     * Stays null when the fragment is started without arguments.
     */
    private String mPhoneNumberOrEmail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_password_input_password;
    }

    @Override
    public void initJCView() {
        mEtPassword = (EditText) findViewByID(R.id.et_password);
        mTvPasswordFailureInfo = (TextView) findViewByID(R.id.tv_password_failure_info);
        mEtConfirmPassword = (EditText) findViewByID(R.id.et_confirm_password);
        mTvConfirmPasswordFailureInfo = (TextView) findViewByID(R.id.tv_confirm_password_failure_info);
        mBtnSubmit = (Button) findViewByID(R.id.btn_submit);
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
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvPasswordFailureInfo.setText("");
                // Both watchers apply the same rule, so Submit's state always reflects both
                // fields, whichever one changed last.
                mBtnSubmit.setEnabled(!TextUtils.isEmpty(mEtPassword.getText()) && !TextUtils.isEmpty(mEtConfirmPassword.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvConfirmPasswordFailureInfo.setText("");
                mBtnSubmit.setEnabled(!TextUtils.isEmpty(mEtPassword.getText()) && !TextUtils.isEmpty(mEtConfirmPassword.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mEtPassword.getText().toString().trim();
                String confirmPassword = mEtConfirmPassword.getText().toString().trim();
                // Accepts 8 to 16 characters that contain a digit and a non-digit, or a letter and
                // a non-letter. The lookaheads run from position 0, before ^ anchors the length
                // check. Example: "abcd1234" passes, while "abcdefgh" and "12345678" fail both
                // alternatives.
                if (!Pattern.matches("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$", password)) {
                    mTvPasswordFailureInfo.setText(getString(R.string.reset_password_input_password_tv_password_failure_info_text));
                    return;
                }

                // The values are compared after trimming, so trailing spaces in only one field
                // still count as a match.
                if (!TextUtils.equals(password, confirmPassword)) {
                    mTvConfirmPasswordFailureInfo.setText(getString(R.string.reset_password_input_password_tv_confirm_password_failure_info_text));
                    return;
                }
                // confirmPassword equals password at this point, so either value sends the same
                // string.
                getPresenter().resetPassword(mPhoneNumberOrEmail, confirmPassword);
            }
        });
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
    }

    @Override
    public void resetPasswordSuccess() {
        // Only the back-button label differs between logged-in and logged-out users; the image and
        // the message are the same.
        if (UserManager.SINGLETON.isLogin()) {
            UpdateUserInfoResultFragment.start(getContext(), R.drawable.register_iv_result_src, getString(R.string.update_user_info_result_tv_result_text_success_1), getString(R.string.update_user_info_result_btn_back_text));
        } else {
            UpdateUserInfoResultFragment.start(getContext(), R.drawable.register_iv_result_src, getString(R.string.update_user_info_result_tv_result_text_success_1), getString(R.string.update_user_info_result_btn_back_text_2));
        }
        // Closes this screen after opening the result screen so Back does not return to the form.
        finish();
    }

    @Override
    public void resetPasswordFailure(Exception e) {
        // Errors here go to a toast rather than to the inline failure labels.
        toastShort(e.getMessage());
    }

    /**
     * Opens this fragment in ContainerActivity with the address the previous step verified.
     */
    public static void start(Context context, String phoneNumberOrEmail) {
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_NUMBER_OR_EMAIL, phoneNumberOrEmail);
        context.startActivity(ContainerActivity.getJumpIntent(context, ResetPasswordInputPasswordFragment.class, bundle));
    }
}
