/*
 * Contract for loading a device list with no arguments: the model fills a Callback with a List of
 * DeviceBean, and the view receives that list or an Exception.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IDeviceContract {

    interface IPresenter {
        void getDeviceList();
    }

    interface IView extends IBaseView {
        void getDeviceListSuccess(List<DeviceBean> deviceBeanList);

        void getDeviceListFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getDeviceList(Callback<List<DeviceBean>> callback);
    }
}
