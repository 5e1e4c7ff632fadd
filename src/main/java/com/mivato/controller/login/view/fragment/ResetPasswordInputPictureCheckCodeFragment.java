/*
 * Runs the first step of a password reset: the user types a phone number or email plus the text
 * shown in a picture loaded from the server, and the screen checks both before moving on. initData
 * loads the picture and hands the mode from the launch Bundle to the presenter, and
 * getRegisterMode then steers validation and the field setup in showPhoneNumberRegisterMode or
 * showEmailRegisterMode. Tapping next runs local checks and asks the presenter to verify the
 * picture code; checkPictureCheckCodeSuccess chains to judgeUserExist, and userExist opens
 * ResetPasswordSendCheckCodeFragment with the account's phone or email. The failure callbacks
 * clear the code field and fetch a new picture, except when preHandleExceptionToast takes the
 * picture-code error.
 */
package com.mivato.controller.login.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IResetPasswordInputPictureCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.presenter.ResetPasswordInputPictureCheckCodePresenter;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;

import java.util.Locale;

public class ResetPasswordInputPictureCheckCodeFragment extends JCFragment<ResetPasswordInputPictureCheckCodePresenter> implements IResetPasswordInputPictureCheckCodeContract.IView {
    /**
     * Bundle key written by start and read back by initData.
     */
    private static final String REGISTER_MODE = "registerMode";
    private TextView mTvInfo2;
    private EditText mEtUsername;
    private TextView mTvUsernameFailureInfo;
    private EditText mEtPictureCheckCode;
    private ImageView mIvPictureCheckCode;
    private TextView mTvPictureCheckCodeFailureInfo;
    private Button mBtnNext;

    @Override
    public void initJCView() {
        mTvInfo2 = findViewByID(R.id.tv_info_2);
        mEtUsername = findViewByID(R.id.et_username);
        mTvUsernameFailureInfo = findViewByID(R.id.tv_username_failure_info);
        mEtPictureCheckCode = findViewByID(R.id.et_picture_check_code);
        mIvPictureCheckCode = findViewByID(R.id.iv_picture_check_code);
        mTvPictureCheckCodeFailureInfo = findViewByID(R.id.tv_picture_check_code_failure_info);
        mBtnNext = findViewByID(R.id.btn_next);
    }

    @Override
    public void setListener() {
        TitleBar titleBar = findViewByID(R.id.title_bar);
        // The title bar's back image closes this screen.
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvPictureCheckCode.setOnClickListener(mOnClickListener);

        // One watcher serves both fields, so an edit in either one clears both error messages and
        // recomputes whether next is enabled; a message from the last attempt goes away as soon as
        // the user edits.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvUsernameFailureInfo.setText("");
                mTvPictureCheckCodeFailureInfo.setText("");
                mBtnNext.setEnabled(btnNextEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mEtUsername.addTextChangedListener(textWatcher);
        mEtPictureCheckCode.addTextChangedListener(textWatcher);

        mBtnNext.setOnClickListener(mOnClickListener);

        // Taps on the root layout outside the fields dismiss the soft keyboard.
        findViewByID(R.id.ll_root).setOnClickListener(mOnClickListener);
    }

    /**
     * Shared click handler for the picture, the next button and the root layout; clicks reach
     * onNotRepeatClick through PreventRepeatOnClickListener and are split by view id.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    KeyboardUtil.hideSoftKeyboard(getActivity());
                    checkPictureCheckCode();
                    break;
                case R.id.iv_picture_check_code:
                    // Reload the picture check code; the timestamp defeats caching
                    String loginUrl = "https://gateway.example/usergateway/user/users/getValidatePic?currentTime=" + System.currentTimeMillis();
                    ImageLoadUtil.SINGLETON.loadImage(getContext(), loginUrl, mIvPictureCheckCode);
                    break;
                case R.id.ll_root:
                    if (KeyboardUtil.isSoftKeyboardShown(getActivity())) {
                        KeyboardUtil.hideSoftKeyboard(getActivity());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure, showing its message under the username:
     * phone mode needs exactly 11 characters, so a 10-digit entry stops here, and email mode needs
     * an @. A logged-in user must also type the same phone or email stored for the account. Only
     * after these pass is the picture code handed to the presenter.
     */
    private void checkPictureCheckCode() {
        // Without launch arguments initData never set a mode, so nothing is validated or sent.
        if (getArguments() == null) {
            return;
        }
        if (getPresenter().getRegisterMode() == RegisterMode.PHONE_NUMBER) {
            if (mEtUsername.getText().length() != 11) {
                mTvUsernameFailureInfo.setText(getString(R.string.register_input_check_code_tv_username_failure_info_text));
                return;
            }
        } else if (getPresenter().getRegisterMode() == RegisterMode.EMAIL) {
            if (!mEtUsername.getText().toString().contains("@")) {
                mTvUsernameFailureInfo.setText(getString(R.string.register_input_check_code_tv_username_failure_info_text_2));
                return;
            }
        }
        // 如果用户已登录
        if (UserManager.SINGLETON.isLogin()) {
            if (getPresenter().getRegisterMode() == RegisterMode.PHONE_NUMBER) {  // 使用手机注册
                if (!mEtUsername.getText().toString().equals(UserManager.SINGLETON.getUserPhoneNumber())) {
                    mTvUsernameFailureInfo.setText(getString(R.string.register_input_check_code_tv__input_phone_equal_to_user_phone));
                    return;
                }
            } else if (getPresenter().getRegisterMode() == RegisterMode.EMAIL) {  // 使用邮箱注册
                if (!mEtUsername.getText().toString().equals(UserManager.SINGLETON.getUserEmail())) {
                    mTvUsernameFailureInfo.setText(getString(R.string.register_input_check_code_tv__input_email_equal_to_user_email));
                    return;
                }
            }
        }

        String checkCode = mEtPictureCheckCode.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            mTvPictureCheckCodeFailureInfo.setText(R.string.register_input_check_code_et_hint_check_code);
        }

        getPresenter().checkPictureCheckCode(checkCode);
    }

    /**
     * Next is enabled only when both the username and the picture code hold at least one
     * character; their content is checked later, on click.
     */
    private boolean btnNextEnable() {
        if (TextUtils.isEmpty(mEtUsername.getText())) {
            return false;
        }

        if (TextUtils.isEmpty(mEtPictureCheckCode.getText())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void initData() {
        // The picture is requested before the arguments are read, so it appears even when the
        // Bundle is missing.
        String loginUrl = "https://gateway.example/usergateway/user/users/getValidatePic?currentTime=" + System.currentTimeMillis();
        ImageLoadUtil.SINGLETON.loadImage(getContext(), loginUrl, mIvPictureCheckCode);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // The presenter keeps the mode; every later branch in this class reads it back through
        // getRegisterMode.
        RegisterMode registerMode = (RegisterMode) bundle.getSerializable(REGISTER_MODE);
        getPresenter().setRegisterMode(registerMode);
    }

    @Override
    public void showPhoneNumberRegisterMode() {
        // Phone mode caps input at 20 characters and brings up a numeric keyboard; the exact
        // 11-character rule is enforced only in checkPictureCheckCode.
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mEtUsername.setHint(getString(R.string.register_input_check_code_et_username_hint));
        mEtUsername.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTvInfo2.setText(getString(R.string.reset_password_input_picture_check_code_tv_info_2_text));
    }

    @Override
    public void showEmailRegisterMode() {
        // Email mode allows up to 50 characters.
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mEtUsername.setHint(getString(R.string.register_input_check_code_et_username_hint_2));

        // 只允许数字，大小写字母，部分特殊字符输入
        mEtUsername.setKeyListener(new DigitsKeyListener(Locale.CHINA) {
            @Override
            protected char[] getAcceptedChars() {
                String digitsLimite = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.-_";
                final char[] mDigitsLimites = digitsLimite.toCharArray();
                return mDigitsLimites;
            }

            @SuppressLint("WrongConstant")
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
        });

        mTvInfo2.setText(getString(R.string.reset_password_input_picture_check_code_tv_info_2_text_2));
    }

    @Override
    public void checkPictureCheckCodeSuccess() {
        // Next stage after a passed picture check: the typed phone or email goes to
        // judgeUserExist.
        getPresenter().judgeUserExist(mEtUsername.getText().toString());
    }


    @Override
    public void checkPictureCheckCodeFailure(Exception e) {
        // If preHandleExceptionToast reports the error as handled, the field and picture are left
        // as they are; otherwise the entry is cleared, the wrong-code message is shown and a new
        // picture is loaded under a fresh timestamp.
        if (preHandleExceptionToast(e)) {
            return;
        }
        mEtPictureCheckCode.setText("");
        mTvPictureCheckCodeFailureInfo.setText(getString(R.string.register_input_check_code_wrong_check_code));
        String loginUrl = "https://gateway.example/usergateway/user/users/getValidatePic?currentTime=" + System.currentTimeMillis();
        ImageLoadUtil.SINGLETON.loadImage(getContext(), loginUrl, mIvPictureCheckCode);
    }

    @Override
    public void userExist(UserBean user) {
        // The value passed on comes from the returned UserBean, not from the text field, and stays
        // null if the mode is neither phone nor email.
        String phoneNumberOrEmail = null;
        if (getPresenter().getRegisterMode() == RegisterMode.PHONE_NUMBER) {
            phoneNumberOrEmail = user.getUserPhone();
        } else if (getPresenter().getRegisterMode() == RegisterMode.EMAIL) {
            phoneNumberOrEmail = user.getUserEmail();
        }
        ResetPasswordSendCheckCodeFragment.start(getContext(), phoneNumberOrEmail, getPresenter().getRegisterMode());
        finish();
    }

    @Override
    public void userNotExist(Exception e) {
        mEtPictureCheckCode.setText("");
        // The exception's message is shown as it is under the username; because the code field is
        // emptied, a new picture is loaded for the next attempt.
        mTvUsernameFailureInfo.setText(e.getMessage());
        String loginUrl = "https://gateway.example/usergateway/user/users/getValidatePic?currentTime=" + System.currentTimeMillis();
        ImageLoadUtil.SINGLETON.loadImage(getContext(), loginUrl, mIvPictureCheckCode);
    }


    /**
     * Launch entry point: puts the mode into a Bundle and opens ContainerActivity hosting this
     * fragment.
     */
    public static void start(Context context, RegisterMode registerMode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(REGISTER_MODE, registerMode);
        context.startActivity(ContainerActivity.getJumpIntent(context, ResetPasswordInputPictureCheckCodeFragment.class, bundle));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_password_input_picture_check_code;
    }
}
