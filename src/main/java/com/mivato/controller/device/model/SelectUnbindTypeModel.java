package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.ISelectUnbindTypeContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
* <p> Title: SelectUnbindTypeModel </p>
*/
public class SelectUnbindTypeModel implements ISelectUnbindTypeContract.IModel {
    @Override
    public void deviceUnbind(String deviceCode, int unbindType, Callback<Object> callback) {
        // The user code and user id are read from UserManager when the request is built, so they
        // belong to whoever is logged in at that moment. The result is unwrapped by
        // MivatoResultValueTransformer before it reaches the callback.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .deviceUnbind(deviceCode, UserManager.SINGLETON.getUserCode(), UserManager.SINGLETON.getUserId(), unbindType)
                .transform(new MivatoResultValueTransformer<Object>())
                .enqueue(callback);
    }
}
