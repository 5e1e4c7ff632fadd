/*
 * Forwards each screen request to DeviceMessageSetModel and passes fetch results back to the
 * attached view. The two fetches map success and failure to the matching IView method, while the
 * two set calls send their request and drop both outcomes.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.contract.IDeviceMessageSetContract;
import com.mivato.controller.deviceset.model.DeviceMessageSetModel;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceMessageSetPresenter extends AbsPresenter<IDeviceMessageSetContract.IView,IDeviceMessageSetContract.IModel> implements IDeviceMessageSetContract.IPresenter {
    @Override
    public IDeviceMessageSetContract.IModel initModel() {
        return new DeviceMessageSetModel();
    }

    @Override
    public void getDeviceMessageDefaultSet() {
        getModel().getDeviceMessageDefaultSet(new Callback<MineSettingMessageTypeBean>() {
            @Override
            public void onSuccess(MineSettingMessageTypeBean data) {
                // A reply can arrive after the view has gone; checking isViewAttached first drops
                // it instead of calling into a detached view.
                if (!isViewAttached()) return;
                getView().getDeviceMessageDefaultSetSuccess(data);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!isViewAttached()) return;
                getView().getDeviceMessageDefaultSetFailure(exception);
            }
        });
    }

    @Override
    public void getMessageReceiveType() {
        getModel().getMessageReceiveType(new Callback<List<MineMessageSetTypeBean>>() {
            @Override
            public void onSuccess(List<MineMessageSetTypeBean> data) {
                if (!isViewAttached()) return;
                getView().getMessageReceiveTypeSuccess(data);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!isViewAttached()) return;
                getView().getMessageReceiveTypeFailure(exception);
            }
        });
    }

    @Override
    public void setMessageReceiveType(String appserviceid, String factorsid) {
        // Both outcomes are discarded, so the view gets no confirmation or error for this change.
        getModel().setMessageReceiveType(appserviceid, factorsid, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    @Override
    public void setMessageNoDisturb(int status, String packageName, String startTime) {
        // As with setMessageReceiveType, success and failure are ignored; status and packageName
        // pass unchanged to the model.
        getModel().setMessageNoDisturb(status, packageName, startTime, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }
}
