/*
 * Backs the splash screen with two independent calls, a silent login from stored credentials and
 * an app update check. Each reports success or failure to the view. silentLogin reads the saved
 * "loginKey" from shared preferences and decodes it with RSA.getKey. It then passes the first two
 * entries of the result to the model's login call.
 */
package com.mivato.controller.login.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.ISplashContract;
import com.mivato.controller.login.model.SplashModel;
import com.mivato.controller.util.RSA;
import com.mivato.networkmodule.callback.Callback;

public class SplashPresenter extends AbsPresenter<ISplashContract.IView, ISplashContract.IModel>
        implements ISplashContract.IPresenter {
    @Override
    public ISplashContract.IModel initModel() {
        return new SplashModel();
    }

    @Override
    public void silentLogin() {
        // A missing or empty key fails at once with an IllegalStateException, and no network call
        // is made.
        String key = ((App) App.getInstance()).getSharedPreferencesHelper().getString("loginKey");
        if (TextUtils.isEmpty(key)) {
            getView().silentLoginFailure(new IllegalStateException("login key is empty"));
            return;
        }

        String[] accountPwd;
        // Any exception from decoding is reported to the view instead of being thrown.
        try {
            accountPwd = RSA.getKey(key);
        } catch (Exception e) {
            getView().silentLoginFailure(e);
            return;
        }
        getModel().silentLogin(accountPwd[0], accountPwd[1], new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // Results that arrive after the view has detached are dropped.
                if (!isViewAttached()) {
                    return;
                }
                getView().silentLoginSuccess(data);
            }

            @Override
            public void onFailure(Exception t) {
                if (!isViewAttached()) {
                    return;
                }
                getView().silentLoginFailure(t);
            }
        });
    }

    @Override
    public void checkUpdate(String appName, String channel) {
        // The app name and channel are passed through without any local check.
        getModel().checkUpdate(appName, channel, new Callback<UpdateApkBean>() {
            @Override
            public void onSuccess(UpdateApkBean data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkUpdateSuccess(data);
            }

            @Override
            public void onFailure(Exception t) {
                if (!isViewAttached()) {
                    return;
                }
                getView().checkUpdateFailure(t);
            }
        });
    }
}
