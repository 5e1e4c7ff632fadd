/*
 * Requests the regions under a parent code and type from the model and passes the resulting list,
 * or the exception, to the view. Both callback branches check isViewAttached first, so a reply
 * that arrives after the view has gone is dropped with no call at all.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.controller.deviceset.contract.IDeviceRegionListContract;
import com.mivato.controller.deviceset.model.DeviceRegionListModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceRegionListPresenter extends AbsPresenter<IDeviceRegionListContract.IView, IDeviceRegionListContract.IModel> implements IDeviceRegionListContract.IPresenter {

    @Override
    public IDeviceRegionListContract.IModel initModel() {
        return new DeviceRegionListModel();
    }

    @Override
    public void getRegionList(String parentCode, String type) {
        getModel().getRegionList(parentCode, type, new Callback<List<DeviceRegionBean.ListBean>>() {
            @Override
            public void onSuccess(List<DeviceRegionBean.ListBean> response) {
                // The list goes to the view unchanged; any null or empty handling is left to
                // getRegionListSuccess.
                if (!isViewAttached()) {
                    return;
                }
                getView().getRegionListSuccess(response);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getRegionListFailure(e);
            }
        });
    }
}
