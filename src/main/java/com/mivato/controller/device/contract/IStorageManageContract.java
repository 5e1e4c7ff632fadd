/*
 * Contract for loading storage usage into a StorageManageInfoBean. The presenter method is
 * getStorageInfo, while the model's is getStorageManageInfo, and the model's Callback carries an
 * untyped Object.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.StorageManageInfoBean;
import com.mivato.networkmodule.callback.Callback;

public interface IStorageManageContract {

    interface IPresenter {
        void getStorageInfo();
    }

    interface IView extends IBaseView {
        void getStorageInfoSuccess(StorageManageInfoBean storageManageInfoBean);

        void getStorageInfoFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getStorageManageInfo(Callback<Object> callback);
    }
}
