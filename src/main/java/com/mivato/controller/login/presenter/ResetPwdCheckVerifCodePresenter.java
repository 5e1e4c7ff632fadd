/*
 * Handles the code step of password recovery. setAccountMode stores whether recovery goes by
 * mobile or email and shows the matching layout. That stored mode then routes both the code
 * request and the code check to the mobile or email model call. A code check first validates the
 * input locally under code rules and, once the server accepts it, hands the username back to the
 * view. Callbacks stop once the view is detached.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.constant.Error;
import com.mivato.controller.login.contract.IResetPwdCheckVerifCodeContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.login.model.ResetPwdCheckVerifCodeModel;
import com.mivato.controller.login.util.LoginParameterUtil;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;

public class ResetPwdCheckVerifCodePresenter extends AbsPresenter<IResetPwdCheckVerifCodeContract.IView, IResetPwdCheckVerifCodeContract.IModel> implements IResetPwdCheckVerifCodeContract.IPresenter {
    private AccountMode mRetrieveMode = AccountMode.MOBILE;

    @Override
    public IResetPwdCheckVerifCodeContract.IModel initModel() {
        return new ResetPwdCheckVerifCodeModel();
    }

    @Override
    public void setAccountMode(AccountMode accountMode) {
        // Call this before getVerifCode and checkVerifCode, which branch on this field rather than
        // on their arguments.
        mRetrieveMode = accountMode;
        if (mRetrieveMode == AccountMode.MOBILE) {
            getView().showMobileModeView();
        } else if (mRetrieveMode == AccountMode.EMAIL) {
            getView().showEmailModeView();
        }
    }

    @Override
    public void getVerifCode(String account, AccountMode accountMode) {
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
                // On any failure the countdown is stopped first; network errors then get the
                // no-network text and others the email or SMS message.
                if (e instanceof NetworkUnavailableException || e instanceof IOException) {  //无网异常
                    getView().getVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    getView().getVerifCodeFailure(mRetrieveMode == AccountMode.EMAIL
                            ? Error.ACCOUNT_MODE_EMAIL_ERROR_NOT_SEND_EMAIL.getMsg()
                            : Error.ACCOUNT_MODE_MOBILE_ERROR_NOT_SEND_SMS.getMsg());
                }
            }
        };
        if (mRetrieveMode == AccountMode.MOBILE) {
            getModel().getMobileVerifCode(account, callback);
        } else if (mRetrieveMode == AccountMode.EMAIL) {
            getModel().getEmailVerifCode(account, callback);
        }
    }

    @Override
    public void checkVerifCode(final String username, String verifCode) {
        //检查验证码输入的参数是否有效
        if (!checkRetrieveModeVerifCodeParameter(verifCode)) return;
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()) return;
                // The view gets the username exactly as passed in, with no space stripping.
                getView().checkVerifCodeSuccess(username);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {
                    getView().checkVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    // The server's own error text is not shown; any non-network failure gives the
                    // fixed re-enter-code message.
                    getView().showVerifCodeInvalidTip(Error.VERIF_MODE_VERIFCODE_ERROR_RE_INPUT.getMsg());
                }
            }
        };
        if (mRetrieveMode == AccountMode.MOBILE) {
            getModel().checkMobileVerifCode(username, verifCode, callback);
        } else if (mRetrieveMode == AccountMode.EMAIL) {
            getModel().checkEmailVerifCode(username, verifCode, callback);
        }
    }


/******
 *检查验证码输入的参数是否合法
 *****/
    private boolean checkRetrieveModeVerifCodeParameter(String verifCode) {
        String errorMessage;
        // Always checked under the code rule, since this step accepts only codes.
        errorMessage = LoginParameterUtil.checkVerifParameter(VerifMode.VERIF_CODE, verifCode);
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
