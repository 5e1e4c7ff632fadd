/*
 * Declares the presenter, view and model roles for confirming a device unbind. The presenter takes
 * a device id and unbind type, the model answers through a Callback, and the view gets success or
 * failure.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface IDeviceUnbindConfirmContract {

    interface IPresenter {
        void deviceUnbind(String deviceId, int unbindType);
    }

    interface IView extends IBaseView {
        void deviceUnbindSuccess();

        void deviceUnbindFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void deviceUnbind(String deviceId, int unbindType, Callback<Object> callback);
    }

}
