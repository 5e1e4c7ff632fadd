/*
 * Contract for loading a device's settings grouped into DeviceSettingGroupBean entries. The model
 * fills a Callback with the list, and the view receives the same list type or an Exception.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceSettingContract {

    interface IPresenter {
        void getDeviceSettingList(String deviceId);
    }

    interface IView extends IBaseView {
        void getDeviceSettingListSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeans);

        void getDeviceSettingListFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getDeviceSettingList(String deviceId, Callback<List<DeviceSettingGroupBean>> callback);
    }
}
