/*
 * Sends the three reset-password requests: checking that an account exists, and asking for a
 * verification code by phone or by email. Each method builds one UserApi call and hands the
 * caller's callback to it, so results arrive asynchronously and the methods return at once.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IResetPwdSendVerifCodeContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * Every call is sent asynchronously through the shared OkHttpHelper caller, and the result passes
 * through MivatoResultValueTransformer before it reaches the callback.
 */
public class ResetPwdSendVerifCodeModel implements IResetPwdSendVerifCodeContract.IModel {
    @Override
    public void judgeUserExist(String account, Callback<UserBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).judgeUserExist(account).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void getMobileVerifCode(String mobile, Callback<Object> callback) {
        // The second argument is a fixed string sent with every phone code request; the mobile
        // number is passed through unchanged.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getPhoneCheckCode(mobile, "SMS_150776032").transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void getEmailVerifCode(String email, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getEmailCheckCode(email).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
