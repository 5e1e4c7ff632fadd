/*
 * Network model for the system settings screen: it sends a logout request and forwards the
 * unwrapped result to the caller's callback.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.contract.ISystemSettingContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class SystemSettingModel implements ISystemSettingContract.IModel {
    @Override
    public void logout(Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).logout().transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }
}
