/*
 * Drives the reset-password picture-check-code screen. It holds a phone-or-email mode set from
 * outside, checks the picture code and looks up whether the username exists, passing each model
 * callback to a view method. Each view update is skipped once no view is attached.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IResetPasswordInputPictureCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.model.ResetPasswordInputPictureCheckCodeModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * describe:重置密码-输入图形验证码页
 */
public class ResetPasswordInputPictureCheckCodePresenter extends AbsPresenter<IResetPasswordInputPictureCheckCodeContract.IView, IResetPasswordInputPictureCheckCodeContract.IModel> implements IResetPasswordInputPictureCheckCodeContract.IPresenter {
    /**
     * Phone until setRegisterMode is called. Neither request in this class reads it; only
     * getRegisterMode does.
     */
    private RegisterMode mRegisterMode = RegisterMode.PHONE_NUMBER;

    @Override
    public IResetPasswordInputPictureCheckCodeContract.IModel initModel() {
        return new ResetPasswordInputPictureCheckCodeModel();
    }

    @Override
    public void setRegisterMode(RegisterMode registerMode) {
        // Any mode other than PHONE_NUMBER, null included, shows the email layout. The field is
        // set before the view is told, so getRegisterMode already returns the new mode during the
        // show call.
        mRegisterMode = registerMode;
        if (registerMode == RegisterMode.PHONE_NUMBER) {
            getView().showPhoneNumberRegisterMode();
        } else {
            getView().showEmailRegisterMode();
        }
    }

    @Override
    public void checkPictureCheckCode(String pictureCheckCode) {
        getModel().checkPictureCheckCode(pictureCheckCode, new Callback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkPictureCheckCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkPictureCheckCodeFailure(e);
            }
        });
    }

    @Override
    public void judgeUserExist(String username) {
        getModel().judgeIsUserExist(username, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().userExist(userBean);
            }

            // Every failure, network errors included, reaches the view as user-not-found. Unlike
            // the register screen, the exception is passed along with it.
            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().userNotExist(e);
            }
        });
    }

    public RegisterMode getRegisterMode() {
        return mRegisterMode;
    }
}
