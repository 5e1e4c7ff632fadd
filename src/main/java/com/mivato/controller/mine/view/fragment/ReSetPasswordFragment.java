/*
 * Screen for changing the password, or setting one when the account has none; the boolean passed
 * to start() picks the mode. In change mode the old-password field and the forgot-password link
 * are shown, and all three fields must be filled before Finish is enabled. Finish shows a loading
 * dialog and hands the fields to the presenter, whose callbacks hide the dialog and either mark a
 * field with an error or show a toast. The forgot-password path requests a verification code by
 * phone or email, or offers pages to set or change them. Success, the back arrow and the back key
 * all post FINISH_ACCOUNT_PAGE, and handleEvent finishes the page when that event arrives.
 */
package com.mivato.controller.mine.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.FragmentBackHandler;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.mine.contract.IReSetPasswordContract;
import com.mivato.controller.mine.presenter.ReSetPasswordPresenter;
import com.mivato.controller.mine.view.dialog.ForgetPasswordDialog;
import com.mivato.controller.mine.view.dialog.GetPasswordByOtherWayDialog;
import com.mivato.controller.mine.view.dialog.LoadingDialog;
import com.mivato.controller.mine.view.widget.EditView;
import com.mivato.controller.util.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Des:修改密码/设置密码页面
 */
public class ReSetPasswordFragment extends JCFragment<ReSetPasswordPresenter> implements IReSetPasswordContract.IView, FragmentBackHandler {

    /**
     * Bundle key used by start() and read in initJCView to pick change mode or set mode.
     */
    public static final String HAD_SET_PASSWORD = "hadSetPassword";
    private boolean hadSetPassword;
    private TextView mTvForgetPwd, mTvAccount, mTvLoginWay, mtvFinish;
    private EditView mOldPassword, mNewPassword, mConfirmPassword;
    private LoadingDialog mLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_re_set_password;
    }

    @Override
    public void initJCView() {
        // start() always puts this key; a missing key makes Bundle.getBoolean return false, which
        // means set mode.
        hadSetPassword = getArguments().getBoolean(HAD_SET_PASSWORD);
        mTvForgetPwd = (TextView) findViewByID(R.id.tv_forget_password);
        mOldPassword = (EditView) findViewByID(R.id.edit_old_password);
        mTvAccount = (TextView) findViewByID(R.id.tv_account);
        mTvLoginWay = (TextView) findViewByID(R.id.tv_login_way);
        mNewPassword = (EditView) findViewByID(R.id.edit_new_password);
        mConfirmPassword = (EditView) findViewByID(R.id.edit_confirm_password);
        mtvFinish = (TextView) findViewByID(R.id.tv_finish);

        mTvForgetPwd.setVisibility(hadSetPassword ? View.VISIBLE : View.GONE);
        findViewByID(R.id.tv_pwd_text).setVisibility(hadSetPassword ? View.VISIBLE : View.GONE);
        mOldPassword.setVisibility(hadSetPassword ? View.VISIBLE : View.GONE);
        // The hint text names the way the user signs in, which differs between the two modes.
        mTvLoginWay.setText(getString(hadSetPassword ? R.string.reset_password_has_password_login_way : R.string.reset_password_no_password_login_way));
    }

    @Override
    public void handleEvent(EventBean<Object> event) {
        // Any FINISH_ACCOUNT_PAGE event, whoever posts it, closes this page.
        if (event.getType() == EventBean.Type.FINISH_ACCOUNT_PAGE) {
            finish();
        }
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_left).setOnClickListener(mClickListener);
        mTvForgetPwd.setOnClickListener(mClickListener);
        mtvFinish.setOnClickListener(mClickListener);
        mOldPassword.addOnTextChangeListener(mTextWatcher);
        mNewPassword.addOnTextChangeListener(mTextWatcher);
        mConfirmPassword.addOnTextChangeListener(mTextWatcher);
    }

    @Override
    public void initData() {
        mTvAccount.setText(getString(R.string.reset_password_current_account,
                UserManager.SINGLETON.getUserSystemAccount()));
    }

    private PreventRepeatOnClickListener mClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.iv_left:
                    // Posts the event instead of finishing directly, so every handler of
                    // FINISH_ACCOUNT_PAGE reacts, this page included through handleEvent.
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.FINISH_ACCOUNT_PAGE));
                    break;
                case R.id.tv_finish:
                    // Kept in a field so that the result callbacks can dismiss it through
                    // hideLoadingDialog.
                    mLoadingDialog = LoadingDialog.show(getString(R.string.reset_password_loading_text), R.drawable.icon_loading_white, getChildFragmentManager());

                    // Checking that passwords match and are well formed is left to the presenter,
                    // which reports back through confirmPasswordError, newPasswordFormError or
                    // oldPasswordError.
                    if (hadSetPassword) {
                        //有原密码，修改密码
                        getPresenter().changePassword(UserManager.SINGLETON.getUserSystemAccount(), mOldPassword.getEditText(), mNewPassword.getEditText(), mConfirmPassword.getEditText());
                    } else {
                        //没有原密码，设置密码
                        getPresenter().setPassword(UserManager.SINGLETON.getUserSystemAccount(), mNewPassword.getEditText(), mConfirmPassword.getEditText());
                    }
                    break;
                case R.id.tv_forget_password:
                    String phoneNumber = UserManager.SINGLETON.getUserPhoneNumber();
                    String emailAddress = UserManager.SINGLETON.getUserEmail();
                    boolean isPhoneEmpty = TextUtils.isEmpty(phoneNumber);
                    boolean isEmailEmpty = TextUtils.isEmpty(emailAddress);
                    // The dialog gets a phone number when one exists and otherwise the email; for
                    // example, with no phone on record it receives (true, email).
                    ForgetPasswordDialog dialog = ForgetPasswordDialog.newInstance(isPhoneEmpty, isPhoneEmpty ? emailAddress : phoneNumber);
                    dialog.setOnItemClickListener(new ForgetPasswordDialog.OnItemClickListener() {
                        @Override
                        public void onCannotGetAuthCodeClick() {
                            // Both emptiness flags are passed; in the callbacks below the first
                            // boolean to the start methods is true for setting a phone or email
                            // and false for changing one.
                            GetPasswordByOtherWayDialog otherWayDialog = GetPasswordByOtherWayDialog.newInstance(isPhoneEmpty, isEmailEmpty);
                            otherWayDialog.setOnItemClickListener(new GetPasswordByOtherWayDialog.OnItemClickListener() {
                                @Override
                                public void changePhone() {
                                    ShowLogUtil.error("changePhone");
                                    ChangeOrSetPhoneFragment.start(getContext(), false, false);
                                }

                                @Override
                                public void getByEmail() {
                                    ShowLogUtil.error("getByEmail");
                                    // Reads the email again from UserManager rather than using the
                                    // value captured when the dialog opened.
                                    getPresenter().getEmailAuthCode(UserManager.SINGLETON.getUserEmail());
                                }

                                @Override
                                public void setEmail() {
                                    ShowLogUtil.error("setEmail");
                                    ChangeOrSetEmailFragment.start(getContext(), true, false);
                                }

                                @Override
                                public void changeEmail() {
                                    ShowLogUtil.error("changeEmail");
                                    ChangeOrSetEmailFragment.start(getContext(), false, false);
                                }

                                @Override
                                public void setPhone() {
                                    ShowLogUtil.error("setPhone");
                                    ChangeOrSetPhoneFragment.start(getContext(), true, false);
                                }
                            });
                            otherWayDialog.show(getChildFragmentManager());
                        }

                        @Override
                        public void onSendAuthCodeClick() {
                            // Uses the phone and email captured when the forgot-password dialog
                            // was built.
                            if (isPhoneEmpty) {
                                //手机号为空，邮箱获取验证码
                                getPresenter().getEmailAuthCode(emailAddress);
                            } else {
                                //手机号不为空，手机获取验证码
                                getPresenter().getPhoneAuthCode(phoneNumber);
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager());
                    break;
            }
        }
    };

    /**
     * The same listener is attached to all three fields, so each edit checks every required field
     * again; in set mode the hidden old-password field is ignored.
     */
    private EditView.onTextChangeListener mTextWatcher = new EditView.onTextChangeListener() {
        @Override
        public void onTextChange(CharSequence s, int start, int before, int count) {
            if (hadSetPassword) {
                if (TextUtils.isEmpty(mOldPassword.getEditText()) || TextUtils.isEmpty(mNewPassword.getEditText()) || TextUtils.isEmpty(mConfirmPassword.getEditText())) {
                    mtvFinish.setEnabled(false);
                } else {
                    mtvFinish.setEnabled(true);
                }
            } else {
                if (TextUtils.isEmpty(mNewPassword.getEditText()) || TextUtils.isEmpty(mConfirmPassword.getEditText())) {
                    mtvFinish.setEnabled(false);
                } else {
                    mtvFinish.setEnabled(true);
                }
            }
        }
    };

    public static void start(Context context, boolean hadSetPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAD_SET_PASSWORD, hadSetPassword);
        // Opens this fragment inside ContainerActivity with the mode flag as its arguments.
        context.startActivity(ContainerActivity.getJumpIntent(context, ReSetPasswordFragment.class, bundle));
    }

    @Override
    public void setPasswordSuccess() {
        hideLoadingDialog();
        toastShort(getString(R.string.reset_password_success));
        // After success the page closes through the same event as the back arrow.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.FINISH_ACCOUNT_PAGE));
    }

    @Override
    public void setPasswordFailure(Exception e) {
        hideLoadingDialog();
        toastShort(e.getMessage());
    }

    @Override
    public void confirmPasswordError() {
        hideLoadingDialog();
        mConfirmPassword.setErrorText(getString(R.string.reset_password_tv_abnormal_two_pwd_inconsistent));
    }

    @Override
    public void newPasswordFormError() {
        hideLoadingDialog();
        // The error text comes from the shared Error constants, not from a string resource.
        mNewPassword.setErrorText(com.mivato.controller.constant.Error.VERIF_MODE_PWD_INVALID_RE_INPUT.getMsg());
    }

    @Override
    public void oldPasswordError() {
        hideLoadingDialog();
        mOldPassword.setErrorText(com.mivato.controller.constant.Error.VERIF_MODE_PWD_OLD_PWD_ERROR_RE_INPUT.getMsg());
    }

    @Override
    public void getEmailAuthCodeSuccess() {
        // The first boolean, true here and false in getPhoneAuthCodeSuccess, tells the code-input
        // page whether the code went to email or to phone.
        AuthCodeInputFragment.start(getContext(), true, UserManager.SINGLETON.getUserEmail(), false, false);
    }

    @Override
    public void getEmailAuthCodeFailure(Exception e) {
        toastShort(e.getMessage());
    }

    @Override
    public void getPhoneAuthCodeSuccess() {
        AuthCodeInputFragment.start(getContext(), false, UserManager.SINGLETON.getUserPhoneNumber(), false, false);
    }

    @Override
    public void getPhoneAuthCodeFailure(Exception e) {
        toastShort(e.getMessage());
    }

    @Override
    public void networkError() {
        hideLoadingDialog();
        toastShort(getString(R.string.common_network_unavailable));
    }

    /**
     * mLoadingDialog stays null until Finish is first tapped, so callbacks that arrive before then
     * must skip the dismiss.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Closes the page the same way as the back arrow and returns true.
        EventBus.getDefault().post(new EventBean<>(EventBean.Type.FINISH_ACCOUNT_PAGE));
        return true;
    }
}
