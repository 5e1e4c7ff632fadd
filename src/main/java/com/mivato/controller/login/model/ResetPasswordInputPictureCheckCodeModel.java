/*
 * Network side of the reset-password picture-check-code step, with the same two calls as the
 * register picture step: check a picture code, and look up whether a username exists. Each is one
 * enqueued user API call whose transformed result goes to the caller's callback.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IResetPasswordInputPictureCheckCodeContract;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
 * describe:重置密码-输入图形验证码页
 */
public class ResetPasswordInputPictureCheckCodeModel implements IResetPasswordInputPictureCheckCodeContract.IModel {

    @Override
    public void checkPictureCheckCode(String pictureCheckCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkPictureCheckCode(pictureCheckCode).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void judgeIsUserExist(String username, Callback<UserBean> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).judgeUserExist(username).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }
}
