/*
 * Presenter for the result step with no operations of its own. Its only member, initModel, returns
 * a new DeviceUnbindResultModel.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IDeviceUnbindResultContract;
import com.mivato.controller.device.model.DeviceUnbindResultModel;

public class DeviceUnbindResultPresenter extends AbsPresenter<IDeviceUnbindResultContract.IView, IDeviceUnbindResultContract.IModel> implements IDeviceUnbindResultContract.IPresenter {

    @Override
    public IDeviceUnbindResultContract.IModel initModel() {
        return new DeviceUnbindResultModel();
    }

}
