/*
 * Contract for unbinding a device with an int type. The model reports through an untyped Callback
 * of Object, and the view gets bare success or an Exception.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface ISelectUnbindTypeContract {

    interface IPresenter {
        void deviceUnbind(String deviceId, int type);
    }

    interface IView extends IBaseView {
        void deviceUnbindSuccess();

        void deviceUnbindFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void deviceUnbind(String deviceId, int type, Callback<Object> callback);
    }
}
