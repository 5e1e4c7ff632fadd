/*
 * Sends check-code requests and check-code verifications through the UserApi caller from
 * OkHttpHelper, with one method for each channel, phone or email. Each call passes its result
 * through MivatoResultValueTransformer and queues it with the caller's Callback, so nothing is
 * returned and the outcome arrives later.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IDeviceUnbindInputCheckCodeContract;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class DeviceUnbindInputCheckCodeModel implements IDeviceUnbindInputCheckCodeContract.IModel {

    @Override
    public void getPhoneCheckCode(String phone, Callback<Object> callback) {
        // The second argument is a fixed string sent as is; the email request below takes no such
        // extra argument.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getPhoneCheckCode(phone, "SMS_150776032")
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getEmailCheckCode(String email, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getEmailCheckCode(email)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    /**
     * Verification sends the account and the code together, so the account must match the one the
     * code was requested for.
     */
    @Override
    public void checkPhoneCheckCode(String phone, String checkCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .checkPhoneCheckCode(phone, checkCode)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void checkEmailCheckCode(String email, String checkCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .checkEmailCheckCode(email, checkCode)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

}
