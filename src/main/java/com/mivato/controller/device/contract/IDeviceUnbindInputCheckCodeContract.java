/*
 * Declares the roles for requesting and verifying a check code by phone or email. The presenter
 * holds the chosen RegisterMode and picks the matching model call. The view is told which mode to
 * show, and the result of each request.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.enums.RegisterMode;
import com.mivato.networkmodule.callback.Callback;

public interface IDeviceUnbindInputCheckCodeContract {

    interface IPresenter {
        /**
         * Sets which model channel later getCheckCode and checkCheckCode calls use.
         */
        void setRegisterMode(RegisterMode registerMode);

        void getCheckCode(String account);

        void checkCheckCode(String account, String checkCode);
    }

    interface IView extends IBaseView {
        void showEmailRegisterMode();

        void showPhoneNumberRegisterMode();

        void getCheckCodeSuccess();

        void getCheckCodeFailure(Exception e);

        void checkCheckCodeSuccess();

        void checkCheckCodeFailure(Exception e);
    }

    /**
     * Each channel has a request method and a verify method, and all of them report asynchronously
     * through the given Callback.
     */
    interface IModel extends IBaseModel {
        void getPhoneCheckCode(String phone, Callback<Object> callback);

        void getEmailCheckCode(String email, Callback<Object> callback);

        void checkPhoneCheckCode(String phone, String checkCode, Callback<Object> callback);

        void checkEmailCheckCode(String email, String checkCode, Callback<Object> callback);
    }

}
