/*
 * Fetches the list of other Wi-Fi networks through OtherWifiModel, converts the untyped reply to
 * DeviceWifiListBean, and gives the view either the list or a failure.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.DeviceWifiListBean;
import com.mivato.controller.deviceset.contract.IOtherWifiContract;
import com.mivato.controller.deviceset.model.OtherWifiModel;
import com.mivato.networkmodule.callback.Callback;

public class OtherWifiPresenter extends AbsPresenter<IOtherWifiContract.IView, IOtherWifiContract.IModel>
        implements IOtherWifiContract.IPresenter {

    @Override
    public IOtherWifiContract.IModel initModel() {
        return new OtherWifiModel();
    }

    @Override
    public void getOtherWifiList() {
        getModel().getOtherWifiList(new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // Gson writes the response back to JSON and reads it again, mapping the generic
                // structure onto the typed bean.
                DeviceWifiListBean deviceWifiListBean = gson.fromJson(gson.toJson(responseResult), DeviceWifiListBean.class);
                // A success value of 1 passes the list to the view in the order the device
                // returned it, without the connected-first sort the network config screen applies.
                if (deviceWifiListBean.getSuccess() == 1) {
                    getView().getOtherWifiListSuccess(deviceWifiListBean.getDeviceWifiBeanList());
                } else {
                    getView().getOtherWifiListFailure(new Exception("Get device wifi list Failure"));
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getOtherWifiListFailure(e);
            }
        });
    }
}
