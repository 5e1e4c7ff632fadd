/*
 * Holds the account type chosen for a password-reset code request and pushes the matching input
 * layout to the view. setRegisterMode stores the mode before calling the view, so getRegisterMode
 * already returns the new value inside those view callbacks. Until setRegisterMode is called, the
 * mode stays PHONE_NUMBER.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.contract.IResetPasswordSendCheckCodeContract;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.controller.login.model.ResetPasswordSendCheckCodeModel;

public class ResetPasswordSendCheckCodePresenter extends AbsPresenter<IResetPasswordSendCheckCodeContract.IView, IResetPasswordSendCheckCodeContract.IModel> implements IResetPasswordSendCheckCodeContract.IPresenter {

    private RegisterMode mRegisterMode = RegisterMode.PHONE_NUMBER;

    @Override
    public IResetPasswordSendCheckCodeContract.IModel initModel() {
        return new ResetPasswordSendCheckCodeModel();
    }

    /**
     * 设置账号注册类型（手机、邮箱）
     *
     * @param registerMode 账号注册类型
     */
    @Override
    public void setRegisterMode(RegisterMode registerMode) {
        this.mRegisterMode = registerMode;
        // Any value other than PHONE_NUMBER, null included, selects the email layout.
        if (registerMode == RegisterMode.PHONE_NUMBER) {
            getView().showPhoneNumberRegisterMode();
        } else {
            getView().showEmailRegisterMode();
        }
    }

    /**
     * 获取账号注册类型
     *
     * @return 账号注册类型
     */
    public RegisterMode getRegisterMode() {
        return mRegisterMode;
    }
}
