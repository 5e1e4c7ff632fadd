/*
 * Drives the register picture-check-code screen. It toggles between phone and email register
 * modes, checks the picture code and asks whether a username exists, passing each model callback
 * to a view method. The current mode is held here and exposed through getRegisterMode. View
 * updates are skipped when no view is attached.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterInputPictureCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.model.RegisterInputPictureCheckCodeModel;
import com.mivato.networkmodule.callback.Callback;

public class RegisterInputPictureCheckCodePresenter extends AbsPresenter<IRegisterInputPictureCheckCodeContract.IView, IRegisterInputPictureCheckCodeContract.IModel> implements IRegisterInputPictureCheckCodeContract.IPresenter {
    private RegisterMode mRegisterMode = RegisterMode.PHONE_NUMBER;

    @Override
    public IRegisterInputPictureCheckCodeContract.IModel initModel() {
        return new RegisterInputPictureCheckCodeModel();
    }

    /**
     * Toggle rule: phone becomes email, and anything else becomes phone. The view is told before
     * the field changes, so a view that reads getRegisterMode inside its show method still sees
     * the old mode.
     */
    @Override
    public void changeRegisterMode() {
        if (mRegisterMode == RegisterMode.PHONE_NUMBER) {
            getView().showEmailRegisterMode();
            mRegisterMode = RegisterMode.EMAIL;
        } else {
            getView().showPhoneNumberRegisterMode();
            mRegisterMode = RegisterMode.PHONE_NUMBER;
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

            // Every failure, network errors included, is shown as the user not existing, and the
            // exception is dropped.
            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().userNotExist();
            }
        });
    }

    /**
     * Returns the mode last set by changeRegisterMode, or phone if it was never toggled.
     */
    public RegisterMode getRegisterMode() {
        return mRegisterMode;
    }
}
