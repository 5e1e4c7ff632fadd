/*
 * Contract for clearing an installed app's cache or its data, each keyed by package name. The two
 * operations are independent: each has its own model call with an untyped Callback and its own
 * success and failure methods on the view.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

public interface IStorageManageInstalledAppDetailContract {

    interface IPresenter {
        void clearCache(String packageName);

        void clearData(String packageName);
    }

    interface IView extends IBaseView {
        void clearCacheSuccess();

        void clearCacheFailure(Exception e);

        void clearDataSuccess();

        void clearDataFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void clearCache(String packageName, Callback<Object> callback);

        void clearData(String packageName, Callback<Object> callback);
    }
}
