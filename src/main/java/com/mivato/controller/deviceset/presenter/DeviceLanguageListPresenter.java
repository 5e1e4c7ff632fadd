/*
 * Fetches the language list for the given device did through the model and hands it unchanged to
 * the view, or passes the model's exception to the view on failure; a result that arrives after
 * the view has detached is dropped.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.contract.IDeviceLanguageListContract;
import com.mivato.controller.deviceset.model.DeviceLanguageListModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceLanguageListPresenter extends AbsPresenter<IDeviceLanguageListContract.IView, IDeviceLanguageListContract.IModel> implements IDeviceLanguageListContract.IPresenter {
    @Override
    public IDeviceLanguageListContract.IModel initModel() {
        return new DeviceLanguageListModel();
    }

    @Override
    public void getLanguageList(String deviceDid) {
        // The did is forwarded exactly as given; no null or empty check is made here.
        getModel().getLanguageList(deviceDid, new Callback<List<DeviceLanguageBean>>() {
            @Override
            public void onSuccess(List<DeviceLanguageBean> deviceLanguageBeanList) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getLanguageListSuccess(deviceLanguageBeanList);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getLanguageListFailure(e);
            }
        });
    }
}
