/*
 * Defines the email counterpart of the phone contract: a user lookup that returns a UserBean, and
 * an email code request. The view receives the lookup as a boolean and has separate hooks for a
 * bad email format and an unavailable network.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

public interface IChangeorSetEmailContract {
    interface IModel extends IBaseModel {
        void judgeUserExist(String owner, Callback<UserBean> callback);
        void getEmailAuthCode(String owner, Callback<MivatoResultBean<Object>> callback);
    }

    interface IView extends IBaseView {
        void emailFormError();
        void networkUnavailable();
        void getEmailAuthCodeSuccess();
        void getEmailAuthCodeFailure(Exception e);
        /**
         * Gets only a boolean, though the model's callback carries a UserBean.
         */
        void judgeUserExistResult(boolean isExist);
    }

    interface IPresenter {
        void judgeUserExist(String emailNumber);
        void getEmailAuthCode(String email);
    }
}
