/*
 * Drives the reset-password check-code screen. It keeps the phone-or-email mode, requests a check
 * code and checks the entered code through the matching model call, and passes each callback
 * result to a view method. Unlike the register version, a passed check only reports success to the
 * view; nothing further is requested here. The mode defaults to phone, and every view update is
 * skipped once no view is attached.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.contract.IResetPasswordInputCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.model.ResetPasswordInputCheckCodeModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * describe: 重置密码-输入验证码修改密码页
 */
public class ResetPasswordInputCheckCodePresenter extends AbsPresenter<IResetPasswordInputCheckCodeContract.IView, IResetPasswordInputCheckCodeContract.IModel> implements IResetPasswordInputCheckCodeContract.IPresenter {
    /**
     * Phone until setRegisterMode is called. It is read when each request is sent.
     */
    private RegisterMode mRegisterMode = RegisterMode.PHONE_NUMBER;

    @Override
    public IResetPasswordInputCheckCodeContract.IModel initModel() {
        return new ResetPasswordInputCheckCodeModel();
    }

    @Override
    public void setRegisterMode(RegisterMode registerMode) {
        // Any mode other than PHONE_NUMBER, null included, shows the email layout. Requests act
        // only on PHONE_NUMBER or EMAIL, so a null mode sends no request.
        mRegisterMode = registerMode;
        if (registerMode == RegisterMode.PHONE_NUMBER) {
            getView().showPhoneNumberRegisterMode();
        } else {
            getView().showEmailRegisterMode();
        }
    }

    @Override
    public void getCheckCode(String account) {
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getCheckCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getCheckCodeFailure(e);
            }
        };
        if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
            getModel().getPhoneCheckCode(account, callback);
        } else if (mRegisterMode == RegisterMode.EMAIL) {
            getModel().getEmailCheckCode(account, callback);
        }
    }

    @Override
    public void checkCheckCode(String username, String checkCode) {
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkCheckCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkCheckCodeFailure(e);
            }
        };
        if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
            getModel().checkPhoneCheckCode(username, checkCode, callback);
        } else if (mRegisterMode == RegisterMode.EMAIL) {
            getModel().checkEmailCheckCode(username, checkCode, callback);
        }
    }

    /**
     * Returns the mode last set through setRegisterMode, or phone if none was set.
     */
    public RegisterMode getRegisterMode() {
        return mRegisterMode;
    }
}
