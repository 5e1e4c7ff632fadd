package com.mivato.controller.mine.model;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.contract.IReSetPasswordContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * 修改 / 设置密码与忘记密码时的验证码；都交回原始结果，由 presenter 判断成功与否
 */
public class ReSetPasswordModel implements IReSetPasswordContract.IModel {
    @Override
    public void changePassword(String account, String oldPassword, String newPassword, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).changePassword(account, oldPassword, newPassword).enqueue(callback);
    }

    @Override
    public void setPassword(String account, String newPassword, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).resetPassword(account, newPassword).enqueue(callback);
    }

    @Override
    public void getPhoneAuthCode(String phone, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getPhoneCheckCode(phone, "SMS_150776032").enqueue(callback);
    }

    @Override
    public void getEmailAuthCode(String email, Callback<MivatoResultBean<Object>> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getEmailCheckCode(email).enqueue(callback);
    }
}
