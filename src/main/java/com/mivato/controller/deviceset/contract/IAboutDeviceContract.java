/*
 * Declares the view, presenter and model roles for loading the device's about information:
 * presenter and model each expose getDeviceInfo, the model reporting through a Callback<Object>,
 * and the view receives either an AboutMachineBean or an Exception.
 */
package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.deviceset.bean.AboutMachineBean;
import com.mivato.networkmodule.callback.Callback;

public interface IAboutDeviceContract {
    interface IView extends IBaseView {
        // 获取关于本机信息成功
        void getDeviceInfoSuccess(AboutMachineBean machineBean);

        // 获取关于本机信息失败
        void getDeviceInfoFailure(Exception je);
    }

    interface IPresenter {
        // 获取关于本机信息
        void getDeviceInfo();
    }

    interface IModel extends IBaseModel {
        // 获取关于本机信息
        void getDeviceInfo(Callback<Object> callback);
    }
}
