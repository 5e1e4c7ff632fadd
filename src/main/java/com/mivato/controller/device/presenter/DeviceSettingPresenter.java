/*
 * Loads the grouped settings list for one device through a DeviceSettingModel and passes the list
 * or the error to the view. Each callback returns early when isViewAttached() reports false, so
 * nothing reaches a detached view.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.contract.IDeviceSettingContract;
import com.mivato.controller.device.model.DeviceSettingModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * 描述： 设备设置Presenter
 */
public class DeviceSettingPresenter extends AbsPresenter<IDeviceSettingContract.IView,IDeviceSettingContract.IModel>
                                    implements IDeviceSettingContract.IPresenter{

    @Override
    public IDeviceSettingContract.IModel initModel() {
        return new DeviceSettingModel();
    }

    @Override
    public void getDeviceSettingList(String machineCode) {
        // The list is forwarded unchanged; null or empty lists reach the view's success method as
        // they are.
        getModel().getDeviceSettingList(machineCode, new Callback<List<DeviceSettingGroupBean>>() {
            @Override
            public void onSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeans) {
                if(!isViewAttached()){
                    return;
                }
                getView().getDeviceSettingListSuccess(deviceSettingGroupBeans);
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getDeviceSettingListFailure(exception);
            }
        });
    }
}
