/*
 * Declares the logout flow for the system settings screen: the presenter asks the model to log out
 * and tells the view whether it worked.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface ISystemSetContract {
    interface IModel extends IBaseModel {
        void logout(Callback<Object> callback);
    }

    interface IView extends IBaseView {
        void logoutSuccess();
        /**
         * Failure carries only a text message, not the exception.
         */
        void logoutFailure(String message);
    }

    interface IPresenter {
        void logout();
    }
}
