/*
 * Contract for the check-code step of unbinding: the view is switched to an email or phone layout,
 * a code is requested, and then the entered code is verified. The presenter calls carry no
 * address, but the model has separate email and phone variants that need one, so the presenter
 * must hold the email or phone itself.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface IUnbindInputCheckCodeContract {
    interface IPresenter {
        void getUIStyle();

        void getCheckCode();

        void checkCheckCode(String checkCode);
    }

    interface IView extends IBaseView {
        void showEmailUI(String email);

        void showPhoneNumberUI(String phone);

        void getCheckCodeSuccess();

        void getCheckCodeFailure(Exception e);

        void checkCheckCodeSuccess();

        void checkCheckCodeFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getEmailCheckCode(String email, Callback<Object> callback);

        void getPhoneCheckCode(String phone, Callback<Object> callback);

        void checkEmailCheckCode(String email, String checkCode, Callback<Object> callback);

        void checkPhoneCheckCode(String phone, String checkCode, Callback<Object> callback);
    }
}
