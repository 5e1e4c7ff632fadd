/*
 * Drives the device reset screen: one request loads a device's setting groups, another performs a
 * reset of a given type, and each outcome is forwarded to the view. Every callback first checks
 * that the view is still attached, so late replies are discarded.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.IDeviceResetContract;
import com.mivato.controller.deviceset.model.DeviceResetModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceResetPresenter extends AbsPresenter<IDeviceResetContract.IView, IDeviceResetContract.IModel> implements IDeviceResetContract.IPresenter {

    @Override
    public IDeviceResetContract.IModel initModel() {
        return new DeviceResetModel();
    }

    @Override
    public void getDeviceSettingList(String deviceId) {
        getModel().getDeviceSettingList(deviceId, new Callback<List<DeviceSettingGroupBean>>() {
            @Override
            public void onSuccess(List<DeviceSettingGroupBean> response) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceSettingListSuccess(response);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceSettingListFailure(e);
            }
        });
    }

    @Override
    public void deviceReset(String deviceId, final int type) {
        getModel().deviceReset(deviceId, type, new Callback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // The response object is ignored; reaching onSuccess alone counts as a completed
                // reset.
                if (!isViewAttached()) {
                    return;
                }
                getView().deviceResetSuccess(type);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deviceResetFailure(e);
            }
        });
    }
}
