/*
 * Drives the shutdown, restart and screen sleep screen. Machine info and the settings list go
 * through ShutdownOrRestartModel. Shutdown, restart, and reading and writing the sleep state go
 * through DeviceSetNetUtils.translates with a parameter map. Callbacks that reach the view first
 * check isViewAttached(), so a reply that arrives while that check is false is dropped.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.IShutdownOrRestartContract;
import com.mivato.controller.deviceset.model.ShutdownOrRestartModel;
import com.mivato.controller.deviceset.utils.DeviceSetNetUtils;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

/**
 * @描述 device shutdown或restart 控制器
 */
public class ShutdownOrRestartPresenter extends AbsPresenter<IShutdownOrRestartContract.IView, IShutdownOrRestartContract.IModel> implements IShutdownOrRestartContract.IPresenter {

    @Override
    public IShutdownOrRestartContract.IModel initModel() {
        return new ShutdownOrRestartModel();
    }

    @Override
    public void getMachineInfo() {
        getModel().getMachineInfo(new Callback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean){
                // The reply is asynchronous, so the check comes before any getView() use.
                if (!isViewAttached()) return;
                getView().getMachineInfoSuccess(deviceBean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().getMachineInfoFailure(e);
            }
        });
    }

    @Override
    public void getSetTypes(String type) {
        getModel().getSetTypes(type, new Callback<List<DeviceSettingGroupBean>>() {
            @Override
            public void onSuccess(List<DeviceSettingGroupBean> deviceSettingGroupBeans) {
                if (!isViewAttached()) return;
                getView().getListSuccess(deviceSettingGroupBeans);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void deviceShutDown(Map<String, Object> map) {
        // The caller builds the shutdown map; only success or failure is passed on, and the reply
        // body is ignored.
        DeviceSetNetUtils.translates(map, new Callback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().deviceShutDownSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().deviceShutDownFailure(e);
            }
        });
    }

    @Override
    public void deviceRestart(Map<String, Object> map) {
        // Same pattern as deviceShutDown; the request is whatever map the caller passes.
        DeviceSetNetUtils.translates(map, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().deviceRestartSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().deviceRestartFailure(e);
            }
        });
    }

    @Override
    public void getDeviceSleepDefaultStatus() {
        // The query map comes from DeviceSetParamUtils.currentScreenStatusParamBean(); the reply
        // is parsed below.
        DeviceSetNetUtils.translates(DeviceSetParamUtils.currentScreenStatusParamBean(), new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                // A null reply ends here with no view call, whereas other replies that cannot be
                // parsed report false.
                if (o == null){
                    return;
                }
                if (o != null && o instanceof Map){
                    Map<String,Object> map = (Map<String, Object>) o;
                    // For example, {"value": 1.0} gives true and {"value": 0.0} or 2.0 gives
                    // false; the cast requires the stored value to be a Double.
                    if (map.containsKey("value")){
                        double value = (double)map.get("value");
                        getView().getDeviceSleepDefaultStatusSuccess(value == 1);
                        return;
                    }
                }
                // Replies that are not maps, and maps without "value", fall through to false.
                getView().getDeviceSleepDefaultStatusSuccess(false);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().getDeviceSleepDefaultStatusFailure(e);
            }
        });
    }

    @Override
    public void deviceSleepOrActivity(boolean isOpen) {
        // isOpen selects the request map, and on success the view gets that same isOpen back
        // rather than a state read from the device.
        DeviceSetNetUtils.translates(DeviceSetParamUtils.modifyScreenStatusParamBean(isOpen), new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) return;
                getView().setSleepOrActivitySuccess(isOpen);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().setSleepOrActivityFailure(e);
            }
        });
    }
}
