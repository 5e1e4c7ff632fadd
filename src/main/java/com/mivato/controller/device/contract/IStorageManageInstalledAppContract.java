/*
 * Contract for listing installed apps for storage management. The model reports through an untyped
 * Callback of Object, while the view expects a typed list of StorageManageInstalledAppBean, so the
 * presenter must convert the result.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.StorageManageInstalledAppBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IStorageManageInstalledAppContract {

    interface IPresenter {
        void getStorageManageInstalledAppList();
    }

    interface IView extends IBaseView {
        void getStorageManageInstalledAppListSuccess(List<StorageManageInstalledAppBean> storageManageInstalledAppBeanList);

        void getStorageManageInstalledAppListFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getStorageManageInstalledAppList(Callback<Object> callback);
    }
}
