/*
 * Loads the device setting groups of a given setting type for the device currently selected in
 * UserManager, and MivatoResultListTransformer delivers them as a plain list.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.contract.IDeviceSettingContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class DeviceSettingModel implements IDeviceSettingContract.IModel {
    @Override
    public void getDeviceSettingList(String settingType, Callback<List<DeviceSettingGroupBean>> callback) {
        // The machine code comes from the selected device, not from a parameter, so a device must
        // be selected before this is called.
        String machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        OkHttpHelper.SINGLETON
                .getCaller(DeviceApi.class)
                .getDeviceSetList(settingType, machineCode)
                .transform(new MivatoResultListTransformer<>())
                .enqueue(callback);
    }
}
