/*
 * Loads the list of apps installed on the device, with a throttle that drops calls made less than
 * about a second after the last accepted one. The model returns an untyped object, which is
 * re-serialized to JSON and parsed into a result bean. The bean's app list is then handed to the
 * view. Parse errors and request failures both reach the view through the same failure method.
 */
package com.mivato.controller.device.presenter;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.GetDeviceInstalledAppListResultBean;
import com.mivato.controller.device.contract.IStorageManageInstalledAppContract;
import com.mivato.controller.device.model.StorageManageInstalledAppModel;
import com.mivato.networkmodule.callback.Callback;

public class StorageManageInstalledAppPresenter extends AbsPresenter<IStorageManageInstalledAppContract.IView, IStorageManageInstalledAppContract.IModel> implements IStorageManageInstalledAppContract.IPresenter {
    /**
     * Wall-clock time in milliseconds of the last request that passed the throttle; it starts at
     * 0, so the first call always goes through.
     */
    private long mLastRequestTimestamp;

    @Override
    public IStorageManageInstalledAppContract.IModel initModel() {
        return new StorageManageInstalledAppModel();
    }

    @Override
    public void getStorageManageInstalledAppList() {
        // 防止短时间内的多次请求
        if (System.currentTimeMillis() - mLastRequestTimestamp <= 1 * 1000) {
            // Example: after a request accepted at t=5000, a call at t=5800 (difference 800, which
            // is at most 1000) returns here with no view callback at all, while a call at t=6001
            // proceeds.
            return;
        }
        // The timestamp is recorded before the request starts, so the one-second window counts
        // from when a request was sent, whether or not it succeeds.
        mLastRequestTimestamp = System.currentTimeMillis();

        getModel().getStorageManageInstalledAppList(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // The try block covers both parsing and the view's success call, so an exception
                // thrown by either one is reported through the failure method.
                try {
                    GetDeviceInstalledAppListResultBean getDeviceInstalledAppListResultBean = gson.fromJson(gson.toJson(data), GetDeviceInstalledAppListResultBean.class);
                    getView().getStorageManageInstalledAppListSuccess(getDeviceInstalledAppListResultBean.getStorageManageInstalledAppBeanList());
                } catch (Exception e) {
                    getView().getStorageManageInstalledAppListFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getStorageManageInstalledAppListFailure(e);
            }
        });
    }
}
