/*
 * Contract that only picks the screen layout: the view offers showEmailUI and showPhoneNumberUI
 * for getUIStyle to choose between, and the model declares nothing.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IUnbindSendCheckCodeContract {
    interface IPresenter {
        void getUIStyle();
    }

    interface IView extends IBaseView {
        void showEmailUI(String email);

        void showPhoneNumberUI(String phone);
    }

    interface IModel extends IBaseModel {

    }
}
