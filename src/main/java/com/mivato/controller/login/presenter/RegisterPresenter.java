/*
 * Drives the registration screen. It keeps the chosen account kind (mobile or email) and
 * verification kind, switches the view between the two input layouts, and runs the register flow
 * against RegisterModel. Requesting a code first asks the model whether the account already
 * exists: a found user leads to the existing-user page, a network failure resets the countdown,
 * and any other failure goes on to send an SMS or email code. Registering validates the
 * space-stripped account and the code through LoginParameterUtil, then calls the mobile or email
 * register method chosen by mAccountMode. Each callback returns early once the view is detached.
 */
package com.mivato.controller.login.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.constant.Error;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.login.model.RegisterModel;
import com.mivato.controller.login.util.LoginParameterUtil;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;

public class RegisterPresenter extends AbsPresenter<IRegisterContract.IView, IRegisterContract.IModel> implements IRegisterContract.IPresenter {
    /**
     * Selects which validation rule, model request and error message each later step uses; it
     * starts as mobile and is changed by setRegisterMode or triggerRegisterMode.
     */
    private AccountMode mAccountMode = AccountMode.MOBILE;
    /**
     * Read only by the code check in register; triggerRegisterMode never changes it.
     */
    private VerifMode mVerifMode = VerifMode.VERIF_CODE;

    @Override
    public IRegisterContract.IModel initModel() {
        return new RegisterModel();
    }

    @Override
    public void setRegisterMode(AccountMode accountMode, VerifMode verifMode) {
        this.mAccountMode = accountMode;
        this.mVerifMode = verifMode;
        // Only the two code-based combinations update the view; any other pair is stored but
        // leaves the layout as it was.
        if (mAccountMode == AccountMode.MOBILE && mVerifMode == VerifMode.VERIF_CODE) {
            getView().showMobileAndVerifCodeView();
        } else if (mAccountMode == AccountMode.EMAIL && mVerifMode == VerifMode.VERIF_CODE) {
            getView().showEmailAndVerifCodeView();
        }
    }

    @Override
    public void triggerRegisterMode() {
        // Flips between the two account kinds while keeping mVerifMode, so each call swaps the
        // layout, e.g. MOBILE becomes EMAIL and the email layout is shown.
        if (mAccountMode == AccountMode.MOBILE) {
            mAccountMode = AccountMode.EMAIL;
            getView().showEmailAndVerifCodeView();
        } else if (mAccountMode == AccountMode.EMAIL) {
            mAccountMode = AccountMode.MOBILE;
            getView().showMobileAndVerifCodeView();
        }
    }

    @Override
    public boolean getRegisterBtnEnable(CharSequence username, CharSequence verifCode) {
        // Enables the button only when both fields hold at least one character, since
        // TextUtils.isEmpty also treats null as empty; format checks are left to register.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(verifCode);
    }

    @Override
    public void getVerifCode(String username) {
        // Removes every space so that, for example, "138 0013 8000" is checked and sent as
        // "13800138000"; a null username would throw here.
        final String finalUsername = username.replace(" ", "");
        //检查username输入的参数
        if (!checkRegisterUsernameParameter(finalUsername)) {
            if (!isViewAttached()) return;
            // No request is sent, so the countdown is stopped and the view reset; the check itself
            // has already shown the error tip.
            getView().stopCountDownHelperAndResetView();
            return;
        }
        //用户注册前判断该用户是否已经存在
        getModel().judgeUserExist(finalUsername, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) return;
                // A successful lookup means the account exists, so no code is sent and the
                // countdown is stopped without a reset.
                getView().stopCountDownHelper();
                if (userBean == null) {
                    // A null bean is still sent to the existing-user page, with empty strings
                    // passed for the name and image URL.
                    getView().jumpToUserExitsPage(finalUsername, "", "");
                    return;
                }
                getView().jumpToUserExitsPage(finalUsername, userBean.getUserName(), userBean.getImgUrl());
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException || e instanceof IOException) {//无网异常
                    getView().stopCountDownHelperAndResetView();
                    getView().getVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {//用户不存在异常
                    // Any failure other than a missing network is read as an absent account, and
                    // only then is the code actually requested.
                    getVerifCodeRequest(finalUsername);
                }
            }
        });
    }

    /**********
     * 发送验证码请求
     **********/
    private void getVerifCodeRequest(final String username) {
        // Shared by both send paths; a non-network failure shows a mobile- or email-specific tip
        // under the username field instead of a failure message.
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()) return;
                getView().getVerifCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                //发送验证码失败停止倒计时
                getView().stopCountDownHelperAndResetView();
                if (e instanceof NetworkUnavailableException || e instanceof IOException) {//无网异常
                    getView().getVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    if (mAccountMode == AccountMode.MOBILE) {
                        getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_MOBILE_ERROR_NOT_SEND_SMS.getMsg());
                    } else if (mAccountMode == AccountMode.EMAIL) {
                        getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_EMAIL_ERROR_NOT_SEND_EMAIL.getMsg());
                    }
                }
            }
        };
        if (mAccountMode == AccountMode.MOBILE) {
            getModel().getMobileVerifCode(username, callback);
        } else if (mAccountMode == AccountMode.EMAIL) {
            getModel().getEmailVerifCode(username, callback);
        }
    }

    @Override
    public void register(String username, String verifCode) {
        // Strips spaces the same way getVerifCode does, so the account checked and registered is
        // the same string the code was requested for.
        final String finalUsername = username.replace(" ", "");
        //检查输入的 username 是否是有效的参数
        if (!checkRegisterUsernameParameter(finalUsername)) return;
        //检查输入的验证参数是否有效
        if (!checkRegisterVerifCodeParameter(verifCode)) return;
        // Both parameter checks have already passed, each showing its own tip when it fails. On
        // success a mobile account goes to the success page while an email account goes to the
        // reset-password page with the stripped account. A non-network failure shows the server
        // message under the code field, or a generic toast string if that message is empty.
        Callback callback = new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) return;
                if (mAccountMode == AccountMode.MOBILE) {
                    getView().jumpToRegisterSuccess();
                } else if (mAccountMode == AccountMode.EMAIL) {
                    getView().jumpToResetPwd(finalUsername);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {//无网异常
                    getView().registerFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    if (TextUtils.isEmpty(e.getMessage())) {
                        getView().registerFailure(App.getInstance().getString(R.string.register_toast_register_account_failure));
                    } else {
                        getView().showVerifCodeInvalidTip(e.getMessage());
                    }
                }
            }
        };
        if (mAccountMode == AccountMode.MOBILE) {
            getModel().registerModeMobile(finalUsername, verifCode, callback);
        } else if (mAccountMode == AccountMode.EMAIL) {
            getModel().registerModeEmail(finalUsername, verifCode, callback);
        }
    }


    /**********
     * 检查 username 的参数是否合法
     **********/
    private boolean checkRegisterUsernameParameter(String username) {
        String errorMessage;
        // Returns null when the account passes the rule for mAccountMode, otherwise the message to
        // show.
        errorMessage = LoginParameterUtil.checkAccountParameter(mAccountMode,username);

        //检查完毕
        if (errorMessage == null) {
            return true;
        }
        //参数非法
        else {
            getView().showUsernameInvalidTip(errorMessage);
            return false;
        }

    }

    /**********
     * 检查验证码的参数是否合法
     **********/
    private boolean checkRegisterVerifCodeParameter(String verifCode) {
        String errorMessage;
        // Validated against mVerifMode, so the code rule follows the mode last passed to
        // setRegisterMode.
        errorMessage = LoginParameterUtil.checkVerifParameter(mVerifMode, verifCode);

        //检查完毕
        if (errorMessage == null) {
            return true;
        }
        //参数非法
        else {
            getView().showVerifCodeInvalidTip(errorMessage);
            return false;
        }
    }
}
