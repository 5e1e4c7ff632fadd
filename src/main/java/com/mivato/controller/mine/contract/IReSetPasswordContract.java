/*
 * Defines the roles for changing a password with the old one, setting a new one, and requesting
 * phone or email codes. Each model call answers a MivatoResultBean of Object. The view has
 * separate hooks for a wrong old password, a mismatched confirmation, a bad new-password format
 * and a network error.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.networkmodule.callback.Callback;

public interface IReSetPasswordContract {
    interface IModel extends IBaseModel {
        void changePassword(String account, String oldPassword, String newPassword, Callback<MivatoResultBean<Object>> callback);
        void setPassword(String account,String newPassword,Callback<MivatoResultBean<Object>> callback);
        void getPhoneAuthCode(String phone, Callback<MivatoResultBean<Object>> callback);
        void getEmailAuthCode(String email, Callback<MivatoResultBean<Object>> callback);
    }

    interface IView extends IBaseView {
        void oldPasswordError();
        void confirmPasswordError();
        void newPasswordFormError();
        void networkError();
        void setPasswordSuccess();
        void setPasswordFailure(Exception e);
        void getPhoneAuthCodeSuccess();
        void getPhoneAuthCodeFailure(Exception e);
        void getEmailAuthCodeSuccess();
        void getEmailAuthCodeFailure(Exception e);
    }

    interface IPresenter {
        /**
         * The presenter takes confirmPassword but the model does not. The match between new and
         * confirmation is therefore decided before the model call, and confirmPasswordError
         * reports a mismatch.
         */
        void changePassword(String account, String oldPassword, String newPassword, String confirmPassword);
        /**
         * Setting a password needs no old password, only the account, the new value and its
         * confirmation.
         */
        void setPassword(String account,String newPassword,String confirmPassword);
        void getPhoneAuthCode(String phone);
        void getEmailAuthCode(String email);
    }
}
