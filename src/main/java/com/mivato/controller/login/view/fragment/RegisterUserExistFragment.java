/*
 * Shows the login screen for an account that already exists: it displays the header image, system
 * account and the username after LoginParameterUtil.encryptionUsername, and logs in with either a
 * password or a verification code. One EditText, mEtVerif, serves both modes;
 * showVerifModeToPwdView and showVerifModeToVerifCodeView reconfigure it, and the title bar's
 * right text asks the presenter to switch modes. Clicks, text changes and focus changes update the
 * field's error line, and login() hands the input to the presenter. The presenter answers through
 * the IView callbacks, which restore the content view and either open MainActivity or re-enable
 * the button. mCountDownHelper controls the fetch-code label and is stopped when the view is
 * destroyed.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterUserExistContract;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.login.presenter.RegisterUserExistPresenter;
import com.mivato.controller.login.util.LoginParameterUtil;
import com.mivato.controller.login.util.LoginTextWatcher;
import com.mivato.controller.login.view.activity.ResetPwdSendVerifCodeActivity;
import com.mivato.controller.util.ToastUtil;
import com.mivato.image.ImageLoadUtil;

public class RegisterUserExistFragment extends JCFragment<RegisterUserExistPresenter>
        implements IRegisterUserExistContract.IView {

    private RelativeLayout mRlRoot;
    private TitleBar mTitleBar;
    private TextView mTvTriggerLoginMode;
    private ImageView mIvHeader;
    private TextView mTvSysAccount;
    private TextView mTvUsername;
    private LinearLayout mLlVerifLine;
    private ImageView mIvVerifIcon;
    private EditText mEtVerif;
    private TextView mTvFetchVerifCode;
    private ImageView mIvPwdDisplay;
    private TextView mTvVerifInvalid;
    private Button mBtnLogin;
    private TextView mTriggerResetPwd;

    private String mUsername;
    private String mEncryptionUsername;

    /**
     * Any focus change first clears the error tip. It then swaps the input line background and
     * icon between the focused and unfocused drawables.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mTvVerifInvalid.setText("");
            if (hasFocus) {
                mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_focused_bg);
                mIvVerifIcon.setImageResource(R.drawable.login_iv_verifcode_focused);
            } else {
                mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                mIvVerifIcon.setImageResource(R.drawable.login_iv_verifcode_unfocused);
            }
        }
    };

    /**
     * Dispatches on view id. Ids not listed here, such as the title bar's mode switch, have their
     * own listener in setListener.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.rl_register_user_exist_root:
                    if (KeyboardUtil.isKeyboardShown(getActivity())) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    break;
                case R.id.tv_register_exist_fetch_verifcode:
                    // The countdown is started before the code request is sent. If the request
                    // fails, stopCountDownHelperAndResetView is what undoes the disabled label.
                    mCountDownHelper.start();
                    getPresenter().getVerifCode(mUsername);
                    break;
                case R.id.btn_login_register_exist:
                    login();
                    break;
                case R.id.tv_register_exist_trigger_reset_pwd:
                    // The reset-password screen receives the account mode that the presenter
                    // currently holds.
                    ResetPwdSendVerifCodeActivity.start(getContext(), getPresenter().getAccountMode());
                    break;
                case R.id.iv_register_exist_pwd_swatch_display:
                    // Toggles visibility: if the text is currently masked it becomes plain and the
                    // icon changes to the close image; otherwise it is masked again.
                    if (mEtVerif.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        mEtVerif.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mIvPwdDisplay.setImageResource(R.drawable.connect_wifi_close_icon);
                    } else {
                        mEtVerif.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mIvPwdDisplay.setImageResource(R.drawable.connect_wifi_open_icon);
                    }
                    // Puts the caret after the last character, so typing continues at the end
                    // after the toggle.
                    mEtVerif.setSelection(mEtVerif.getText().length());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A 120000 ms countdown with 1000 ms steps, driving the fetch-code label.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(120 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // The disable and grey restyle run only while the view is still enabled, so the
            // styling is applied once rather than on every tick.
            if (mTvFetchVerifCode.isEnabled()) {
                mTvFetchVerifCode.setEnabled(false);
                mTvFetchVerifCode.setTextColor(getResources().getColor(R.color.common_color_a4a8b0));
                mTvFetchVerifCode.setBackground(null);
            }
            // The remaining milliseconds are shown as whole seconds. For example, l = 95000 gives
            // the resend text followed by "95s".
            String resendStr = getString(R.string.common_btn_resend_check_code_text_2) + l / 1000 + "s";
            mTvFetchVerifCode.setText(resendStr);
        }

        @Override
        public void onFinish() {
            mTvFetchVerifCode.setEnabled(true);
            mTvFetchVerifCode.setText(getString(R.string.common_btn_resend_check_code_text_2));
            mTvFetchVerifCode.setTextColor(getResources().getColor(R.color.common_color_2E2F33));
            mTvFetchVerifCode.setBackgroundResource(R.drawable.login_btn_send_verifcode_bg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_registers_user_exist;
    }

    @Override
    public void initJCView() {
        mRlRoot = findViewByID(R.id.rl_register_user_exist_root);
        mTitleBar = findViewByID(R.id.title_register_exist_bar);
        // The title bar's right-hand text acts as the login-mode switch.
        mTvTriggerLoginMode = mTitleBar.getTvRight();
        mIvHeader = findViewByID(R.id.iv_register_exist_header);
        mTvSysAccount = findViewByID(R.id.tv_register_exist_sys_account);
        mTvUsername = findViewByID(R.id.tv_register_exist_username);
        mLlVerifLine = findViewByID(R.id.ll_register_exist_verif_line);
        mIvVerifIcon = findViewByID(R.id.iv_register_verif_Icon);
        mEtVerif = findViewByID(R.id.et_register_exist_verif);
        mTvFetchVerifCode = findViewByID(R.id.tv_register_exist_fetch_verifcode);
        mIvPwdDisplay = findViewByID(R.id.iv_register_exist_pwd_swatch_display);
        mTvVerifInvalid = findViewByID(R.id.tv_register_exist_verif_invalid);
        mBtnLogin = findViewByID(R.id.btn_login_register_exist);
        mTriggerResetPwd = findViewByID(R.id.tv_register_exist_trigger_reset_pwd);
    }

    @Override
    public void setListener() {
        mEtVerif.setOnFocusChangeListener(mOnFocusChangeListener);
        mRlRoot.setOnClickListener(mOnClickListener);
        mBtnLogin.setOnClickListener(mOnClickListener);
        mTriggerResetPwd.setOnClickListener(mOnClickListener);
        mTvFetchVerifCode.setOnClickListener(mOnClickListener);
        mIvPwdDisplay.setOnClickListener(mOnClickListener);
        // Any edit clears the error tip. Login is enabled for any non-empty text, including
        // whitespace only, even though login() trims the input.
        mEtVerif.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTvVerifInvalid.setText("");
                mBtnLogin.setEnabled(!TextUtils.isEmpty(mEtVerif.getText()));
            }
        });

        mTvTriggerLoginMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().triggerLoginMode();
            }
        });
    }

    @Override
    public void initData() {
        //读取传来的数据
        Bundle arguments = getArguments();
        // Without arguments nothing is read and the presenter is not told a mode, so mUsername
        // stays null.
        if (arguments == null) {
            return;
        }
        mUsername = arguments.getString(EXTRA_USERNAME);
        String sysAccount = arguments.getString(EXTRA_SYS_ACCOUNT);
        String headerUrl = arguments.getString(EXTRA_HEADER_URL);
        //赋值
        mEncryptionUsername = LoginParameterUtil.encryptionUsername(mUsername);
        mTvUsername.setText(mEncryptionUsername);
        mTvSysAccount.setText(sysAccount);
        // Loads the header into a circular image and falls back to the default head drawable on
        // error.
        ImageLoadUtil.SINGLETON.setError(R.drawable.iv_head_img_src_default).loadCircleImage(getContext(),headerUrl,mIvHeader);

        //初始化密码登录模式
        getPresenter().setLoginMode(mUsername, VerifMode.PWD);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so that later ticks do not touch views of a destroyed layout.
        mCountDownHelper.stop();
    }

    /**
     * Password mode: masked text input limited to 100 characters and an emptied field. The switch
     * label offers code mode, the fetch button is hidden, and the show/hide icon and reset link
     * are shown.
     */
    @Override
    public void showVerifModeToPwdView() {
        mEtVerif.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码不可见
        mEtVerif.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtVerif.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        mEtVerif.setHint(getString(R.string.login_et_input_pwd));
        mEtVerif.setText("");
        mTvTriggerLoginMode.setText(getString(R.string.login_tv_login_mode_verifcode));
        //获取验证码显隐
        mTvFetchVerifCode.setVisibility(View.GONE);
        //显示忘记密码按钮
        mIvPwdDisplay.setVisibility(View.VISIBLE);
        mTriggerResetPwd.setVisibility(View.VISIBLE);
        setAllLineToDefaultStyle();
    }

    @Override
    public void showVerifModeToVerifCodeView() {
        mEtVerif.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//密码可见
        mEtVerif.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtVerif.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mEtVerif.setHint(getString(R.string.login_et_input_verifcode));
        mEtVerif.setText("");
        mTvTriggerLoginMode.setText(getString(R.string.login_tv_login_mode_pwd));
        //获取验证码显隐
        mTvFetchVerifCode.setVisibility(View.VISIBLE);
        mIvPwdDisplay.setVisibility(View.GONE);
        mTriggerResetPwd.setVisibility(View.GONE);
        setAllLineToDefaultStyle();
    }

    @Override
    public void showVerifInvalidTip(String tip) {
        showContentView();
        // Order matters here. Clearing focus and clearing the text both wipe mTvVerifInvalid,
        // through the focus listener and the text watcher, so the tip must be set after both.
        mEtVerif.clearFocus();
        mEtVerif.setText("");
        mTvVerifInvalid.setText(tip);
        mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_error_bg);
    }

    @Override
    public void getVerifCodeSuccess() {
    }

    @Override
    public void stopCountDownHelperAndResetView() {
        // Forces the countdown to end and restores the original fetch label and style, for example
        // after a failed code request.
        mCountDownHelper.stop();
        mTvFetchVerifCode.setEnabled(true);
        mTvFetchVerifCode.setText(getString(R.string.login_btn_fetch_verifcode));
        mTvFetchVerifCode.setTextColor(getResources().getColor(R.color.common_color_2E2F33));
        mTvFetchVerifCode.setBackgroundResource(R.drawable.login_btn_send_verifcode_bg);
    }

    @Override
    public void getVerifCodeFailure(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void loginSuccess(UserBean userBean) {
        showContentView();
        //进入主页
        startActivity(new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void loginFailure(String message) {
        showContentView();
        // login() disabled the button, so it is re-enabled here only if the field still holds
        // text.
        mBtnLogin.setEnabled(!TextUtils.isEmpty(mEtVerif.getText()));
        ToastUtil.show(message);
    }

    /**
     * Hides the keyboard and clears focus, then disables the button and shows loading until the
     * presenter answers through loginSuccess or loginFailure.
     */
    private void login() {
        String verif = mEtVerif.getText().toString().trim();
        //隐藏键盘
        KeyboardUtil.hideKeyboard(getActivity());
        mEtVerif.clearFocus();

        mBtnLogin.setEnabled(false);
        showLoadingView();
        getPresenter().login(mUsername, verif);
    }


    private void setAllLineToDefaultStyle() {
        mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
    }

    private static final String EXTRA_HEADER_URL = "headerUrl";
    private static final String EXTRA_SYS_ACCOUNT = "sysAccount";
    private static final String EXTRA_USERNAME = "username";
    /**
     * The argument keys written here are the ones initData reads. The fragment is opened inside
     * ContainerActivity.
     */
    public static void start(Context context, String username, String sysAccount, String headerUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USERNAME, username);
        bundle.putString(EXTRA_SYS_ACCOUNT, sysAccount);
        bundle.putString(EXTRA_HEADER_URL, headerUrl);
        Intent intent = ContainerActivity.getJumpIntent(context, RegisterUserExistFragment.class, bundle);
        context.startActivity(intent);
    }
}
