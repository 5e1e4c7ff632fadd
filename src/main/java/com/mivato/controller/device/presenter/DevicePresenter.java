/*
 * Fetches the device list through a DeviceModel and throttles repeated calls so that requests less
 * than about a second apart are ignored. Results and errors reach the view only while
 * isViewAttached() is true.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.contract.IDeviceContract;
import com.mivato.controller.device.model.DeviceModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DevicePresenter extends AbsPresenter<IDeviceContract.IView,IDeviceContract.IModel>
                             implements IDeviceContract.IPresenter{
    /**
     * Time in milliseconds of the last request that passed the throttle; it starts at 0, so the
     * first call always goes through.
     */
    private long mGetDeviceListTimestamp;

    @Override
    public IDeviceContract.IModel initModel() {
        return new DeviceModel();
    }

    @Override
    public void getDeviceList() {
        // Example: an accepted call at 5000 ms sets the timestamp, a call at 5800 ms (difference
        // 800) is dropped, and one at 6001 ms (difference 1001) proceeds; dropped calls leave the
        // timestamp unchanged.
        if(System.currentTimeMillis() - mGetDeviceListTimestamp <= 1000){
            return;
        }
        mGetDeviceListTimestamp = System.currentTimeMillis();

        getModel().getDeviceList(new Callback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> deviceBeans) {
                if(!isViewAttached()){
                    return;
                }
                getView().getDeviceListSuccess(deviceBeans);
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().getDeviceListFailure(exception);
            }
        });
    }
}
