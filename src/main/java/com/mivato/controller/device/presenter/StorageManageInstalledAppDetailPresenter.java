/*
 * Asks the model to clear either the data or the cache of an installed app, identified by package
 * name, and tells the attached view whether it worked. On failure, the model's exception is not
 * forwarded. The view instead receives a new exception whose message is a localized string
 * resource specific to that action. Callbacks that arrive after the view has detached are ignored.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.contract.IStorageManageInstalledAppDetailContract;
import com.mivato.controller.device.model.StorageManageInstalledAppDetailModel;
import com.mivato.networkmodule.callback.Callback;

public class StorageManageInstalledAppDetailPresenter extends AbsPresenter<IStorageManageInstalledAppDetailContract.IView, IStorageManageInstalledAppDetailContract.IModel> implements IStorageManageInstalledAppDetailContract.IPresenter {
    @Override
    public IStorageManageInstalledAppDetailContract.IModel initModel() {
        return new StorageManageInstalledAppDetailModel();
    }

    @Override
    public void clearData(String packageName) {
        getModel().clearData(packageName, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().clearDataSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // The model's exception and its message are replaced by a fixed localized message,
                // so the view always shows the same text whatever the underlying cause was.
                getView().clearDataFailure(new Exception(App.getInstance().getString(R.string.storage_manage_installed_app_detail_toast_clear_data_failure_text)));
            }
        });
    }

    @Override
    public void clearCache(String packageName) {
        getModel().clearCache(packageName, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().clearCacheSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // The same substitution applies here, using the clear-cache failure string, so the
                // view cannot tell one failure cause from another.
                getView().clearCacheFailure(new Exception(App.getInstance().getString(R.string.storage_manage_installed_app_detail_toast_clear_cache_failure_text)));
            }
        });
    }
}
