/*
 * Declares empty view, presenter and model roles for the registration success screen, adding
 * nothing to the base view and model interfaces.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IRegisterSuccessContract {

    interface IView extends IBaseView {
    }

    interface IPresenter {

    }

    interface IModel extends IBaseModel {

    }

}
