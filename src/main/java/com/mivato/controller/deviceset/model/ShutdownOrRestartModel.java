/*
 * Fetches the selected device's info and one group of its settings over HTTP with OkHttpHelper's
 * DeviceApi caller. Both calls read the machine code of UserManager's currently selected device,
 * so a device must be selected first. Each request is enqueued asynchronously, and a value or list
 * transformer converts the response before the callback runs.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.IShutdownOrRestartContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @描述 shutdown or restart 相关
 */
public class ShutdownOrRestartModel implements IShutdownOrRestartContract.IModel {

    @Override
    public void getMachineInfo(Callback<DeviceBean> callback) {
        // Sends the machine code together with the user code; the value transformer yields a
        // single DeviceBean.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getMachineInfo(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode(), UserManager.SINGLETON.getUserCode()).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void getSetTypes(String type, Callback<List<DeviceSettingGroupBean>> callback) {
        // Read at call time, so the list belongs to whichever device is selected when the request
        // is made.
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getDeviceSetList(type, machineCode).transform(new MivatoResultListTransformer<>()).enqueue(callback);
    }
}
