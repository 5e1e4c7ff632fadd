/*
 * Network side of the reset-password check-code step. It requests a check code by phone or by
 * email and checks an entered code, each as one enqueued user API call whose transformed result
 * goes only to the caller's callback. It makes the same four calls as the register check-code
 * model but never registers anyone, stores nothing and logs no one in.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.contract.IResetPasswordInputCheckCodeContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * describe: 重置密码-输入验证码修改密码页
 */
public class ResetPasswordInputCheckCodeModel implements IResetPasswordInputCheckCodeContract.IModel {

    /**
     * Same SMS template code as the register check-code model uses.
     */
    private static final String SMS_TEMPLATE_CODE = "SMS_150776032";

    @Override
    public void getPhoneCheckCode(String phoneNumber, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getPhoneCheckCode(phoneNumber, SMS_TEMPLATE_CODE).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void getEmailCheckCode(String email, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getEmailCheckCode(email).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void checkPhoneCheckCode(String phoneNumber, String checkCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkPhoneCheckCode(phoneNumber, checkCode).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void checkEmailCheckCode(String email, String checkCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkEmailCheckCode(email, checkCode).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
