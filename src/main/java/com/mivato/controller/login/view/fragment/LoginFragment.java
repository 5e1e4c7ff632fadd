/*
 * Drives the login screen in two modes, account with password and mobile with verification code,
 * while LoginPresenter holds the logic. initData hands the presenter the starting mode, and the
 * show…View callbacks swap hints, input types, length limits and visible controls to match a mode.
 * Every edit in either field goes back to the presenter, which decides whether the login button is
 * enabled, and mobile input is rewritten with spaces through showFormatSpaceMobileView. A login
 * hides the keyboard, blocks the button and shows loading until loginSuccess, loginFailure or an
 * invalid-input tip arrives. One shared countdown drives the fetch-code text and is stopped when
 * the view is destroyed.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.mivato.commonmodule.util.device.ScreenUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.ILoginContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.login.presenter.LoginPresenter;
import com.mivato.controller.login.util.LoginTextWatcher;
import com.mivato.controller.login.view.activity.ResetPwdSendVerifCodeActivity;
import com.mivato.controller.util.ToastUtil;
import com.mivato.controller.util.UserManager;

/**
 * Desc: 登录界面
 */
public class LoginFragment extends JCFragment<LoginPresenter> implements ILoginContract.IView {

    private RelativeLayout mRlRoot;
    private TextView mTvResetPwd;
    private ImageView mIvUsernameIcon;
    private TextView mTvMobileArea;
    private View mVMobileLine;
    private EditText mEtUsername;
    private ImageView mIvUsernameClear;
    private LinearLayout mLlUsernameLine;
    private TextView mTvUsernameInvalid;
    private EditText mEtVerif;
    private ImageView mIvPwdDisplay;
    private ImageView mIvVerifIcon;
    private TextView mTvFetchVerifCode;
    private LinearLayout mLlVerifLine;
    private TextView mTvVerifInvalid;
    private Button mBtnLogin;
    private TextView mTvNewAccountRegister;
    private TextView mTvTriggerLoginMode;

    ///////////////////////////////////////////////////////////////////////////
    // 启动登录界面
    ///////////////////////////////////////////////////////////////////////////
    public static void start(Context context) {
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK drops every
        // activity already in the task, so login becomes the only screen.
        Intent intent = ContainerActivity.getJumpIntent(context, LoginFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initJCView() {
        mRlRoot = findViewByID(R.id.rl_login_root);
        mTvResetPwd = findViewByID(R.id.tv_login_reset_pwd);
        mIvUsernameIcon = findViewByID(R.id.iv_login_username_Icon);
        mTvMobileArea = findViewByID(R.id.tv_login_mobile_area);
        mVMobileLine = findViewByID(R.id.view_login_mobile_line);
        mEtUsername = findViewByID(R.id.et_login_username);
        mIvUsernameClear = findViewByID(R.id.iv_login_username_clear);
        mLlUsernameLine = findViewByID(R.id.ll_login_username_line);
        mTvUsernameInvalid = findViewByID(R.id.tv_login_username_invalid);
        mEtVerif = findViewByID(R.id.et_login_verif);
        mIvPwdDisplay = findViewByID(R.id.tv_login_pwd_swatch_display);
        mIvVerifIcon = findViewByID(R.id.iv_login_verif_Icon);
        mTvFetchVerifCode = findViewByID(R.id.tv_login_fetch_verifcode);
        mLlVerifLine = findViewByID(R.id.ll_login_verif_line);
        mTvVerifInvalid = findViewByID(R.id.tv_login_verif_invalid);
        mBtnLogin = findViewByID(R.id.btn_login);
        mTvNewAccountRegister = findViewByID(R.id.tv_login_new_account_register);
        mTvTriggerLoginMode = findViewByID(R.id.tv_login_trigger_login_mode);
        //按屏幕高度比例设置登录方式切换文本的底部边距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTriggerLoginMode.getLayoutParams();
        int screenHeight = ScreenUtil.getScreenHeight(getActivity());//屏幕高度，单位px
        // The cast truncates toward zero: for example, a 2000 px screen gives 128.7, which becomes
        // a 128 px bottom margin.
        layoutParams.bottomMargin = (int) (screenHeight * 0.06435006435006435);
        mTvTriggerLoginMode.setLayoutParams(layoutParams);
    }

    @Override
    public void setListener() {
        // One focus listener and one click listener serve all these views; the focus listener
        // tells the fields apart by identity and the click listener by view id.
        mEtUsername.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtVerif.setOnFocusChangeListener(mOnFocusChangeListener);
        mRlRoot.setOnClickListener(mOnClickListener);
        mTvResetPwd.setOnClickListener(mOnClickListener);
        mIvUsernameClear.setOnClickListener(mOnClickListener);
        mTvFetchVerifCode.setOnClickListener(mOnClickListener);
        mIvPwdDisplay.setOnClickListener(mOnClickListener);
        mBtnLogin.setOnClickListener(mOnClickListener);
        mTvNewAccountRegister.setOnClickListener(mOnClickListener);
        mTvTriggerLoginMode.setOnClickListener(mOnClickListener);
        // The setText calls in showFormatSpaceMobileView, in the clear icon and in the mode
        // switches all fire this watcher again, so formatting, clear-icon visibility and button
        // state are recomputed after every rewrite.
        mEtUsername.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //将手机号码中4和8位置空格格式化成xxx xxxx xxxx样式
                getPresenter().formatSpaceMobile(charSequence, i, i1);
                // Visibility is read from the field itself rather than from charSequence, because
                // the presenter may already have rewritten the text.
                mIvUsernameClear.setVisibility(TextUtils.isEmpty(mEtUsername.getText()) ? View.GONE : View.VISIBLE);
                etTextChange();
            }
        });
        mEtVerif.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The second field only recomputes the button state; no formatting applies to it.
                etTextChange();
            }
        });
    }

    @Override
    public void initData() {
        // The screen opens in account-and-password mode, and both halves of that mode are handed
        // to the presenter.
        getPresenter().initLoginMode(AccountMode.USERNAME, VerifMode.PWD);
    }

    //显示用户名和密码登录视图
    @Override
    public void showUsernameAndPwdView() {
        //显示"忘记密码"文本
        mTvResetPwd.setVisibility(View.VISIBLE);
        //隐藏86+区号文本
        mTvMobileArea.setVisibility(View.GONE);
        //隐藏86+区号下方下划线
        mVMobileLine.setVisibility(View.GONE);
        //显示密码可见隐藏切换按钮
        mIvPwdDisplay.setVisibility(View.VISIBLE);
        //隐藏"获取验证码"文本
        mTvFetchVerifCode.setVisibility(View.GONE);
        //显示登录方式切换提示文本为：验证码登录
        mTvTriggerLoginMode.setText(getString(R.string.login_tv_login_mode_verifcode));
    }

    //显示输入账号方式为用户名
    @Override
    public void showAccountModeToUsernameView() {
        // setFilters replaces every filter already on the field, so leaving mobile mode drops the
        // 13-character cap and puts a 100-character cap in its place.
        mEtUsername.setInputType(InputType.TYPE_CLASS_TEXT);
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        mEtUsername.setHint(getString(R.string.login_et_input_account));
        // Clearing the text fires the username watcher, which recomputes the login button for the
        // now empty field.
        mEtUsername.setText("");
    }

    //显示密码视图
    @Override
    public void showVerifModeToPwdView() {
        // The password starts masked here; the eye toggle flips the masking later.
        mEtVerif.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtVerif.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtVerif.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        mEtVerif.setHint(getString(R.string.login_et_input_pwd));
        mEtVerif.setText("");
    }

    //显示手机号码和验证码登录视图
    @Override
    public void showMobileAndVerifCodeView() {
        //隐藏"忘记密码"文本
        mTvResetPwd.setVisibility(View.GONE);
        //显示86+区号文本
        mTvMobileArea.setVisibility(View.VISIBLE);
        //显示86+区号下方下划线
        mVMobileLine.setVisibility(View.VISIBLE);
        //隐藏密码可见隐藏切换按钮
        mIvPwdDisplay.setVisibility(View.GONE);
        //显示"获取验证码"文本
        mTvFetchVerifCode.setVisibility(View.VISIBLE);
        //显示登录方式切换提示文本为：密码登录
        mTvTriggerLoginMode.setText(getString(R.string.login_tv_login_mode_pwd));
    }

    //显示输入账号方式为手机号码
    @Override
    public void showAccountModeToMobileView() {
        mEtUsername.setInputType(InputType.TYPE_CLASS_PHONE);//输入类型为电话
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});//设置输入长度为13位(11位号码+2个空格)
        mEtUsername.setHint(getString(R.string.login_et_input_mobile));
        // Switching the account mode always discards whatever was typed.
        mEtUsername.setText("");
    }

    //显示验证码视图
    @Override
    public void showVerifModeToVerifCodeView() {
        // Codes are shown as plain text, which undoes any masking left over from password mode.
        mEtVerif.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//明文显示
        mEtVerif.setInputType(InputType.TYPE_CLASS_PHONE);//输入类型为电话
        mEtVerif.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//设置输入长度为20位
        mEtVerif.setHint(getString(R.string.login_et_input_verifcode));
        mEtVerif.setText("");
    }

    @Override
    public void getVerifCodeSuccess() {
    }

    @Override
    public void getVerifCodeFailure(String error) {
        // Clearing the mobile field fires its watcher, so the clear icon and the login button are
        // recomputed before the error toast shows.
        mEtUsername.setText("");
        ToastUtil.show(error);
    }

    //显示输入的用户名不合法提示
    @Override
    public void showUsernameInvalidTip(String invalidTip) {
        // The order matters. showContentView ends loading, then focus is cleared and the fields
        // are emptied, and only then is the tip set. The focus listener and the text watchers each
        // blank the tip texts, so the tip would be erased if either ran after it was set.
        showContentView();
        clearAllEtFocus();
        mEtUsername.setText("");
        mEtVerif.setText("");
        mTvUsernameInvalid.setText(invalidTip);
        mLlUsernameLine.setBackgroundResource(R.drawable.login_ll_username_error_bg);
    }

    //显示密码或验证码非法提示
    @Override
    public void showVerifInvalidTip(String invalidTip) {
        showContentView();
        clearAllEtFocus();
        mEtVerif.setText("");
        mTvVerifInvalid.setText(invalidTip);
        // The verification line reuses the username error background.
        mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_error_bg);
    }

    @Override
    public void onDestroyView() {
        // The countdown's callbacks write to view fields and read resources, so it is stopped once
        // the views are gone.
        super.onDestroyView();
        mCountDownHelper.stop();
    }

    //获取验证码倒计时：总时长120秒，每秒回调一次
    private CountDownHelper mCountDownHelper = new CountDownHelper(120000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            //禁用倒计时文本点击事件
            //设置透明背景
            if (mTvFetchVerifCode.isEnabled()) {
                mTvFetchVerifCode.setEnabled(false);
                mTvFetchVerifCode.setTextColor(getResources().getColor(R.color.common_color_a4a8b0));
                mTvFetchVerifCode.setBackground(null);
            }
            //设置文本
            String textShowText = getString(R.string.common_btn_resend_check_code_text_2) + millisUntilFinished / 1000 + "s";
            mTvFetchVerifCode.setText(textShowText);
        }

        @Override
        public void onFinish() {
            //启用获取验证码点击事件
            //设置有背景
            mTvFetchVerifCode.setEnabled(true);
            //设置文本
            mTvFetchVerifCode.setText(getString(R.string.common_btn_resend_check_code_text_2));
            mTvFetchVerifCode.setTextColor(getResources().getColor(R.color.common_color_2E2F33));
            mTvFetchVerifCode.setBackgroundResource(R.drawable.login_btn_send_verifcode_bg);
        }
    };

    @Override
    public void stopCountDownHelperAndResetView() {
        // The countdown stops first, so a later tick cannot disable the text again after this
        // reset.
        mCountDownHelper.stop();
        mTvFetchVerifCode.setEnabled(true);
        mTvFetchVerifCode.setText(getString(R.string.login_btn_fetch_verifcode));
        mTvFetchVerifCode.setTextColor(getResources().getColor(R.color.common_color_2E2F33));
        mTvFetchVerifCode.setBackgroundResource(R.drawable.login_btn_send_verifcode_bg);
    }

    //显示格式化空格手机号码
    @Override
    public void showFormatSpaceMobileView(String mobileFormatSpace, int cursorPos) {
        // This setText re-enters the username watcher; cursorPos must lie within the new text, or
        // setSelection throws.
        mEtUsername.setText(mobileFormatSpace);
        mEtUsername.setSelection(cursorPos);
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focus change blanks both invalid tips, which is why the tip setters clear focus
            // before they write.
            mTvUsernameInvalid.setText("");
            mTvVerifInvalid.setText("");
            if (v.equals(mEtUsername)) {
                if (hasFocus) {
                    mLlUsernameLine.setBackgroundResource(R.drawable.login_ll_username_focused_bg);
                    mIvUsernameIcon.setImageResource(R.drawable.login_iv_username_focused);

                    // Gaining focus also resets the other line to unfocused; that field's icon is
                    // left to its own focus-loss callback.
                    mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                } else {
                    mLlUsernameLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                    mIvUsernameIcon.setImageResource(R.drawable.login_iv_username_unfocused);
                }
            } else if (v.equals(mEtVerif)) {
                if (hasFocus) {
                    mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_focused_bg);
                    mIvVerifIcon.setImageResource(R.drawable.login_iv_verifcode_focused);

                    mLlUsernameLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                } else {
                    mLlVerifLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                    mIvVerifIcon.setImageResource(R.drawable.login_iv_verifcode_unfocused);
                }

            }
        }
    };
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {

        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.rl_login_root:
                    // A tap on the root area hides the keyboard, but only when the keyboard is
                    // showing.
                    if (KeyboardUtil.isKeyboardShown(getActivity())) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    break;  // 隐藏软键盘

                case R.id.tv_login_reset_pwd:
                    // Password reset always opens in mobile mode, whichever login mode is active.
                    ResetPwdSendVerifCodeActivity.start(getContext(), AccountMode.MOBILE);
                    break; // 重置密码

                case R.id.iv_login_username_clear:
                    mEtUsername.setText("");
                    break;

                case R.id.tv_login_fetch_verifcode:
                    // The countdown starts before the request, so the text is disabled even if the
                    // presenter then reports a failure. trim strips only the ends, so spaces
                    // inserted by formatting stay inside the mobile string.
                    mCountDownHelper.start();
                    String mobile = mEtUsername.getText().toString().trim();
                    getPresenter().getVerifCode(mobile);
                    break;  // 获取验证码

                case R.id.tv_login_pwd_swatch_display:
                    // The current transformation decides the direction: masked text becomes plain
                    // with the invisible icon, and anything else becomes masked with the visible
                    // icon.
                    if (mEtVerif.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        mEtVerif.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mIvPwdDisplay.setImageResource(R.drawable.login_iv_pwd_invisible);
                    } else {
                        mEtVerif.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mIvPwdDisplay.setImageResource(R.drawable.login_iv_pwd_visible);
                    }
                    // Moves the cursor back to the end of the text after the transformation swap.
                    mEtVerif.setSelection(mEtVerif.getText().length());
                    break;

                case R.id.btn_login:
                    login();
                    break;

                case R.id.tv_login_new_account_register:
                    RegisterFragment.start(getContext());
                    break; // 新账户注册

                case R.id.tv_login_trigger_login_mode: // 触发登录方式
                    // The presenter keeps the current mode and decides which mode comes next.
                    getPresenter().triggerLoginMode();
                    break;
            }
        }

    };

    @Override
    public void loginSuccess(UserBean userBean) {
        // Ends the loading state before the new task starts.
        showContentView();
        // Main opens in a cleared task, so Back cannot return to the login screens.
        startActivity(new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void loginFailure(String errMsg) {
        showContentView();
        // On failure the stored user is logged out and only the password or code is cleared, so
        // the account stays for a retry. Clearing fires the watcher, which recomputes the button
        // that login() disabled.
        UserManager.SINGLETON.logout();
        mEtVerif.setText("");
        ToastUtil.show(errMsg);
    }

    private void etTextChange() {
        // Any edit clears both invalid tips.
        mTvUsernameInvalid.setText("");
        mTvVerifInvalid.setText("");

        // The raw Editables go to the presenter, including any spaces added by mobile formatting.
        boolean loginBtnEnable = getPresenter().getLoginBtnEnable(mEtUsername.getText(), mEtVerif.getText());
        mBtnLogin.setEnabled(loginBtnEnable);
    }

    private void login() {
        KeyboardUtil.hideKeyboard(getActivity());
        // Clearing focus runs the focus listener, which resets both underlines before loading
        // shows.
        clearAllEtFocus();
        // The button stays disabled until a later edit or cleared field runs etTextChange, which
        // recomputes it.
        mBtnLogin.setEnabled(false);
        String account = mEtUsername.getText().toString().trim();
        String verif = mEtVerif.getText().toString().trim();
        showLoadingView();
        getPresenter().login(account, verif);
    }

    private void clearAllEtFocus() {
        // Each clearFocus fires the focus listener, which resets that field's underline and icon
        // and blanks both tips.
        mEtUsername.clearFocus();
        mEtVerif.clearFocus();
    }


}
