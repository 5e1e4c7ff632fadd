/*
 * Sends the logout request through UserApi and reports the outcome through the callback once the
 * value transformer has turned the response into a plain Object; no user id is added here.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.contract.ISystemSetContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class SystermSetModel implements ISystemSetContract.IModel {
    @Override
    public void logout(Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).logout().transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
