package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

/**
 * Second bind step: send a code to the new phone, then bind it with that code. Failures reach the
 * view as message text.
 */
public interface ISecurePhoneInputCheckCodeContract {
    interface IModel extends IBaseModel {
        void sendCheckCode(String phone, Callback<Object> callback);
        void bindSecurityPhone(String phone, String checkCode, Callback<Object> callback);
    }

    interface IView extends IBaseView {
        void sendCheckCodeSuccess();
        void sendCheckCodeFailure(String message);
        void bindSecurityPhoneSuccess();
        void bindSecurityPhoneFailure(String message);
    }

    interface IPresenter {
        void sendCheckCode(String phone);
        void bindSecurityPhone(String phone, String checkCode);
    }
}
