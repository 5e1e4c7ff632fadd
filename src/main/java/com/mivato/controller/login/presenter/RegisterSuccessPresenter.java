/*
 * Presenter for the registration success screen; it adds no logic of its own beyond creating a
 * RegisterSuccessModel for AbsPresenter.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.contract.IRegisterSuccessContract;
import com.mivato.controller.login.model.RegisterSuccessModel;

public class RegisterSuccessPresenter extends AbsPresenter<IRegisterSuccessContract.IView, IRegisterSuccessContract.IModel> implements IRegisterSuccessContract.IPresenter {

    @Override
    public IRegisterSuccessContract.IModel initModel() {
        return new RegisterSuccessModel();
    }
}
