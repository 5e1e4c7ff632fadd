/*
 * Drives the login screen in one of two modes, username with password or mobile with verification
 * code, and keeps the chosen mode in its fields. getVerifCode and login both strip spaces,
 * validate input through LoginParameterUtil, then ask the model whether the account exists. Only
 * when it does is the real request sent. Failures become a no-network message for IOException or
 * NetworkUnavailableException and a field tip for the rest. formatSpaceMobile regroups typed
 * digits with spaces, which is why submitted numbers have their spaces removed first.
 */
package com.mivato.controller.login.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.constant.Error;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.ILoginContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.login.model.LoginModel;
import com.mivato.controller.login.util.LoginParameterUtil;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;

public class LoginPresenter extends AbsPresenter<ILoginContract.IView, ILoginContract.IModel> implements ILoginContract.IPresenter {
    /**
     * The screen starts in username-and-password mode; triggerLoginMode only flips between this
     * pair and mobile with verification code, but initLoginMode stores whatever pair it receives.
     */
    private AccountMode mAccountMode = AccountMode.USERNAME;
    private VerifMode mVerifMode = VerifMode.PWD;
    private String mUsername, mMobile;

    @Override
    public ILoginContract.IModel initModel() {
        return new LoginModel();
    }

    @Override
    public void initLoginMode(AccountMode accountMode, VerifMode verifMode) {
        mAccountMode = accountMode;
        mVerifMode = verifMode;
        if (mAccountMode == AccountMode.USERNAME && mVerifMode == VerifMode.PWD) {
            getView().showUsernameAndPwdView();
            getView().showAccountModeToUsernameView();
            getView().showVerifModeToPwdView();
        } else {
            if (mAccountMode == AccountMode.MOBILE && mVerifMode == VerifMode.VERIF_CODE) {
                getView().showMobileAndVerifCodeView();
                getView().showAccountModeToMobileView();
                getView().showVerifModeToVerifCodeView();
            }
        }
    }

    @Override
    public void triggerLoginMode() {
        // Toggles between the two supported pairs; with any other pair stored, nothing changes.
        if (mAccountMode == AccountMode.USERNAME && mVerifMode == VerifMode.PWD) {
            mAccountMode = AccountMode.MOBILE;
            mVerifMode = VerifMode.VERIF_CODE;
            getView().showMobileAndVerifCodeView();
            getView().showAccountModeToMobileView();
            getView().showVerifModeToVerifCodeView();
        } else {
            if (mAccountMode == AccountMode.MOBILE && mVerifMode == VerifMode.VERIF_CODE) {
                mAccountMode = AccountMode.USERNAME;
                mVerifMode = VerifMode.PWD;
                getView().showUsernameAndPwdView();
                getView().showAccountModeToUsernameView();
                getView().showVerifModeToPwdView();
            }
        }
    }

    @Override
    public void getVerifCode(String mobile) {
        // Removes the spaces that formatSpaceMobile inserts, e.g. "123 4567 8901" becomes
        // "12345678901" before validation.
        mobile = mobile.replace(" ", "");
        String finalMobile = mobile;
        // An invalid number has already shown its tip inside checkLoginUsernameParameter; here the
        // view's countdown is stopped and reset.
        if (!checkLoginUsernameParameter(finalMobile)) {
            if (!isViewAttached()) {
                return;
            }
            getView().stopCountDownHelperAndResetView();
            return;
        }

        // A code is requested only after the account is confirmed to exist.
        getModel().judgeUserExist(finalMobile, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                getVerifCodeRequest(finalMobile);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (!isViewAttached()) {
                    return;
                }
                getView().stopCountDownHelperAndResetView();
                boolean networkUnavailableException = e instanceof NetworkUnavailableException;
                // The non-short-circuit | evaluates both tests but gives the same result as ||:
                // any IO or network failure shows the no-network message, and every other failure
                // is read as an unregistered mobile.
                if (e instanceof IOException | networkUnavailableException) {
                    getView().getVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_MOBILE_NOT_EXIST.getMsg());
                }
            }
        });
    }


    /**
     * Second step of getVerifCode, reached only after judgeUserExist succeeds; both failure paths
     * reset the countdown before showing a message.
     */
    private void getVerifCodeRequest(String mobile) {
        getModel().getVerifCode(mobile, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getVerifCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().stopCountDownHelperAndResetView();
                boolean networkUnavailableException = e instanceof NetworkUnavailableException;
                if (e instanceof IOException | networkUnavailableException) {
                    getView().getVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    // Any other failure means the code could not be sent.
                    getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_MOBILE_ERROR_NOT_SEND_SMS.getMsg());
                }
            }
        });
    }

    @Override
    public void login(String username, String verif) {
        // Spaces are stripped as in getVerifCode; the username check runs before the verification
        // check, so only the first failing field shows a tip.
        username = username.replace(" ", "");
        String finalUsername = username;
        if (!checkLoginUsernameParameter(finalUsername)) {
            return;
        }

        if (!checkLoginVerifParameter(verif)) {
            return;
        }

        // Existence is checked first, so an unknown account gets a username tip instead of a
        // generic login error.
        getModel().judgeUserExist(finalUsername, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                loginRequest(finalUsername, verif);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (!isViewAttached()) {
                    return;
                }
                boolean networkUnavailableException = e instanceof NetworkUnavailableException;
                if (e instanceof IOException | networkUnavailableException) {
                    getView().loginFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_USERNAME_NO_EXIST.getMsg());
                }
            }
        });
    }

    private void loginRequest(String username, String verif) {
        // One callback serves both login requests; it reads mAccountMode and mVerifMode when the
        // reply arrives, not when the request was sent.
        Callback<UserBean> callback = new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().loginSuccess(userBean);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (!isViewAttached()) {
                    return;
                }
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {
                    getView().loginFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    // An empty message falls back to the generic failure string. A non-empty one
                    // becomes a verification tip: a fixed re-input message in password mode, or
                    // the server text as-is in verification-code mode.
                    if (TextUtils.isEmpty(e.getMessage())) {
                        getView().loginFailure(App.getInstance().getString(R.string.login_toast_login_failure));
                    } else {
                        if (mAccountMode == AccountMode.USERNAME && mVerifMode == VerifMode.PWD) {
                            getView().showVerifInvalidTip(Error.VERIF_MODE_PWD_ERROR_RE_INPUT.getMsg());
                        } else {
                            if (mAccountMode == AccountMode.MOBILE && mVerifMode == VerifMode.VERIF_CODE) {
                                getView().showVerifInvalidTip(e.getMessage());
                            }
                        }
                    }
                }
            }
        };
        // If the stored pair matches neither supported mode, no request is made and the callback
        // never runs.
        if (mAccountMode == AccountMode.USERNAME && mVerifMode == VerifMode.PWD) {
            getModel().loginModePwd(username, verif, callback);
        } else {
            if (mAccountMode == AccountMode.MOBILE && mVerifMode == VerifMode.VERIF_CODE) {
                getModel().loginModeVerifCode(username, verif, callback);
            }
        }
    }

    @Override
    public void formatSpaceMobile(CharSequence s, int start, int before) {
        // Only mobile mode is formatted, and text shorter than three characters needs no space
        // yet.
        if (mAccountMode != AccountMode.MOBILE || s == null || s.length() < 3) {
            return;
        }
        String space = " ";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {// 去掉 空格
            // At any index other than 3 and 8, spaces are dropped and other characters copied; at
            // 3 and 8 the character is copied as it is. Whenever the builder reaches length 4 or 9
            // without ending in a space, a space is put in before its last character.
            if (i != 3 && i != 8) {
                if (s.charAt(i) != ' ') {
                    stringBuilder.append(s.charAt(i));
                    if (stringBuilder.length() == 4 || stringBuilder.length() == 9) {
                        if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                            stringBuilder.insert(stringBuilder.length() - 1, space.charAt(0));
                        }
                    }
                }
                continue;
            }
            stringBuilder.append(s.charAt(i));
            if (stringBuilder.length() == 4 || stringBuilder.length() == 9) {
                if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                    stringBuilder.insert(stringBuilder.length() - 1, space.charAt(0));
                }
            }
        }
        // Example: typing a fourth digit gives s = "1234", start 3, before 0; the builder becomes
        // "123 4", charAt(3) is a space, so index goes from 4 to 5, just after the new digit.
        if (!stringBuilder.toString().equals(s.toString())) {
            int index = start + 1;
            if (stringBuilder.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            getView().showFormatSpaceMobileView(stringBuilder.toString(), index);
        }
    }

    @Override
    public boolean getLoginBtnEnable(CharSequence accountCs, CharSequence verifCs) {
        // TextUtils.isEmpty treats both null and zero-length text as empty.
        return !TextUtils.isEmpty(accountCs) && !TextUtils.isEmpty(verifCs);
    }

    /**
     * LoginParameterUtil returns null for valid input and otherwise the tip text, which is shown
     * before returning false.
     */
    private boolean checkLoginUsernameParameter(String account) {
        String tipError = LoginParameterUtil.checkAccountParameter(mAccountMode, account);
        if (tipError == null) {
            return true;
        }
        getView().showUsernameInvalidTip(tipError);
        return false;
    }

    /**
     * Same rule as the username check, but the tip goes to the verification field.
     */
    private boolean checkLoginVerifParameter(String verif) {
        String tipError = LoginParameterUtil.checkVerifParameter(mVerifMode, verif);
        if (tipError == null) {
            return true;
        }
        getView().showVerifInvalidTip(tipError);
        return false;
    }
}
