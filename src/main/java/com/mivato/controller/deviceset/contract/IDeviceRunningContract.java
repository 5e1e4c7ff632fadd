/*
 * Declares empty view, presenter and model interfaces; IView and IModel only extend IBaseView and
 * IBaseModel, and IPresenter extends nothing.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IDeviceRunningContract {
    interface IView extends IBaseView {

    }

    interface IPresenter {

    }

    interface IModel extends IBaseModel {

    }
}
