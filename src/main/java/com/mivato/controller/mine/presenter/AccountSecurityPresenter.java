/*
 * Presenter for the account security screen: it fetches account info for a user id through its
 * model and passes either the AccountBean or the exception to the view, dropping replies that
 * arrive after the view detaches.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.bean.AccountBean;
import com.mivato.controller.mine.contract.IAccountSecurityContract;
import com.mivato.controller.mine.model.AccountSecurityModel;
import com.mivato.networkmodule.callback.Callback;

public class AccountSecurityPresenter extends AbsPresenter<IAccountSecurityContract.IView, IAccountSecurityContract.IModel> implements IAccountSecurityContract.IPresenter {
    @Override
    public IAccountSecurityContract.IModel initModel() {
        return new AccountSecurityModel();
    }

    @Override
    public void getAccountInfo(String userId) {
        getModel().getAccountInfo(userId, new Callback<AccountBean>() {
            @Override
            public void onSuccess(AccountBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                // The bean is passed on as received; no null check is made here.
                getView().getAccountInfoSuccess(bean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getAccountInfoFailure(e);
            }
        });
    }
}
