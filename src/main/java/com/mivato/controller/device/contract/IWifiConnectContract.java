/*
 * Contract for fetching a machine's details over the access point: the presenter takes a machine
 * code, the model returns a ConectDeviceBean through a callback, and the view receives the name,
 * MAC address and device key, or a failure message.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.networkmodule.callback.Callback;

public interface IWifiConnectContract {

    interface IModel extends IBaseModel {
        void getMachineInfoByAP (String machineCode, Callback<ConectDeviceBean> callback);
    }

    interface IView extends IBaseView {
        void getMachineInfoByAPSuccess(String machineName, String macAddress, String deviceKey);

        void getMachineInfoByAPFailure(String msg);
    }

    interface IPresenter {
        void getMachineInfoByAP(String machineCode);
    }
}
