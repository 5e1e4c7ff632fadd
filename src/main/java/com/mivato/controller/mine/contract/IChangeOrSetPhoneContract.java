/*
 * Defines the roles for looking up whether a phone number belongs to an existing user and for
 * requesting a phone code. The model answers a UserBean, while the view only gets a boolean.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

public interface IChangeOrSetPhoneContract  {
    interface IModel extends IBaseModel {
        void judgeUserExist(String owner, Callback<UserBean> callback);
        void getPhoneAuthCode(String owner ,Callback<MivatoResultBean<Object>> callback);
    }

    interface IView extends IBaseView {
        /**
         * Both take no arguments; the view is told only which of the two cases occurred.
         */
        void phoneNumberFormError();
        void networkUnavailable();
        /**
         * A boolean here against a UserBean from the model means the presenter must reduce the
         * lookup result to yes or no.
         */
        void userExist(boolean isExist);
        void getPhoneAuthCodeSuccess();
        void getPhoneAuthCodeFailure(Exception e);
    }

    interface IPresenter {
        void judgeUserExist(String phoneNumber);
        void getPhoneAuthCode(String phoneno);
    }
}
