/*
 * Network side of the register picture-check-code step. It checks the picture code and asks
 * whether a username exists, each as one enqueued user API call whose transformed result goes
 * straight to the caller's callback.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterInputPictureCheckCodeContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class RegisterInputPictureCheckCodeModel implements IRegisterInputPictureCheckCodeContract.IModel {

    @Override
    public void checkPictureCheckCode(String pictureCheckCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkPictureCheckCode(pictureCheckCode).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void judgeIsUserExist(String username, Callback<UserBean> callback) {
        // The lookup result comes back to the caller as a UserBean.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).judgeUserExist(username).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
