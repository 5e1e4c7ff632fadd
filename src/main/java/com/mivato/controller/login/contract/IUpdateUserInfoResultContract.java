/*
 * Declares empty view, presenter and model roles for the user info update result screen, adding
 * nothing to the base interfaces.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IUpdateUserInfoResultContract {

    interface IView extends IBaseView {
    }

    interface IPresenter {

    }

    interface IModel extends IBaseModel {

    }

}
