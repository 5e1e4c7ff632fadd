package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.ISecurePhoneInputCheckCodeContract;
import com.mivato.controller.mine.model.SecurePhoneInputCheckCodeModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 输入手机验证码 presenter. As on the e-mail side, a failure without text reaches
 * no view callback.
 */

public class SecurePhoneInputCheckCodePresenter extends
        AbsPresenter<ISecurePhoneInputCheckCodeContract.IView, ISecurePhoneInputCheckCodeContract.IModel>
        implements ISecurePhoneInputCheckCodeContract.IPresenter {

    @Override
    public ISecurePhoneInputCheckCodeContract.IModel initModel() {
        return new SecurePhoneInputCheckCodeModel();
    }

    @Override
    public void sendCheckCode(String phoneNumber) {
        getModel().sendCheckCode(phoneNumber, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().sendCheckCodeSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (isViewAttached() && e.getMessage() != null && e.getMessage().length() > 0) {
                    getView().sendCheckCodeFailure(e.getMessage());
                }
            }
        });
    }

    @Override
    public void bindSecurityPhone(String phoneNumber, String checkCode) {
        getModel().bindSecurityPhone(phoneNumber, checkCode, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().bindSecurityPhoneSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (isViewAttached() && e.getMessage() != null && e.getMessage().length() > 0) {
                    getView().bindSecurityPhoneFailure(e.getMessage());
                }
            }
        });
    }
}
