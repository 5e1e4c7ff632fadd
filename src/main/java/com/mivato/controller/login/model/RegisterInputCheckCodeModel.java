/*
 * Network side of the register-by-check-code step: it requests a check code by phone or email,
 * checks the code the user typed, and creates the account. Each method builds a call on the shared
 * user API caller, passes it through the result-value transformer and enqueues it, so results
 * reach the caller only through the given callback. On success, the two register methods also
 * remember the account as the last login name, record a statistics event and log the user in
 * before they report back.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.App;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterInputCheckCodeContract;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class RegisterInputCheckCodeModel implements IRegisterInputCheckCodeContract.IModel {

    /**
     * Template code sent with every phone check-code request. The email request takes no template.
     */
    private static final String SMS_TEMPLATE_CODE = "SMS_150776032";

    @Override
    public void getPhoneCheckCode(String phoneNumber, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getPhoneCheckCode(phoneNumber, SMS_TEMPLATE_CODE).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void getEmailCheckCode(String email, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getEmailCheckCode(email).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void checkPhoneCheckCode(String phoneNumber, String checkCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkPhoneCheckCode(phoneNumber, checkCode).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void checkEmailCheckCode(String email, String checkCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).checkEmailCheckCode(email, checkCode).transform(new MivatoResultValueTransformer<>()).enqueue(callback);
    }

    @Override
    public void phoneNumberRegister(String phoneNumber, Callback<UserBean> callback) {
        // The device id is sent as the registration code.
        String regCode = DeviceIdUtil.getDeviceId(App.getInstance());
        // Phone registration sends the number with a null email. emailRegister does the same with
        // the two fields swapped.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).register(phoneNumber, null,
                "control", 2, regCode).transform(new MivatoResultValueTransformer<>()).enqueue(new Callback<UserBean>() {
            // These steps run in this order before the caller hears of success: store the phone
            // number under "lastLoginUsername" in shared preferences, report statistics with the
            // new user's id, then hand the user to the user manager as logged in.
            @Override
            public void onSuccess(UserBean userBean) {
                ((App) App.getInstance()).getSharedPreferencesHelper().putString("lastLoginUsername", phoneNumber);
                LoginModel.statistics(userBean.getId(), 3, null);
                UserManager.SINGLETON.login(userBean);
                callback.onSuccess(userBean);
            }

            // Failures are passed on unchanged. Nothing is stored and no one is logged in.
            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void emailRegister(String email, Callback<UserBean> callback) {
        String regCode = DeviceIdUtil.getDeviceId(App.getInstance());
        // Same flow as phoneNumberRegister, except the email fills the second field, the phone is
        // null, and the email is stored as the last login name.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).register(null, email, "control", 2, regCode)
                .transform(new MivatoResultValueTransformer<>()).enqueue(new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                ((App) App.getInstance()).getSharedPreferencesHelper().putString("lastLoginUsername", email);
                LoginModel.statistics(userBean.getId(), 3, null);
                UserManager.SINGLETON.login(userBean);
                callback.onSuccess(userBean);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
