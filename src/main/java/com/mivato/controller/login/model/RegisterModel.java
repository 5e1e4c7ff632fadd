/*
 * Sends registration screen requests through the shared UserApi caller, running each response
 * through MivatoResultValueTransformer. The user-exists check and both code requests pass the
 * caller's callback straight through. Both register methods call the same register endpoint and,
 * on success, log the user in through UserManager and post statistics with type 3 before
 * forwarding the bean.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.App;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterContract;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class RegisterModel implements IRegisterContract.IModel {

    @Override
    public void judgeUserExist(String username, final Callback<UserBean> callback) {
        // Same request as LoginModel.judgeUserExist, with the callback passed through unchanged.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .judgeUserExist(username)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getMobileVerifCode(String contentOfPhoneNumberWithoutSpace, Callback<Object> callback) {
        // Uses the same fixed template argument as the other models' SMS requests.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getPhoneCheckCode(contentOfPhoneNumberWithoutSpace, "SMS_150776032")
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void getEmailVerifCode(String email, Callback<Object> callback) {
        // The e-mail code request takes no template argument, unlike the phone one.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getEmailCheckCode(email)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void registerModeMobile(String mobile, String pwdEdtText, final Callback<UserBean> callback) {
        // The device id is read before the request and sent with the new credentials.
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .register(mobile, pwdEdtText, deviceId)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // A successful registration is also stored locally as a login before the
                        // caller is told.
                        UserManager.SINGLETON.login(bean);
                        // Reuses LoginModel.statistics with type 3, so registrations are counted
                        // apart from login types 1 and 2.
                        LoginModel.statistics(bean.getId(), 3, null);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure, neither UserManager nor statistics is touched.
                        callback.onFailure(e);
                    }
                });
    }

    @Override
    public void registerModeEmail(String email, String pwdEdtText, final Callback<UserBean> callback) {
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        // Calls the same register endpoint as registerModeMobile, with the e-mail in the account
        // position.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .register(email, pwdEdtText, deviceId)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        UserManager.SINGLETON.login(bean);
                        // Email registration also reports type 3, so statistics do not tell it
                        // apart from mobile registration.
                        LoginModel.statistics(bean.getId(), 3, null);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }
}
