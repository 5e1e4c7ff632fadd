/*
 * Declares the contract for the device's Wi-Fi configuration: changing network, listing the
 * device's networks and loading a settings list. changeWifi is overloaded, one form taking an int
 * id and an ssid and the other a name and a password, while the view has a single
 * changeWifiSuccess taking a List of DeviceWifiBean.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface INetworkConfigContract {
    interface IView extends IBaseView {
        // 改变设备wifi成功
        void changeWifiSuccess(List<DeviceWifiListBean.DeviceWifiBean> data);
        // 改变设备wifi失败
        void changeWifiFailure(Exception je);
        void getDeviceWifiListSuccess(List<DeviceWifiListBean.DeviceWifiBean> data);
        void getDeviceWifiListFailure(Exception je);
        // 获取部分设置列表成功
        void getDeviceSettingListSuccess(List<DeviceSettingGroupBean>dataList);

        // 获取部分设置列表失败
        void getDeviceSettingListFailure(Exception je);

    }

    interface IPresenter {
        // 改变设备wifi
        void changeWifi(int id, String ssid);
        void changeWifi(String name, String pwd);
        /**
         * The model's counterpart is getDeviceWifiList with a Callback<Object>, while the view's
         * success callback takes a typed list.
         */
        void getDeviceWifiListWifi();
        void getDeviceSettingList(String type);

    }

    interface IModel extends IBaseModel {
        // 改变设备wifi
        void changeWifi(int id, String ssid, Callback<Object> callback);
        void changeWifi(String name, String pwd, Callback<Object> callback);
        void getDeviceWifiList( Callback<Object> callback);
        void getDeviceSettingList(String type, Callback<List<DeviceSettingGroupBean>> callback);

    }
}
