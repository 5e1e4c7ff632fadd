/*
 * Sends login screen requests through the shared OkHttpHelper caller for UserApi. Each response
 * goes through MivatoResultValueTransformer before it reaches a Callback. Code requests and the
 * user-exists check hand the caller's callback straight to enqueue. Both login methods wrap it: on
 * success they store the bean in UserManager, start a statistics request whose result is not
 * awaited, and only then forward the bean, while failures pass straight through. The static
 * statistics method is also called by the register, user-exist and reset models.
 */
package com.mivato.controller.login.model;

import android.content.pm.PackageManager;
import android.os.Build;

import com.mivato.controller.App;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.ILoginContract;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class LoginModel implements ILoginContract.IModel {

    @Override
    public void getVerifCode(String contentOfPhoneNumberWithoutSpace, final Callback<Object> callback) {
        // Sends the phone number with the same fixed template argument used by RegisterModel,
        // RegisterUserExistModel and ResetPwdCheckVerifCodeModel.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getPhoneCheckCode(contentOfPhoneNumberWithoutSpace, "SMS_150776032")
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void judgeUserExist(String username, final Callback<UserBean> callback) {
        // Passes the caller's callback through unwrapped, so nothing local changes whether or not
        // the user exists.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .judgeUserExist(username)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }

    @Override
    public void loginModePwd(String username, String pwdEdtText, final Callback<UserBean> callback) {
        // The device id is read before the request and sent along with the credentials.
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .login(username, pwdEdtText, deviceId)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // Runs before callback.onSuccess, so the caller is told of success only
                        // after UserManager.login has returned.
                        UserManager.SINGLETON.login(bean);
                        // Reports login type 1 with a null callback; the statistics result never
                        // reaches this caller's callback.
                        statistics(bean.getId(), 1, null);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed login skips both UserManager and statistics.
                        callback.onFailure(e);
                    }
                });
    }

    @Override
    public void loginModeVerifCode(String contentOfPhoneNumberWithoutSpace, String verifCodeEdtText, final Callback<UserBean> callback) {
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        // Same wrapping as the password login, but calls the phone-code login endpoint.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .phoneNumberCheckCodeLogin(contentOfPhoneNumberWithoutSpace, verifCodeEdtText, deviceId)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        UserManager.SINGLETON.login(bean);
                        // Reports login type 2 for a code login, in place of the password login's
                        // 1.
                        statistics(bean.getId(), 2, null);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Gathers client details and posts them with the user id and login type; each caller shown
     * passes null as the callback. For example, on Android release 9 the platform field sent is
     * "Android 9".
     */
    public static void statistics(long userId, int loginType, Callback<Object> callback) {
        String deviceModel = android.os.Build.VERSION.RELEASE;
        // Stays an empty string if the package lookup throws NameNotFoundException, so the
        // statistics request still goes out with a blank version.
        String appVersion = "";
        try {
            // The flag 1 equals PackageManager.GET_ACTIVITIES; only versionName is read from the
            // result.
            appVersion = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 1).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String manufacturer = android.os.Build.BRAND;
        // This device id comes from a fixed key in the app's shared preferences, not from
        // DeviceIdUtil as in the login calls.
        String mDeviceId = ((App) App.getInstance()).getSharedPreferencesHelper().getString("aLiYunDeviceId");
        // The arguments are, in order: user id, "Android " plus the release, login type, an empty
        // string, app version, brand and the stored device id.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .statistics(userId, "Android " + deviceModel, loginType, "", appVersion, manufacturer, mDeviceId)
                .transform(new MivatoResultValueTransformer<>())
                .enqueue(callback);
    }
}
