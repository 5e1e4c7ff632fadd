/*
 * Send-check-code contract whose presenter, view and model roles declare nothing beyond their base
 * interfaces.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IDeviceUnbindSendCheckCodeContract {

    interface IPresenter {

    }

    interface IView extends IBaseView {

    }

    interface IModel extends IBaseModel {

    }

}
