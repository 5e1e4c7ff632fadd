/*
 * Defines the model, view and presenter roles for a version check. The model's checkVersionUpdate
 * answers through a Callback of UpdateApkBean. The presenter method takes the same two Strings
 * without the Callback. The view has one hook for a newer version and one for none.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.networkmodule.callback.Callback;

public interface IAboutUsContract {
    interface IModel extends IBaseModel {
        void checkVersionUpdate(String appType, String version, Callback<UpdateApkBean> callback);
    }

    interface IView extends IBaseView {
        void haveNewVersion(UpdateApkBean updateApkBean);

        /**
         * The view has no method for a failed check; only the two outcomes are declared.
         */
        void noNewVersion();
    }

    interface IPresenter {
        void checkVersionUpdate(String appType, String version);
    }
}
