/*
 * Defines the roles for sending, checking and binding verification codes for a phone number or an
 * email. Each model call has a presenter counterpart without the Callback. The view declares
 * separate success and failure hooks for sending a code, checking it and binding. It also has
 * hooks for an invalid code, a code error with a message, and a network error.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.networkmodule.callback.Callback;

public interface IAuthCodeInputContract {
    interface IModel extends IBaseModel {
        void getPhoneAuthCode(String owner, Callback<MivatoResultBean<Object>> callback);

        /**
         * The check calls return Callback<Object>, while get and bind wrap their result in
         * MivatoResultBean<Object>. The two result shapes arrive differently.
         */
        void checkPhone(String phoneno, String smsCode, Callback<Object> callback);

        /**
         * Binding takes the number, the code and an owner, so the code has to be supplied again at
         * bind time rather than carried over from the earlier check.
         */
        void bindPhone(String phoneno, String smsCode, String owner, Callback<MivatoResultBean<Object>> callback);

        void getEmailAuthCode(String owner, Callback<MivatoResultBean<Object>> callback);

        void checkEmail(String email, String emailCode, Callback<Object> callback);

        void bindEmail(String email, String emailCode, String owner, Callback<MivatoResultBean<Object>> callback);
    }

    interface IView extends IBaseView {

        void getPhoneAuthCodeSuccess();

        void getPhoneAuthCodeFailure(Exception e);

        void checkAuthCodeSuccess();

        void checkAuthCodeFailure(Exception e);

        /**
         * authCodeUnValid takes no argument, while authCodeError carries a message String. The two
         * cases report different amounts of detail.
         */
        void authCodeUnValid();

        void authCodeError(String msg);

        void networkError();

        void bindSuccess();

        void bindFailure(Exception e);

        void getEmailAuthCodeSuccess();

        void getEmailAuthCodeFailure(Exception e);
    }

    interface IPresenter {

        /**
         * The presenter takes phoneno or email where the model's matching call names its argument
         * owner. bindPhone and bindEmail take a userId where the model takes owner.
         */
        void getPhoneAuthCode(String phoneno);

        void checkPhone(String phoneno, String smsCode);

        void bindPhone(String phoneno, String smsCode, String userId);

        void getEmailAuthCode(String email);

        void checkEmail(String email, String emailCode);

        void bindEmail(String email, String emailCode, String userId);
    }
}
