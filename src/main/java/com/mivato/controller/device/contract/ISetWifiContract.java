/*
 * Contract that combines the two access-point steps: joining by SSID, as in IAddDeviceContract,
 * and reading device details from a data string, as in IAPConnectContract. Its view methods match
 * those contracts, except that the third success argument is named brand and the failure carries
 * errorInfo.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.networkmodule.callback.Callback;

public interface ISetWifiContract {
    interface IPresenter {
        void connectDeviceAP(String SSID);

        void getMachineInfoByAP(String data);
    }

    interface IView extends IBaseView {
        void connectDeviceAPSuccess();

        void connectDeviceAPFailure(String code);

        void getMachineInfoByAPSuccess(String deviceId, String deviceType, String brand);

        void getMachineInfoByAPFailure(String errorInfo);
    }

    interface IModel extends IBaseModel {
        void connectDeviceAP(String SSID, Callback<Object> callback);

        void getMachineInfoByAP(String data, Callback<ConectDeviceBean> conectDeviceBeanCallback);
    }
}
