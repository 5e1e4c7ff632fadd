package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.contract.ISecureEmailInputCheckCodeContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * The e-mail side of SecurePhoneInputCheckCodeModel: the account comes from UserManager.
 */
public class SecureEmailInputCheckCodeModel implements ISecureEmailInputCheckCodeContract.IModel {

    @Override
    public void sendCheckCode(String email, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getEmailCheckCode(email).transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    @Override
    public void bindSecurityEmail(String email, String checkCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).bindSecurityEmail(UserManager.SINGLETON.getUserSystemAccount(), email, checkCode).transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }
}
