/*
 * Sends the new password for a username to the user API as one enqueued call. The transformed
 * result goes to the caller's callback, and nothing is stored locally.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.contract.IResetPasswordInputPasswordContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class ResetPasswordInputPasswordModel implements IResetPasswordInputPasswordContract.IModel {
    @Override
    public void resetPassword(String username, String password, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).resetPassword(username, password).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
