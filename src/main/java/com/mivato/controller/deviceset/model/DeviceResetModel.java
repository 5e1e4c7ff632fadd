/*
 * Loads the selected device's setting groups and sends the reset request. Both are asynchronous
 * calls whose transformed responses go to the caller's callbacks.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.deviceset.contract.IDeviceResetContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceResetModel implements IDeviceResetContract.IModel {
    @Override
    public void getDeviceSettingList(String type, Callback<List<DeviceSettingGroupBean>> callback) {
        // The machine code is read at call time, so a device must already be selected.
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getDeviceSetList(type, machineCode)
                .transform(new MivatoResultListTransformer<DeviceSettingGroupBean>())
                .enqueue(callback);
    }

    @Override
    public void deviceReset(String deviceName, int resetType, Callback<Object> callback) {
        // Sends the unbind request, identified by the given device name plus the user's code and
        // ID, with resetType passed through. Unlike the list call, it does not read the selected
        // device.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .deviceUnbind(deviceName, UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getUserId(), resetType)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
