/*
 * Drives the reset-password new-password screen. It forwards the username and new password to the
 * model and reports success or failure to the view, and does nothing if the reply arrives after
 * the view has detached. No input checking happens here; both values go to the model exactly as
 * given.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.contract.IResetPasswordInputPasswordContract;
import com.mivato.controller.login.model.ResetPasswordInputPasswordModel;
import com.mivato.networkmodule.callback.Callback;

public class ResetPasswordInputPasswordPresenter extends AbsPresenter<IResetPasswordInputPasswordContract.IView, IResetPasswordInputPasswordContract.IModel> implements IResetPasswordInputPasswordContract.IPresenter {
    @Override
    public IResetPasswordInputPasswordContract.IModel initModel() {
        return new ResetPasswordInputPasswordModel();
    }

    @Override
    public void resetPassword(String username, String password) {
        getModel().resetPassword(username, password, new Callback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (!isViewAttached()) {
                    return;
                }
                getView().resetPasswordSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().resetPasswordFailure(e);
            }
        });
    }
}
