/*
 * Fetches device information through AboutDeviceModel and passes it to the attached view. The
 * model's untyped result is written to JSON with Gson and read back as an AboutMachineBean. Both
 * callbacks return early when no view is attached, so a response that arrives after the view has
 * detached is dropped.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.AboutMachineBean;
import com.mivato.controller.deviceset.contract.IAboutDeviceContract;
import com.mivato.controller.deviceset.model.AboutDeviceModel;
import com.mivato.networkmodule.callback.Callback;

public class AboutDevicePresenter extends AbsPresenter<IAboutDeviceContract.IView, IAboutDeviceContract.IModel> implements IAboutDeviceContract.IPresenter{
    @Override
    public IAboutDeviceContract.IModel initModel() {
        return new AboutDeviceModel();
    }

    @Override
    public void getDeviceInfo() {
        getModel().getDeviceInfo(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // The JSON round trip turns whatever structure the callback delivered into the
                // typed bean by matching field names.
                AboutMachineBean innerTestDeviceBaseBean = gson.fromJson(gson.toJson(data), AboutMachineBean.class);
                getView().getDeviceInfoSuccess(innerTestDeviceBaseBean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceInfoFailure(e);
            }
        });
    }
}
