package com.mivato.controller.mine.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.contract.IAuthCodeInputContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * 获取、校验验证码与绑定手机/邮箱；获取与绑定交回原始结果，由 presenter 判断成功与否
 */
public class AuthCodeInputModel implements IAuthCodeInputContract.IModel {
    @Override
    public void getPhoneAuthCode(String owner, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getPhoneCheckCode(owner, "SMS_150776032").enqueue(callback);
    }

    @Override
    public void checkPhone(String phoneno, String smsCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkPhoneCheckCode(phoneno, smsCode)
                .transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    /**
     * 参数依次为账号、新手机号、验证码（AuthCodeInputPresenter 的顺序）
     */
    @Override
    public void bindPhone(String account, String phone, String code, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).bindSecurityPhone(account, phone, code).enqueue(callback);
    }

    @Override
    public void getEmailAuthCode(String owner, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getEmailCheckCode(owner).enqueue(callback);
    }

    @Override
    public void checkEmail(String email, String emailCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkEmailCheckCode(email, emailCode)
                .transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    /**
     * 参数依次为账号、新邮箱、验证码（AuthCodeInputPresenter 的顺序）
     */
    @Override
    public void bindEmail(String account, String email, String code, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).bindSecurityEmail(account, email, code).enqueue(callback);
    }
}
