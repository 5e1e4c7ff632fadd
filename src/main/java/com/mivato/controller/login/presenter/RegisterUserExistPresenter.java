/*
 * Drives the login step for an account already known to exist. The account kind is inferred from
 * the username, and the user can toggle between password and code login. Codes are requested
 * through a single model call. Login validates the entered password or code with
 * LoginParameterUtil, then calls the password or code login method chosen by mVerifMode. Until
 * setLoginMode runs, the defaults MOBILE and PWD apply, and callbacks do nothing once the view is
 * detached.
 */
package com.mivato.controller.login.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.constant.Error;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterUserExistContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.login.model.RegisterUserExistModel;
import com.mivato.controller.login.util.LoginParameterUtil;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;

public class RegisterUserExistPresenter extends AbsPresenter<IRegisterUserExistContract.IView, IRegisterUserExistContract.IModel> implements IRegisterUserExistContract.IPresenter {
    private AccountMode mAccountMode = AccountMode.MOBILE;
    private VerifMode mVerifMode = VerifMode.PWD;

    @Override
    public IRegisterUserExistContract.IModel initModel() {
        return new RegisterUserExistModel();
    }

    @Override
    public void setLoginMode(String username, VerifMode verifMode) {
        mAccountMode = getAccountMode(username);
        this.mVerifMode = verifMode;
        // Email with code login has no branch here, so that pair updates the fields but leaves the
        // layout unchanged.
        if (mAccountMode == AccountMode.MOBILE && mVerifMode == VerifMode.PWD) {
            getView().showVerifModeToPwdView();
        } else if (mAccountMode == AccountMode.MOBILE && mVerifMode == VerifMode.VERIF_CODE) {
            getView().showVerifModeToVerifCodeView();
        } else if (mAccountMode == AccountMode.EMAIL && mVerifMode == VerifMode.PWD) {
            getView().showVerifModeToPwdView();
        }
    }

    @Override
    public void triggerLoginMode() {
        // Toggles only the verification kind; the account kind stays as inferred, so an email
        // account can also be switched to code login here.
        if (mVerifMode == VerifMode.PWD) {
            mVerifMode = VerifMode.VERIF_CODE;
            getView().showVerifModeToVerifCodeView();
        } else if (mVerifMode == VerifMode.VERIF_CODE) {
            mVerifMode = VerifMode.PWD;
            getView().showVerifModeToPwdView();
        }
    }

    @Override
    public AccountMode getAccountMode() {
        return mAccountMode;
    }

    @Override
    public void getVerifCode(String username) {
        getModel().getVerifCode(username, new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()) return;
                getView().getVerifCodeSuccess();
            }

            // Any other failure than the network's means the code could not be sent.
            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                //发送验证码失败停止倒计时
                getView().stopCountDownHelperAndResetView();
                if (e instanceof NetworkUnavailableException || e instanceof IOException) {  //无网异常
                    getView().getVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    // A non-network failure picks the email or SMS message by mAccountMode; any
                    // mode that is not EMAIL gets the SMS text.
                    getView().getVerifCodeFailure(mAccountMode == AccountMode.EMAIL
                            ? Error.ACCOUNT_MODE_EMAIL_ERROR_NOT_SEND_EMAIL.getMsg()
                            : Error.ACCOUNT_MODE_MOBILE_ERROR_NOT_SEND_SMS.getMsg());
                }
            }
        });
    }

    @Override
    public void login(String username, String verifParam) {
        // Only the password or code is validated; the username is passed to the model as given.
        if (!checkLoginVerifParameter(verifParam)) return;
        Callback callback = new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) return;
                getView().loginSuccess(userBean);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (!isViewAttached()) return;
                // Non-network failures all show under the verification field: the server's message
                // if it has one, otherwise a generic login failure string.
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {
                    getView().loginFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    if (TextUtils.isEmpty(e.getMessage())) {
                        getView().showVerifInvalidTip(App.getInstance().getString(R.string.login_toast_login_failure));
                    } else {
                        getView().showVerifInvalidTip(e.getMessage());
                    }
                }
            }
        };
        if (mVerifMode == VerifMode.PWD) {
            getModel().loginModePwd(username, verifParam, callback);
        } else if (mVerifMode == VerifMode.VERIF_CODE) {
            getModel().loginModeVerifCode(username, verifParam, callback);
        }
    }

    private AccountMode getAccountMode(String username) {
        if (username.contains("@")) {
            return AccountMode.EMAIL;
        }
        return AccountMode.MOBILE;
    }

    private boolean checkLoginVerifParameter(String verifParam) {
        String errorMessage;
        // Uses the current mVerifMode, so after triggerLoginMode the rule switches between
        // password and code.
        errorMessage = LoginParameterUtil.checkVerifParameter(mVerifMode, verifParam);
        //检查完毕
        if (errorMessage == null) {
            return true;
        }
        //参数非法
        else {
            getView().showVerifInvalidTip(errorMessage);
            return false;
        }
    }
}
