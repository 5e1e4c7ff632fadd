/*
 * Declares empty view, presenter and model roles for the guide screen, adding nothing to the
 * shared base view and model interfaces.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IGuideContract {

    interface IView extends IBaseView {
    }

    interface IPresenter {

    }

    interface IModel extends IBaseModel {

    }

}
