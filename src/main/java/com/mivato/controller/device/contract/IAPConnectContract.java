/*
 * Contract for reading device details over an access point: the presenter takes a raw data string,
 * the model answers with a ConectDeviceBean through a Callback, and the view receives three
 * separate strings or a string failure code.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.networkmodule.callback.Callback;

public interface IAPConnectContract {

    interface IPresenter {
        void getMachineInfoByAP(String data);
    }

    interface IView extends IBaseView {
        void getMachineInfoByAPSuccess(String deviceId, String deviceType, String brandId);

        void getMachineInfoByAPFailure(String code);
    }

    interface IModel extends IBaseModel {
        void getMachineInfoByAP(String data, Callback<ConectDeviceBean> callback);
    }
}
