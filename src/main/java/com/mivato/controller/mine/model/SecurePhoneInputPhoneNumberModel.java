/*
 * Network model for the step where a user enters a new security phone number. It checks a picture
 * verification code and asks whether an account already exists for the number. Each result is
 * forwarded unchanged to the caller's callback.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.contract.ISecurePhoneInputPhoneNumberContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class SecurePhoneInputPhoneNumberModel implements ISecurePhoneInputPhoneNumberContract.IModel {
    @Override
    public void judgeImageCode(String imageCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkPictureCheckCode(imageCode).transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    @Override
    public void judgePhoneBasBeenBind(String phone, Callback<UserBean> callback) {
        // The same judgeUserExist endpoint serves phones and emails; here the phone string is the
        // lookup key.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).judgeUserExist(phone).transform(new MivatoResultValueTransformer<UserBean>()).enqueue(callback);
    }
}
