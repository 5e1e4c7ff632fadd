/*
 * Screen where the user enters a mobile number or an email address to request a password-reset
 * verification code, with checking, sending and mode switching left to the presenter. initData
 * reads the account mode from the launching intent and hands it to the presenter.
 * showAccountModeToMobileView and showAccountModeToEmailView reconfigure the field, hint and
 * labels for each mode. Each keystroke is passed to the presenter's formatSpaceMobile, and
 * showFormatSpaceMobileView can write the formatted text back. Sending shows a loading view, which
 * showUsernameInvalidTip, sendVerifCodeFailure and jumpToResetPwdCheckVerifCodeFragment replace
 * with the content view again.
 */
package com.mivato.controller.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.contract.IResetPwdSendVerifCodeContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.presenter.ResetPwdSendVerifCodePresenter;
import com.mivato.controller.login.util.LoginTextWatcher;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.login.view.fragment.ResetPwdCheckVerifCodeFragment;
import com.mivato.controller.util.ToastUtil;

import java.util.regex.Pattern;

public class ResetPwdSendVerifCodeActivity extends JCActivity<ResetPwdSendVerifCodePresenter>
        implements IResetPwdSendVerifCodeContract.IView {

    private RelativeLayout mRlRoot;
    private TitleBar mTitleBar;
    private TextView mTvRetrieveMode;
    private LinearLayout mLlUsernameLine;
    private ImageView mIvUsernameIcon;
    private EditText mEtUsername;
    private ImageView mIvUsernameClear;
    private TextView mTvUsernameInvalid;
    private Button mBtnSendVerifCode;
    private TextView mTvTriggerRetrieveMode;
    /**
     * Filled from the "accountMode" extra in initData and refreshed from the presenter just before
     * opening the check-code screen; onNewIntent resends this stored value.
     */
    private AccountMode mAccountMode;

    // 用户名输入焦点变化
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both gaining and losing focus, so any previous error text is wiped either
            // way.
            mTvUsernameInvalid.setText("");
            if (hasFocus) {
                mLlUsernameLine.setBackgroundResource(R.drawable.login_ll_username_focused_bg);
                mIvUsernameIcon.setImageResource(R.drawable.login_iv_username_focused);
            } else {
                mLlUsernameLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                mIvUsernameIcon.setImageResource(R.drawable.login_iv_username_unfocused);
            }
        }
    };

    // 事件监听
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            // One shared listener serves the root layout, the clear icon, the send button and the
            // mode toggle, dispatching on view id; any other id falls to default and does nothing.
            switch (view.getId()) {
                // 隐藏键盘
                case R.id.rl_reset_pwd_send_verifcode_root:
                    // Hides the keyboard only when it is shown, so tapping the blank area with no
                    // keyboard open has no effect.
                    if(KeyboardUtil.isKeyboardShown(getActivity())){
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    break;

                // 清理用户名
                case R.id.iv_reset_pwd_username_clear:
                    // Setting empty text fires the text watcher, which then hides this clear icon
                    // and disables the send button.
                    mEtUsername.setText("");
                    break;

                // 发送验证码
                case R.id.btn_reset_pwd_send_verifcode:
                    sendVerifCode();
                    break;
                    
                // 切换找回方式
                case R.id.tv_reset_pwd_trigger_retrieve_mode:
                    getPresenter().triggerRetrieveMode();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_pwd_send_verifcode;
    }

    @Override
    public void initJCView() {
        // The listeners registered in setListener dereference these fields, so they must be
        // assigned before that method runs.
        mRlRoot = (RelativeLayout) findViewByID(R.id.rl_reset_pwd_send_verifcode_root);
        mTitleBar = (TitleBar) findViewByID(R.id.title_bar_reset_send_verifcode);
        mTvRetrieveMode = (TextView) findViewByID(R.id.tv_reset_pwd_retrieve_mode);
        mLlUsernameLine = (LinearLayout) findViewByID(R.id.ll_reset_pwd_username_line);
        mIvUsernameIcon = (ImageView) findViewByID(R.id.iv_reset_pwd_username_icon);
        mEtUsername = (EditText) findViewByID(R.id.et_reset_pwd_username);
        mIvUsernameClear = (ImageView) findViewByID(R.id.iv_reset_pwd_username_clear);
        mTvUsernameInvalid = (TextView) findViewByID(R.id.tv_reset_pwd_username_invalid);
        mBtnSendVerifCode = (Button) findViewByID(R.id.btn_reset_pwd_send_verifcode);
        mTvTriggerRetrieveMode = (TextView) findViewByID(R.id.tv_reset_pwd_trigger_retrieve_mode);
    }

    @Override
    public void setListener() {
        // 编辑账号行
        mEtUsername.setOnFocusChangeListener(mOnFocusChangeListener);
        // 点击空白处隐藏键盘、清理用户名
        mRlRoot.setOnClickListener(mOnClickListener);
        mIvUsernameClear.setOnClickListener(mOnClickListener);
        // 发送验证码
        mBtnSendVerifCode.setOnClickListener(mOnClickListener);
        // 点击切换验证方式
        mTvTriggerRetrieveMode.setOnClickListener(mOnClickListener);
        mEtUsername.addTextChangedListener(new LoginTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 格式化手机号输入
                getPresenter().formatSpaceMobile(s,start,before);
                // Clear icon visibility and send button state both follow emptiness of the field;
                // deleting the last character hides the icon and disables the button, and typing
                // one character shows and enables them.
                mIvUsernameClear.setVisibility(TextUtils.isEmpty(mEtUsername.getText()) ? View.GONE : View.VISIBLE);
                mTvUsernameInvalid.setText("");
                mBtnSendVerifCode.setEnabled(!TextUtils.isEmpty(mEtUsername.getText()));
            }
        });

        mTitleBar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reopens the login screen and then finishes this one, with no
                // enter animation and a slide-out-right exit.
                LoginFragment.start(getContext());
                finish();
                overridePendingTransition(0,R.anim.slide_out_right);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // With no intent, mAccountMode stays null and the presenter is never given a mode.
        if(intent == null){
            return;
        }
        // The key must match the one written in start.
        mAccountMode = (AccountMode) intent.getSerializableExtra("accountMode");
        getPresenter().setAccountMode(mAccountMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the previously stored mode, not any extra carried by the new intent, so
        // relaunching an existing instance with another mode keeps the old one.
        getPresenter().setAccountMode(mAccountMode);
    }

    @Override
    public void showAccountModeToMobileView() {
        mEtUsername.setInputType(InputType.TYPE_CLASS_PHONE);
        // setFilters replaces the whole filter array, so the email character filter set in email
        // mode is dropped when switching back to mobile.
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        mEtUsername.setHint(getString(R.string.reset_pwd_tv_input_login_account));
        // Clearing the field fires the text watcher, hiding the clear icon and disabling the send
        // button until new input arrives.
        mEtUsername.setText("");

        mTvRetrieveMode.setText(R.string.reset_pwd_tv_registered_mobile_retrieve_pwd);
        mBtnSendVerifCode.setText(R.string.reset_pwd_btn_send_sms);
        mTvTriggerRetrieveMode.setText(R.string.reset_password_tv_trigger_retrieve_email_retrieve);
        mTvTriggerRetrieveMode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.register_tv_email),null,null,null);

    }

    @Override
    public void showAccountModeToEmailView() {
        mEtUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Each inserted chunk must consist entirely of letters, digits, @, ., - or _; returning
        // null keeps it and returning "" drops the whole chunk, so typing "a" is kept while
        // pasting "a b" inserts nothing. A deletion arrives with empty source, and the "" returned
        // is exactly the removal, so deleting still works.
        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 只允许输入邮箱地址中可用的字符
                boolean isMatcher = Pattern.matches("^[A-Za-z0-9@.\\-_]+$", source.toString());
                if (!TextUtils.isEmpty(source) && isMatcher) {
                    return null;
                } else {
                    return "";
                }
            }
        }});
        mEtUsername.setHint(R.string.register_et_input_email);
        mEtUsername.setText("");
        mTvRetrieveMode.setText(R.string.reset_pwd_tv_registered_email_retrieve_pwd);
        mBtnSendVerifCode.setText(R.string.reset_pwd_btn_send_email);

        mTvTriggerRetrieveMode.setText(R.string.reset_password_tv_trigger_retrieve_mobile_retrieve);
        mTvTriggerRetrieveMode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.register_tv_mobile),null,null,null);
    }

    @Override
    public void showUsernameInvalidTip(String message) {
        // Focus is cleared first because the focus listener wipes the error text and resets the
        // background; doing it after would erase the message and error style set next.
        showContentView();
        mEtUsername.clearFocus();
        mTvUsernameInvalid.setText(message);
        mLlUsernameLine.setBackgroundResource(R.drawable.login_ll_username_error_bg);
    }

    @Override
    public void jumpToResetPwdCheckVerifCodeFragment(String account) {
        showContentView();
        // Read back from the presenter because the mode may have been toggled since initData.
        mAccountMode = getPresenter().getAccountMode();
        ResetPwdCheckVerifCodeFragment.start(getContext(),account,mAccountMode);
    }

    @Override
    public void showFormatSpaceMobileView(String num, int selection) {
        // setText fires the text watcher again; the selection index must lie within the new text
        // length or setSelection throws.
        mEtUsername.setText(num);
        mEtUsername.setSelection(selection);
    }

    @Override
    public void sendVerifCodeFailure(String message) {
        showContentView();
        ToastUtil.show(message);
    }

    /**
     * 发送验证码
     */
    private void sendVerifCode() {
        // 隐藏键盘
        KeyboardUtil.hideKeyboard(getActivity());
        // 获取用户名
        String username = mEtUsername.getText().toString().trim();
        // The loading view stays until one of the presenter callbacks calls showContentView; the
        // username was trimmed, so leading or trailing spaces are not sent.
        showLoadingView();
        getPresenter().sendVerifCode(username);
    }

    /**
     * Passes the mode as a serializable extra under the same key initData reads.
     */
    public static void start(Context context,AccountMode accountMode) {
        Intent intent = new Intent(context, ResetPwdSendVerifCodeActivity.class);
        intent.putExtra("accountMode", accountMode);
        context.startActivity(intent);
    }

}
