package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.ISecurePhoneContract;
import com.mivato.controller.mine.model.SecurePhoneModel;

/**
 * @description: 安全手机 presenter
 */

public class SecurePhonePresenter extends AbsPresenter<ISecurePhoneContract.IView, ISecurePhoneContract.IModel>
        implements ISecurePhoneContract.IPresenter {
    @Override
    public ISecurePhoneContract.IModel initModel() {
        return new SecurePhoneModel();
    }
}
