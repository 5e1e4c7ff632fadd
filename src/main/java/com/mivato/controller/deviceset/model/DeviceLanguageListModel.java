/*
 * Fetches the list of system languages available for a device type. The response is mapped into a
 * list of DeviceLanguageBean by MivatoResultListTransformer.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.contract.IDeviceLanguageListContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description 设备系统多语言
 */
public class DeviceLanguageListModel implements IDeviceLanguageListContract.IModel {
    @Override
    public void getLanguageList(String deviceType, Callback<List<DeviceLanguageBean>> callback) {
        // Sends only the deviceType. Unlike the other models, this call uses neither the user id
        // nor the selected device.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getLanguageList(deviceType)
                .transform(new MivatoResultListTransformer<>())
                .enqueue(callback);
    }


}
