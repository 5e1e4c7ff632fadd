/*
 * Sends a verification code to an email address, then binds that address as the security email
 * using the code the user enters. Both steps go through SecureEmailInputCheckCodeModel. Success
 * calls carry no data, and failure calls pass only the exception's message text. The presenter
 * keeps no email or code between the two calls, so the caller passes the email again to
 * bindSecurityEmail.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.ISecureEmailInputCheckCodeContract;
import com.mivato.controller.mine.model.SecureEmailInputCheckCodeModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 输入邮箱验证码 presenter
 */

public class SecureEmailInputCheckCodePresenter extends
        AbsPresenter<ISecureEmailInputCheckCodeContract.IView, ISecureEmailInputCheckCodeContract.IModel>
        implements ISecureEmailInputCheckCodeContract.IPresenter {

    @Override
    public ISecureEmailInputCheckCodeContract.IModel initModel() {
        return new SecureEmailInputCheckCodeModel();
    }

    @Override
    public void sendCheckCode(String email) {
        getModel().sendCheckCode(email, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().sendCheckCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                //调接口出错,联网情况等..
                String message = e.getMessage();
                // A failure whose message is null or empty reaches no view method. For example, an
                // exception with message "timeout" is shown, while one with no message produces no
                // view call at all.
                if (message != null && message.length() > 0) {
                    getView().sendCheckCodeFailure(message);
                }
            }
        });

    }

    @Override
    public void bindSecurityEmail(String email, String checkCode) {
        getModel().bindSecurityEmail(email, checkCode, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().bindSecurityEmailSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                String message = e.getMessage();
                // Same rule as sendCheckCode: only a non-empty message is passed on.
                if (message != null && message.length() > 0) {
                    getView().bindSecurityEmailFailure(message);
                }
            }
        });
    }
}
