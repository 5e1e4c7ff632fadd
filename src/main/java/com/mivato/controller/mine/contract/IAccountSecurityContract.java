/*
 * Defines the roles for loading account details by user id. The model answers an AccountBean
 * through a Callback, and the view has one hook for success and one for failure that carries the
 * Exception.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.AccountBean;
import com.mivato.networkmodule.callback.Callback;

public interface IAccountSecurityContract {
    interface IModel extends IBaseModel {
        void getAccountInfo(String userId, Callback<AccountBean> callback);
    }

    interface IView extends IBaseView {
        void getAccountInfoSuccess(AccountBean accountBean);

        void getAccountInfoFailure(Exception e);
    }

    interface IPresenter {
        void getAccountInfo(String userId);
    }
}
