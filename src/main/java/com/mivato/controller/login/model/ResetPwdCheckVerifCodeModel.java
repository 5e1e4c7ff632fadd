/*
 * Sends and checks reset verification codes as four separate UserApi calls, split by mobile or
 * email. Each call runs its response through MivatoResultValueTransformer and hands the caller's
 * callback straight to enqueue, with no local state changed. The caller chooses the channel, since
 * nothing here inspects the account.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.contract.IResetPwdCheckVerifCodeContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class ResetPwdCheckVerifCodeModel implements IResetPwdCheckVerifCodeContract.IModel {

    @Override
    public void getMobileVerifCode(String mobile, Callback<Object> callback) {
        // Uses the same fixed template argument as the other models' SMS requests.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getPhoneCheckCode(mobile, "SMS_150776032")
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getEmailVerifCode(String email, Callback<Object> callback) {
        // The e-mail code request takes only the address.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getEmailCheckCode(email)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void checkMobileVerifCode(String mobileOrEmail, String verifCode, Callback<Object> callback) {
        // Passes the account unchanged to the phone check endpoint; nothing here checks that it
        // really is a phone number.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .checkPhoneCheckCode(mobileOrEmail, verifCode)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void checkEmailVerifCode(String mobileOrEmail, String verifCode, Callback<Object> callback) {
        // Passes the account unchanged to the e-mail check endpoint; the result only signals
        // success or failure.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .checkEmailCheckCode(mobileOrEmail, verifCode)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
