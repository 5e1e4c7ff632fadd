/*
 * Empty contract: presenter, view and model declare nothing beyond what IBaseView and IBaseModel
 * supply.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IQRCodePrepareContract {

    interface IPresenter {

    }

    interface IView extends IBaseView {

    }

    interface IModel extends IBaseModel {

    }
}
