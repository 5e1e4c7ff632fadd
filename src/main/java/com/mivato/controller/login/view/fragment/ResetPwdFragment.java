/*
 * Shows the second step of password setup, where the user types a new password twice and submits
 * it, for either account registration or password reset. The caller passes a username and the name
 * of the opening screen as arguments. initData hands that name to the presenter, which drives the
 * title and subtitle through the two showViewFrom callbacks. Each keystroke asks the presenter
 * whether the finish button may be enabled. Submitting sends both trimmed passwords to the
 * presenter, which answers through the invalid-tip, failure and success callbacks.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.contract.IResetPwdContract;
import com.mivato.controller.login.presenter.ResetPwdPresenter;
import com.mivato.controller.login.util.LoginParameterUtil;
import com.mivato.controller.login.util.LoginTextWatcher;
import com.mivato.controller.login.view.activity.ResetPwdSendVerifCodeActivity;
import com.mivato.controller.util.ToastUtil;

import java.util.regex.Pattern;

public class ResetPwdFragment extends JCFragment<ResetPwdPresenter> implements IResetPwdContract.IView {
    private EditText mEtNewPwd;
    private EditText mEtConformPwd;
    private Button mBtnFinish;
    private ImageView mIvNewPwdIcon;
    private ImageView mIvConformPwdIcon;
    private LinearLayout mLlRoot;
    private LinearLayout mLlNewPwdLine;
    private LinearLayout mLlConformPwdLine;
    private TextView mTvNewPwdInvalid;
    private TextView mTvConformInvalid;
    private TitleBar mTitleBar;
    private TextView mTvSubtitle;
    private String mUsername;

    /**
     * Shared by both password fields; any focus change first wipes both error tips. Focusing one
     * field also resets the other field's icon, so only one icon looks focused at a time.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mTvNewPwdInvalid.setText("");
            mTvConformInvalid.setText("");
            if (view.equals(mEtNewPwd)) {
                if (hasFocus) {
                    mLlNewPwdLine.setBackgroundResource(R.drawable.login_ll_username_focused_bg);
                    mIvNewPwdIcon.setImageResource(R.drawable.login_iv_verifcode_focused);
                    mIvConformPwdIcon.setImageResource(R.drawable.login_iv_verifcode_unfocused);
                } else {
                    mLlNewPwdLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                    mIvNewPwdIcon.setImageResource(R.drawable.login_iv_verifcode_unfocused);
                }
            } else if (view.equals(mEtConformPwd)) {
                if (hasFocus) {
                    mLlConformPwdLine.setBackgroundResource(R.drawable.login_ll_username_focused_bg);
                    mIvConformPwdIcon.setImageResource(R.drawable.login_iv_verifcode_focused);
                    mIvNewPwdIcon.setImageResource(R.drawable.login_iv_verifcode_unfocused);
                } else {
                    mLlConformPwdLine.setBackgroundResource(R.drawable.login_ll_username_unfocused_bg);
                    mIvConformPwdIcon.setImageResource(R.drawable.login_iv_verifcode_unfocused);
                }
            }
        }
    };

    /**
     * Handles both the finish button and taps on the root layout; the PreventRepeat base drops
     * rapid repeat clicks, so one tap submits only once.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_reset_pwd_finish:
                    finishResetPwd();
                    break;
                case R.id.ll_reset_pwd_root:
                    // Tapping empty space dismisses the keyboard, and only if it is currently
                    // shown.
                    if (KeyboardUtil.isKeyboardShown(getActivity())) {
                        KeyboardUtil.hideKeyboard(getActivity());
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    public void initJCView() {
        mLlRoot = findViewByID(R.id.ll_reset_pwd_root);
        mTitleBar = findViewByID(R.id.title_bar_reset_pwd);
        mTvSubtitle = findViewByID(R.id.tv_reset_pwd_subtitle);
        mLlNewPwdLine = findViewByID(R.id.ll_reset_pwd_new_pwd_line);
        mIvNewPwdIcon = findViewByID(R.id.iv_reset_pwd_new_pwd_Icon);
        mEtNewPwd = findViewByID(R.id.et_reset_pwd_new_pwd);
        mTvNewPwdInvalid = findViewByID(R.id.tv_reset_pwd_new_pwd_invalid);
        mLlConformPwdLine = findViewByID(R.id.ll_reset_pwd_confirm_pwd_line);
        mIvConformPwdIcon = findViewByID(R.id.iv_reset_pwd_confirm_pwd_Icon);
        mEtConformPwd = findViewByID(R.id.et_reset_pwd_confirm_pwd);
        mTvConformInvalid = findViewByID(R.id.tv_reset_pwd_confirm_pwd_invalid);
        mBtnFinish = findViewByID(R.id.btn_reset_pwd_finish);
    }

    @Override
    public void setListener() {
        mEtNewPwd.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtConformPwd.setOnFocusChangeListener(mOnFocusChangeListener);
        mLlRoot.setOnClickListener(mOnClickListener);
        mBtnFinish.setOnClickListener(mOnClickListener);
        // Both fields share one rule: the button state always comes from the presenter, using the
        // current text of both fields. So editing either field re-evaluates the pair.
        mEtNewPwd.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean finishBtnEnable = getPresenter().getFinishBtnEnable(mEtNewPwd.getText(), mEtConformPwd.getText());
                mBtnFinish.setEnabled(finishBtnEnable);
            }
        });

        mEtConformPwd.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean finishBtnEnable = getPresenter().getFinishBtnEnable(mEtNewPwd.getText(), mEtConformPwd.getText());
                mBtnFinish.setEnabled(finishBtnEnable);
            }
        });

        mTitleBar.getIvLeft().setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The presenter decides where back leads: reopen the verification-code screen with
                // a null argument, or simply close this one.
                if (getPresenter().isBackResetPwdPage()) {
                    ResetPwdSendVerifCodeActivity.start(getContext(), null);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments the method stops here, leaving mUsername null and the fields' filters
        // and hints unset.
        if (bundle == null) {
            return;
        }
        // The keys "username" and "className" must match the ones written in start().
        mUsername = bundle.getString("username");
        String className = bundle.getString("className");
        // mUsername is assigned first, so the username is available if the presenter calls back
        // into showViewFromRegister from here.
        getPresenter().setSubtitleText(className);

        //初始化新密码输入框
        mEtNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // The length filter runs first and caps input at 20 characters. The second filter then
        // checks the whole inserted chunk against the pattern.
        mEtNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // source is only the text being inserted, not the whole field. A pasted string
                // with one rejected character is dropped entirely, not trimmed.
                boolean isPwd = Pattern.matches("^[A-Za-z0-9~!/@#$%^&*()-_=+\\|;:'\",<.>/?]+$", source.toString());
                if (!TextUtils.isEmpty(source) && isPwd) {
                    return null;
                }
                // Returning "" replaces the insertion with nothing. For deletions source is
                // already empty, so this branch also runs and deleting still works.
                return "";
            }
        }});
        mEtNewPwd.setHint(getString(R.string.reset_pwd_et_input_new_pwd));
        // Starts the field empty each time the screen's data is set up.
        mEtNewPwd.setText("");

        //初始化确认密码输入框
        mEtConformPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Applies the same 20-character cap and per-insertion pattern check as the new-password
        // field, so both inputs accept identical characters.
        mEtConformPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean isPwd = Pattern.matches("^[A-Za-z0-9~!/@#$%^&*()-_=+\\|;:'\",<.>/?]+$", source.toString());
                if (!TextUtils.isEmpty(source) && isPwd) {
                    return null;
                }
                return "";
            }
        }});
        mEtConformPwd.setHint(getString(R.string.reset_pwd_et_input_new_pwd_again));
        mEtConformPwd.setText("");
    }

    /**
     * 注册页面 UI
     */
    @Override
    public void showViewFromRegister() {
        //在界面标题中显示 账户注册
        mTitleBar.setTitleText(getString (R.string.register_tv_account_register));
        //在第二行展示 请设置账号的密码（账号部分隐藏）
        mTvSubtitle.setText(getString (R.string.reset_pwd_tv_tip_account, LoginParameterUtil.encryptionUsername(mUsername)));
        // The size is in raw pixels from a dimension resource; this mode's subtitle is smaller
        // than the reset mode's.
        mTvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30));//30
    }

    /**
     * 重置密码页面 UI
     */
    @Override
    public void showViewFromResetPwd() {
        //在界面标题中显示 重置密码
        mTitleBar.setTitleText(getString(R.string.reset_password_title));
        //在第二行展示 生成新密码
        mTvSubtitle.setText(R.string.reset_pwd_tv_new_pwd);
        // A larger pixel size than the register mode, since here the subtitle is a short heading.
        mTvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px50));//50
    }

    @Override
    public void showNewPwdInvalidTip(String text) {
        // Focus is cleared before the tip text is set on purpose. Clearing focus fires the focus
        // listener, which blanks both tips, and would erase a message set earlier. Both fields are
        // emptied, so the user retypes the pair.
        showContentView();
        mEtNewPwd.clearFocus();
        mEtConformPwd.clearFocus();
        mEtNewPwd.setText("");
        mEtConformPwd.setText("");
        mTvNewPwdInvalid.setText(text);
        // Marks only the new-password line as an error, with the focus-style background
        // overwritten until the field gains focus again.
        mLlNewPwdLine.setBackgroundResource(R.drawable.login_ll_username_error_bg);
    }

    @Override
    public void showConfirmPwdInvalidTip(String text) {
        // Uses the same ordering as showNewPwdInvalidTip: clear focus and text first, then show
        // the tip, so the focus listener cannot blank it.
        showContentView();
        mEtNewPwd.clearFocus();
        mEtConformPwd.clearFocus();
        mEtNewPwd.setText("");
        mEtConformPwd.setText("");
        mTvConformInvalid.setText(text);
        mLlConformPwdLine.setBackgroundResource(R.drawable.login_ll_username_error_bg);
    }

    @Override
    public void resetPwdFailure(String desc) {
        ToastUtil.show(desc);
    }

    @Override
    public void jumpToRegisterSuccess(String className, String newPwd) {
        // Hands both the source screen name and the new password on to the success screen.
        RegisterSuccessFragment.start(getContext(), className, newPwd);
    }

    @Override
    public void loginFailure(String desc) {
        ToastUtil.show(desc);
    }

    /**
     * 完成重置账号密码
     */
    private void finishResetPwd() {
        // Hides the keyboard and drops focus so any open edit ends before reading the text.
        KeyboardUtil.hideKeyboard(getActivity());
        mEtNewPwd.clearFocus();
        mEtConformPwd.clearFocus();
        // Keeps the button off while the request runs. Only a later text change, through the
        // watchers, can turn it back on.
        mBtnFinish.setEnabled(false);

        // Surrounding spaces are trimmed before the values reach the presenter, which receives the
        // username together with both passwords.
        String newPwd = mEtNewPwd.getText().toString().trim();
        String confirmPwd = mEtConformPwd.getText().toString().trim();
        getPresenter().resetPwd(mUsername, newPwd, confirmPwd);
    }

    /**
     * @param classFromName 从哪个页面进来的
     */
    public static void start(Context context, String username, String classFromName){
        // Packs the arguments under the keys that initData reads. The fragment is opened inside
        // ContainerActivity, not as its own activity.
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("className", classFromName);
        context.startActivity(ContainerActivity.getJumpIntent(context, ResetPwdFragment.class, bundle));
    }
}
