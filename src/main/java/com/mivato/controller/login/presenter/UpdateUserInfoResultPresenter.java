/*
 * Presenter for the update-user-info result screen. It only supplies UpdateUserInfoResultModel as
 * its model and adds no other behaviour beyond AbsPresenter.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.contract.IUpdateUserInfoResultContract;
import com.mivato.controller.login.model.UpdateUserInfoResultModel;

public class UpdateUserInfoResultPresenter
        extends AbsPresenter<IUpdateUserInfoResultContract.IView, IUpdateUserInfoResultContract.IModel>
        implements IUpdateUserInfoResultContract.IPresenter {
    @Override
    public IUpdateUserInfoResultContract.IModel initModel() {
        return new UpdateUserInfoResultModel();
    }
}
