/*
 * First registration step: collects a phone number or email plus the characters shown in a
 * server-generated picture, then routes to the next screen. Register checks the username locally
 * first, then asks the presenter to verify the picture code. On success,
 * checkPictureCheckCodeSuccess asks whether the account exists, and userExist or userNotExist
 * opens RegisterUserExistFragment or RegisterInputCheckCodeFragment and closes this screen. The
 * presenter holds the current mode, which this screen reads back through getRegisterMode. The show
 * methods for each mode reset both fields and their limits.
 */
package com.mivato.controller.login.view.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterInputPictureCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.presenter.RegisterInputPictureCheckCodePresenter;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.image.ImageLoadUtil;

import java.util.Locale;

public class RegisterInputPictureCheckCodeFragment extends JCFragment<RegisterInputPictureCheckCodePresenter> implements IRegisterInputPictureCheckCodeContract.IView {

    // the current time is appended so that a fresh picture is loaded each time
    private static final String PICTURE_CHECK_CODE_URL = "https://gateway.example/usergateway/user/users/getValidatePic?currentTime=";
    /**
     * Opened in WebActivity from the two clickable spans built by initAgreementView.
     */
    private static final String USER_AGREEMENT = "https://agreement.example/userAgreement.html";
    private static final String USER_PRIVACY = "https://agreement.example/userPrivacy.html";

    private EditText mEtUsername;
    private TextView mTvUsernameFailureInfo;
    private EditText mEtPictureCheckCode;
    private ImageView mIvPictureCheckCode;
    private TextView mTvPictureCheckCodeFailureInfo;
    private Button mBtnRegister;
    private TextView mTvChangeRegisterMode;

    @Override
    public void initJCView() {
        mEtUsername = (EditText) findViewByID(R.id.et_username);
        mTvUsernameFailureInfo = (TextView) findViewByID(R.id.tv_username_failure_info);
        mEtPictureCheckCode = (EditText) findViewByID(R.id.et_picture_check_code);
        mIvPictureCheckCode = (ImageView) findViewByID(R.id.iv_picture_check_code);
        mTvPictureCheckCodeFailureInfo = (TextView) findViewByID(R.id.tv_picture_check_code_failure_info);
        mBtnRegister = (Button) findViewByID(R.id.btn_register);
        // The agreement view is kept only as a local; initAgreementView turns its layout text into
        // links once.
        TextView mTvAgreement = findViewByID(R.id.tv_agreement);
        initAgreementView(mTvAgreement);
        mTvChangeRegisterMode = (TextView) findViewByID(R.id.tv_change_register_mode);
    }

    @Override
    public void setListener() {
        // Until a mode callback arrives, the username field is numeric with a 20-character limit,
        // the same setup as phone mode.
        mEtPictureCheckCode.setFilters(MivatoUtil.getInputFilters(10));
        mEtUsername.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        findViewByID(R.id.iv_back).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_change_register_mode).setOnClickListener(mOnClickListener);
        mIvPictureCheckCode.setOnClickListener(mOnClickListener);
        // A single watcher serves both fields: any edit clears both error lines, and Register is
        // enabled only while neither field is empty.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvUsernameFailureInfo.setText("");
                mTvPictureCheckCodeFailureInfo.setText("");
                mBtnRegister.setEnabled(btnRegisterEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEtUsername.addTextChangedListener(textWatcher);
        mEtPictureCheckCode.addTextChangedListener(textWatcher);
        mBtnRegister.setOnClickListener(mOnClickListener);
        findViewByID(R.id.rl_root).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // The first picture is requested as soon as data loads. It is fetched again the same way
        // on tap, on retry and after a rejected code.
        ImageLoadUtil.SINGLETON.loadImage(getContext(), PICTURE_CHECK_CODE_URL + System.currentTimeMillis(), mIvPictureCheckCode);
    }

    @Override
    protected void tryAgain() {
        // Retry returns from the error page to the form, drops the old picture message and fetches
        // a new picture.
        showContentView();
        mTvPictureCheckCodeFailureInfo.setText("");
        ImageLoadUtil.SINGLETON.loadImage(getContext(), PICTURE_CHECK_CODE_URL + System.currentTimeMillis(), mIvPictureCheckCode);
    }

    @Override
    public void showPhoneNumberRegisterMode() {
        // Filters are replaced, not added, so switching back swaps the 50-character email limit
        // for 20. setInputType installs a numeric key listener in place of the email one.
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Clearing the fields fires the watcher, which also clears the error lines and disables
        // Register.
        mEtUsername.setText("");
        mEtUsername.setHint(getString(R.string.register_input_check_code_et_username_hint));
        mEtUsername.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtPictureCheckCode.setText("");
        mTvChangeRegisterMode.setText(getString(R.string.register_input_check_code_tv_change_register_mode_text));
    }

    @Override
    public void showEmailRegisterMode() {
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mEtUsername.setText("");
        mEtUsername.setHint(getString(R.string.register_input_check_code_et_username_hint_2));
        // Typing is limited to ASCII letters, digits and @ . - _; any other character is dropped.
        // getInputType asks the keyboard for an email text layout.
        mEtUsername.setKeyListener(new DigitsKeyListener(Locale.CHINA) {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.-_".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
        });
        mEtPictureCheckCode.setText("");
        mTvChangeRegisterMode.setText(getString(R.string.register_input_check_code_tv_change_register_mode_text_2));
    }

    @Override
    public void checkPictureCheckCodeSuccess() {
        // Reached only after the picture code was accepted; the account check uses the username
        // exactly as typed, not trimmed.
        getPresenter().judgeUserExist(mEtUsername.getText().toString());
    }

    @Override
    public void checkPictureCheckCodeFailure(Exception e) {
        // When preHandleExceptionToast returns true, the form is left unchanged. Otherwise the
        // field is cleared before the message is set, so the watcher's clearing does not erase the
        // message; then a new picture is fetched.
        if (preHandleExceptionToast(e)) return;
        mEtPictureCheckCode.setText("");
        mTvPictureCheckCodeFailureInfo.setText(getString(R.string.register_input_check_code_wrong_check_code));
        ImageLoadUtil.SINGLETON.loadImage(getContext(), PICTURE_CHECK_CODE_URL + System.currentTimeMillis(), mIvPictureCheckCode);
    }

    @Override
    public void userExist(UserBean userBean) {
        RegisterMode registerMode = getPresenter().getRegisterMode();
        String account = null;
        // The account passed on is the returned user's phone or email, matching the current mode;
        // for any other mode it stays null.
        if (registerMode == RegisterMode.PHONE_NUMBER) {
            account = userBean.getUserPhone();
        } else if (registerMode == RegisterMode.EMAIL) {
            account = userBean.getUserEmail();
        }
        RegisterUserExistFragment.start(getContext(), account, userBean.getUserName(), userBean.getImgUrl());
        finish();
    }

    @Override
    public void userNotExist() {
        // Passes the typed username and the current mode. RegisterInputCheckCodeFragment reads
        // both back from its bundle to pick its layout and request the first code.
        RegisterInputCheckCodeFragment.start(getContext(), mEtUsername.getText().toString(), getPresenter().getRegisterMode());
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_input_picture_check_code;
    }

    private void initAgreementView(final TextView mTvAgreement) {
        // Colours and links each phrase found in the layout text; only the first occurrence of
        // each phrase is linked. Both phrases must occur in the text, because indexOf would return
        // -1 and setSpan would throw.
        String agreementStr = mTvAgreement.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementStr);
        String clickStr = getString(R.string.register_input_check_code_user_agreement_text);
        // A click opens the agreement page; updateDrawState removes the underline and makes the
        // tap highlight transparent.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), USER_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                mTvAgreement.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }
        }, agreementStr.indexOf(clickStr), agreementStr.indexOf(clickStr) + clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF327AF3), agreementStr.indexOf(clickStr), agreementStr.indexOf(clickStr) + clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String clickStr2 = getString(R.string.register_input_check_code_privacy_policy_text);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), USER_PRIVACY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                mTvAgreement.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }
        }, agreementStr.indexOf(clickStr2), agreementStr.indexOf(clickStr2) + clickStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF327AF3), agreementStr.indexOf(clickStr2), agreementStr.indexOf(clickStr2) + clickStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgreement.setText(spannableStringBuilder);
    }

    private boolean btnRegisterEnable() {
        // Only emptiness is checked here; format checks wait until Register is tapped.
        if (TextUtils.isEmpty(mEtUsername.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(mEtPictureCheckCode.getText())) {
            return false;
        }
        return true;
    }

    private void checkPictureCheckCode() {
        RegisterMode registerMode = getPresenter().getRegisterMode();
        if (registerMode == RegisterMode.PHONE_NUMBER) {
            // Phone numbers must be exactly 11 characters; for example, 10 digits show the phone
            // error and nothing is sent. An email only needs to contain an '@'.
            if (mEtUsername.getText().length() != 11) {
                mTvUsernameFailureInfo.setText(getString(R.string.register_input_check_code_tv_username_failure_info_text));
                return;
            }
        } else {
            if (!mEtUsername.getText().toString().contains("@")) {
                mTvUsernameFailureInfo.setText(getString(R.string.register_input_check_code_tv_username_failure_info_text_2));
                return;
            }
        }
        // Only the picture code goes to the presenter here; the username follows later in
        // checkPictureCheckCodeSuccess.
        String pictureCheckCode = mEtPictureCheckCode.getText().toString();
        getPresenter().checkPictureCheckCode(pictureCheckCode);
    }

    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.ll_change_register_mode:
                    // The presenter holds the mode, so the switch goes through it rather than
                    // changing fields here.
                    getPresenter().changeRegisterMode();
                    break;
                case R.id.iv_picture_check_code:
                    ImageLoadUtil.SINGLETON.loadImage(getContext(), PICTURE_CHECK_CODE_URL + System.currentTimeMillis(), mIvPictureCheckCode);
                    break;
                case R.id.btn_register:
                    // The keyboard is hidden first, then validation runs; a local validation error
                    // stops the flow before any request.
                    KeyboardUtil.hideSoftKeyboard(getActivity());
                    checkPictureCheckCode();
                    break;
                case R.id.rl_root:
                    // Background taps hide the keyboard only when it is showing.
                    if (KeyboardUtil.isSoftKeyboardShown(getActivity())) {
                        KeyboardUtil.hideSoftKeyboard(getActivity());
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
