package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IDeviceUnbindConfirmContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class DeviceUnbindConfirmModel implements IDeviceUnbindConfirmContract.IModel {

    @Override
    public void deviceUnbind(String deviceId, int unbindType, Callback<Object> callback) {
        // The user's code and id are read from UserManager each time this is called. The result
        // goes through MivatoResultValueTransformer before the callback is queued.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .deviceUnbind(
                        deviceId,
                        UserManager.SINGLETON.getUserCode(),
                        UserManager.SINGLETON.getUserId(),
                        unbindType)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

}
