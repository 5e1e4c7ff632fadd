/*
 * Declares the contract for a page that loads a settings list and resets the device given by
 * deviceId with an int type. Each of the two operations has its own Exception failure callback,
 * and deviceResetSuccess receives only the int type, not the deviceId.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceResetContract {
    interface IView extends IBaseView {
        // 获取部分设置列表成功
        void getDeviceSettingListSuccess(List<DeviceSettingGroupBean>dataList);

        // 获取部分设置列表失败
        void getDeviceSettingListFailure(Exception je);

        void deviceResetFailure(Exception je);

        void deviceResetSuccess(int type);

    }

    interface IPresenter {
        // 获取部分设置列表
        void getDeviceSettingList(String type);

        void deviceReset(String deviceId, int type);

    }

    interface IModel extends IBaseModel {
        // 获取部分设置列表
        void getDeviceSettingList(String type, Callback<List<DeviceSettingGroupBean>> callback);

        void deviceReset(String deviceId,int type, Callback<Object> callback);

    }
}
