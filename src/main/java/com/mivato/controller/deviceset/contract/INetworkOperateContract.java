/*
 * Declares the contract for deleting a Wi-Fi entry given by an int id and an address String;
 * presenter and model take the same arguments, the model adding a Callback<Object>, and the view
 * gets a plain success or an Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface INetworkOperateContract {
    interface IView extends IBaseView {
        // 删除已连接Wi-Fi成功
        void deleteWifiSuccess();
        // 删除已连接Wi-Fi失败
        void deleteWifiFailure(Exception je);
    }

    interface IPresenter {
        // 删除已连接Wi-Fi
        void deleteWifi(int id, String wifiAddress);

    }

    interface IModel extends IBaseModel {
        // 删除已连接Wi-Fi
        void deleteWifi(int id, String wifiAddress, Callback<Object> callback);

    }
}
