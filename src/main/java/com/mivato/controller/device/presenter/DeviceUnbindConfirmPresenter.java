/*
 * Forwards an unbind request from the view to a DeviceUnbindConfirmModel, which initModel creates,
 * and hands the asynchronous outcome back to the view as deviceUnbindSuccess or
 * deviceUnbindFailure.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IDeviceUnbindConfirmContract;
import com.mivato.controller.device.model.DeviceUnbindConfirmModel;
import com.mivato.networkmodule.callback.Callback;

public class DeviceUnbindConfirmPresenter extends AbsPresenter<IDeviceUnbindConfirmContract.IView, IDeviceUnbindConfirmContract.IModel> implements IDeviceUnbindConfirmContract.IPresenter {

    @Override
    public IDeviceUnbindConfirmContract.IModel initModel() {
        return new DeviceUnbindConfirmModel();
    }

    @Override
    public void deviceUnbind(String deviceId, int unbindType) {
        // The device id and unbind type pass through unchanged; the model adds the current user's
        // code and id.
        getModel().deviceUnbind(deviceId, unbindType, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The response can arrive after the view has detached. This check drops the result
                // in that case instead of delivering it to a view that is no longer attached.
                if (!isViewAttached()) {
                    return;
                }
                getView().deviceUnbindSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deviceUnbindFailure(e);
            }
        });
    }

}
