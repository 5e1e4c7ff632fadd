/*
 * Sets a new password and logs in with it through the shared UserApi caller. resetPwd passes the
 * caller's callback straight through and changes no local state. loginModePwd wraps its callback:
 * on success it stores the bean in UserManager and posts statistics before forwarding it, and
 * failures pass straight through. A caller wanting a session after a reset has to make the second
 * call.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.App;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IResetPwdContract;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class ResetPwdModel implements IResetPwdContract.IModel {

    @Override
    public void resetPwd(String account, String newPassword, Callback<Object> callback) {
        // Only resets the password; it neither logs in nor updates UserManager.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .resetPassword(account, newPassword)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void loginModePwd(String account, String newPassword, final Callback<UserBean> callback) {
        // The device id is read first and sent with the account and new password.
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .login(account, newPassword, deviceId)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // The user is stored locally before the caller is told of success.
                        UserManager.SINGLETON.login(bean);
                        // Counted as a password login of type 1, not as a registration of type 3.
                        LoginModel.statistics(bean.getId(), 1, null);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }
}
