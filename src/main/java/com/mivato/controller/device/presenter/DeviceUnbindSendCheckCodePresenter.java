/*
 * Presenter for the send-check-code step with no operations of its own. Its only member,
 * initModel, returns a new DeviceUnbindSendCheckCodeModel.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IDeviceUnbindSendCheckCodeContract;
import com.mivato.controller.device.model.DeviceUnbindSendCheckCodeModel;

public class DeviceUnbindSendCheckCodePresenter extends AbsPresenter<IDeviceUnbindSendCheckCodeContract.IView, IDeviceUnbindSendCheckCodeContract.IModel> implements IDeviceUnbindSendCheckCodeContract.IPresenter {

    @Override
    public IDeviceUnbindSendCheckCodeContract.IModel initModel() {
        return new DeviceUnbindSendCheckCodeModel();
    }

}
