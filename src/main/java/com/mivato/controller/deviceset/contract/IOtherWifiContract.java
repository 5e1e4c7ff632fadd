/*
 * Declares the contract for listing other Wi-Fi networks: the model reports an untyped
 * Callback<Object> result, while the view's success callback takes a List of
 * DeviceWifiListBean.DeviceWifiBean and its failure an Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IOtherWifiContract {
    interface IView extends IBaseView {
        // 获取其他wifi列表成功
        void getOtherWifiListSuccess(List<DeviceWifiListBean.DeviceWifiBean> data);
        // 获取其他wifi列表失败
        void getOtherWifiListFailure(Exception je);
    }

    interface IPresenter {
        // 获取其他wifi列表
        void getOtherWifiList();

    }

    interface IModel extends IBaseModel {
        // 获取其他wifi列表
        void getOtherWifiList( Callback<Object> callback);

    }
}
