/*
 * Contract for joining a device access point by SSID. The model's Callback carries an untyped
 * Object, and the view learns only of success or a string failure code.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface IAddDeviceContract {

    interface IPresenter {
        void connectDeviceAP(String SSID);
    }

    interface IView extends IBaseView {
        void connectDeviceAPSuccess();

        void connectDeviceAPFailure(String code);
    }

    interface IModel extends IBaseModel {
        void connectDeviceAP(String SSID, Callback<Object> callback);
    }
}
