/*
 * Network model for the step where a user enters a new secure email. It asks the server to check a
 * picture verification code and whether an account already exists for the email. Each request is
 * queued and its unwrapped result goes straight to the caller's callback.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.contract.ISecureEmailInputEmailContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class SecureEmailInputEmailModel implements ISecureEmailInputEmailContract.IModel {
    @Override
    public void judgeImageCode(String imageCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkPictureCheckCode(imageCode).transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    @Override
    public void judgeEmailBasBeenBind(String email, Callback<UserBean> callback) {
        // The existence check goes through judgeUserExist with the email as the key, so a found
        // account arrives as a UserBean on success.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).judgeUserExist(email).transform(new MivatoResultValueTransformer<UserBean>()).enqueue(callback);
    }
}
