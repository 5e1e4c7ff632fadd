/*
 * Declares the splash screen's roles for a silent login and an update check. Unlike the other
 * screens, the view's failure methods receive the raw Exception rather than a message string. The
 * model's silent login takes a host and a session id, while the presenter's silentLogin takes no
 * arguments.
 */
package com.mivato.controller.login.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.networkmodule.callback.Callback;

public interface ISplashContract {

    interface IView extends IBaseView {
        void silentLoginSuccess(UserBean userBean);

        /**
         * Gets the Exception itself, so the view decides how to present it.
         */
        void silentLoginFailure(Exception e);

        void checkUpdateSuccess(UpdateApkBean updateApkBean);

        void checkUpdateFailure(Exception e);
    }

    interface IPresenter {
        void silentLogin();

        void checkUpdate(String appId, String channel);
    }

    interface IModel extends IBaseModel {

        /**
         * Host and session id are explicit parameters here but not on the presenter's silentLogin.
         */
        void silentLogin(String host, String sessionId, Callback<UserBean> callback);

        void checkUpdate(String appId, String channel, Callback<UpdateApkBean> callback);
    }

}
