/*
 * Loads the list of message apps from the model and gives the view the list inside the returned
 * bean, or the exception on failure, dropping results once the view is detached. Changes to an
 * app's receive mode are passed through to the model.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.controller.deviceset.contract.IDeviceMessageAppListContract;
import com.mivato.controller.deviceset.model.DeviceMessageAppListModel;
import com.mivato.networkmodule.callback.Callback;

public class DeviceMessageAppListPresenter extends AbsPresenter<IDeviceMessageAppListContract.IView, IDeviceMessageAppListContract.IModel> implements IDeviceMessageAppListContract.IPresenter {
    @Override
    public IDeviceMessageAppListContract.IModel initModel() {
        return new DeviceMessageAppListModel();
    }

    @Override
    public void getAppList() {
        getModel().getAppList(new Callback<DeviceMessageAppBean>() {
            @Override
            public void onSuccess(DeviceMessageAppBean deviceMessageAppBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Only the inner list from the wrapper bean reaches the view; the bean itself is
                // not kept.
                getView().getListSuccess(deviceMessageAppBean.getList());
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getListFailure(e);
            }
        });
    }

    @Override
    public void setAppMessageReceive(String deviceDid, String appDid, int receiveMode) {
        // The device did, app did and receive mode are forwarded to the model unchanged.
        getModel().setAppMessageReceive(deviceDid, appDid, receiveMode, new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
