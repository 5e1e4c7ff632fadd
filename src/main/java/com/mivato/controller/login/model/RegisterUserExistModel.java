/*
 * Logs in an account that already exists, either by password or by code, and requests codes for
 * it. Any account string containing "@" goes to the e-mail endpoints and any other string to the
 * phone endpoints. A successful login stores the bean in UserManager and posts statistics through
 * LoginModel.statistics before forwarding the bean, and failures pass straight through.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.App;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IRegisterUserExistContract;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class RegisterUserExistModel implements IRegisterUserExistContract.IModel {

    @Override
    public void loginModePwd(String account, String pwdEdtText, final Callback<UserBean> callback) {
        // The device id is read first and sent with the password login request.
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .login(account, pwdEdtText, deviceId)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // The user is stored locally before callback.onSuccess is called.
                        UserManager.SINGLETON.login(bean);
                        // Uses type 1, the same as LoginModel's password login.
                        LoginModel.statistics(bean.getId(), 1, null);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * account must not be null, since the contains("@") check would throw NullPointerException
     * before any request is sent.
     */
    @Override
    public void loginModeVerifCode(String account, String verifCodeEdtText, final Callback<UserBean> callback) {
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        // An e-mail account logs in at the e-mail code endpoint, a phone number at the phone one.
        UserApi api = OkHttpHelper.SINGLETON.getCaller(UserApi.class);
        (account.contains("@") ? api.emailCheckCodeLogin(account, verifCodeEdtText, deviceId)
                : api.phoneNumberCheckCodeLogin(account, verifCodeEdtText, deviceId))
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        UserManager.SINGLETON.login(bean);
                        // Reports type 2 whichever endpoint was chosen, so statistics do not
                        // separate e-mail and phone code logins.
                        LoginModel.statistics(bean.getId(), 2, null);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failures from either endpoint pass straight through.
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Requests an e-mail code for an e-mail account, else an SMS code with the shared template
     * value.
     */
    @Override
    public void getVerifCode(String account, Callback<Object> callback) {
        UserApi api = OkHttpHelper.SINGLETON.getCaller(UserApi.class);
        (account.contains("@") ? api.getEmailCheckCode(account) : api.getPhoneCheckCode(account, "SMS_150776032"))
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
