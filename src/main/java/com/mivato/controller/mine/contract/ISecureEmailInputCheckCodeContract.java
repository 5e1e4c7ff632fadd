package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

/**
 * Second bind step: send a code to the new email, then bind it with that code. Failures reach the
 * view as message text.
 */
public interface ISecureEmailInputCheckCodeContract {
    interface IModel extends IBaseModel {
        void sendCheckCode(String email, Callback<Object> callback);
        void bindSecurityEmail(String email, String checkCode, Callback<Object> callback);
    }

    interface IView extends IBaseView {
        void sendCheckCodeSuccess();
        void sendCheckCodeFailure(String message);
        void bindSecurityEmailSuccess();
        void bindSecurityEmailFailure(String message);
    }

    interface IPresenter {
        void sendCheckCode(String email);
        void bindSecurityEmail(String email, String checkCode);
    }
}
