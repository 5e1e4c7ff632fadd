/*
 * Presenter for the device detail screen that forwards three lookups (machine info, unread message
 * count, app total count) to a DeviceDetailModel. Each success callback checks isViewAttached()
 * before touching the view and passes the value on without null or range checks.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IDeviceDetailContract;
import com.mivato.controller.device.model.DeviceDetailModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * 描述： 设备详情Presenter
 */
public class DeviceDetailPresenter extends AbsPresenter<IDeviceDetailContract.IView,IDeviceDetailContract.IModel>
                                   implements IDeviceDetailContract.IPresenter{
    @Override
    public IDeviceDetailContract.IModel initModel() {
        // Creates a new model instance on every call; the three lookups reach it through
        // getModel().
        return new DeviceDetailModel();
    }

    @Override
    public void getMachineInfo(String machineCode) {
        // The DeviceBean reaches the view as received, including a null value.
        getModel().getMachineInfo(machineCode, new Callback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMachineInfoSuccess(deviceBean);
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMachineInfoFailure(exception);
            }
        });
    }

    @Override
    public void getUnReadMessage(int type, String machineCode) {
        // type and machineCode are passed unchanged; the Integer count goes to the view without a
        // null check.
        getModel().getUnReadMessage(type, machineCode, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer unReadMessageCount) {
                if(!isViewAttached()){
                    return;
                }
                getView().getUnReadMessageSuccess(unReadMessageCount);
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    @Override
    public void getAppTotalCount(String machineCode, int start, int num) {
        // start and num go to the model as given, and only the resulting count is handed to the
        // view.
        getModel().getAppTotalCount(machineCode, start, num, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if(!isViewAttached()){
                    return;
                }
                getView().getAppTotalCountSuccess(count);
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }
}
