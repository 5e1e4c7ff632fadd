/*
 * Sets the new password at the end of either registration or recovery and decides what follows.
 * setSubtitleText records which screen opened the page by comparing against fragment class names.
 * resetPwd then checks both inputs locally and calls the model. On success it either goes straight
 * to the success page after registration, or first logs in with the new password after recovery.
 * The success page gets different title and message strings on each path, and callbacks ignore
 * results once the view is detached.
 */
package com.mivato.controller.login.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.constant.Error;
import com.mivato.controller.login.contract.IResetPwdContract;
import com.mivato.controller.login.enums.ResetPwdFrom;
import com.mivato.controller.login.model.ResetPwdModel;
import com.mivato.controller.login.view.fragment.RegisterFragment;
import com.mivato.controller.login.view.fragment.ResetPwdCheckVerifCodeFragment;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;
import java.util.regex.Pattern;

public class ResetPwdPresenter extends AbsPresenter<IResetPwdContract.IView, IResetPwdContract.IModel> implements IResetPwdContract.IPresenter {
    /**
     * Stays on the registration path if setSubtitleText gets a name matching neither fragment.
     */
    private ResetPwdFrom mResetPwdFrom = ResetPwdFrom.REGISTER;

    @Override
    public IResetPwdContract.IModel initModel() {
        return new ResetPwdModel();
    }

    @Override
    public boolean isBackResetPwdPage() {
        // True only after the page was opened from the code-check fragment.
        return mResetPwdFrom == ResetPwdFrom.RESET_PWD;
    }

    @Override
    public void setSubtitleText(String subtitle) {
        // The argument is compared against simple class names, e.g. "RegisterFragment" selects the
        // registration path; a null argument would throw.
        if (subtitle.equals(RegisterFragment.class.getSimpleName())) {
            mResetPwdFrom = ResetPwdFrom.REGISTER;
            getView().showViewFromRegister();
        } else if (subtitle.equals(ResetPwdCheckVerifCodeFragment.class.getSimpleName())) {
            mResetPwdFrom = ResetPwdFrom.RESET_PWD;
            getView().showViewFromResetPwd();
        }
    }

    @Override
    public boolean getFinishBtnEnable(CharSequence newPwd, CharSequence confirmNewPwd) {
        return !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmNewPwd);
    }

    @Override
    public void resetPwd(final String username, final String newPwd, String confirmNewPwd) {
        if (!checkRetrievePwdParameter(newPwd, confirmNewPwd)) return;
        //重置密码
        getModel().resetPwd(username, newPwd, new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()) return;
                if (mResetPwdFrom == ResetPwdFrom.REGISTER) {
                    // Registration ends here without logging in, while recovery logs in first and
                    // shows the success page only once that login succeeds.
                    getView().jumpToRegisterSuccess(App.getInstance().getString(R.string.register_tv_account_register), App.getInstance().getString(R.string.register_tv_register_success));
                } else if (mResetPwdFrom == ResetPwdFrom.RESET_PWD) {
                    loginRequest(username, newPwd);
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {  //无网异常
                    getView().resetPwdFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    // Non-network failures show the exception message as is, which may be empty.
                    getView().resetPwdFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * 重置密码成功自动登录
     **/
    private void loginRequest(final String username, String password) {
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()) return;
                getView().jumpToRegisterSuccess(App.getInstance().getString(R.string.reset_password_title), App.getInstance().getString(R.string.reset_pwd_tv_pwd_reset_success));
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {  //无网异常
                    getView().loginFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    getView().loginFailure(e.getMessage());
                }
            }
        };
        // A failure here is reported through loginFailure, not resetPwdFailure, since the reset
        // call has already succeeded.
        getModel().loginModePwd(username, password, callback);
    }

    /**
     * 检查密码相关的参数是否合法
     **/
    private boolean checkRetrievePwdParameter(String newPwd, String confirmNewPwd) {
        // The empty checks come first, and both report under the confirm field; the format rule
        // then applies to the new password only, and last the two must be equal.
        if (TextUtils.isEmpty(newPwd)) {
            getView().showConfirmPwdInvalidTip(App.getInstance().getString(R.string.login_et_input_pwd));
            return false;
        }
        if (TextUtils.isEmpty(confirmNewPwd)) {
            getView().showConfirmPwdInvalidTip(App.getInstance().getString(R.string.login_et_input_pwd));
            return false;
        }

        // Needs 8 to 16 characters other than line breaks, with either a digit and a non-digit or
        // a letter and a non-letter; "abcd1234" and "abcdefg!" pass, while "12345678" and
        // "abcdefgh" fail.
        String pwdVerifRegex = "((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$";
        if (!Pattern.matches(pwdVerifRegex, newPwd)) {
            getView().showNewPwdInvalidTip(Error.VERIF_MODE_PWD_INVALID_RE_INPUT.getMsg());
            return false;
        }
        // Compared after the format check, so a weak but matching pair reports the format error,
        // not a mismatch.
        if (!newPwd.equals(confirmNewPwd)) {
            getView().showConfirmPwdInvalidTip(App.getInstance().getString(R.string.reset_pwd_tv_error_two_pwd_inconsistent));
            return false;
        }
        return true;
    }
}
