/*
 * Requests the device's storage summary from the model, converts the untyped response into a
 * storage info bean with a Gson round trip, and hands it to the attached view. A parsing exception
 * and a request failure both go to the same failure method. Responses that arrive after the view
 * has detached are ignored.
 */
package com.mivato.controller.device.presenter;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.StorageManageInfoBean;
import com.mivato.controller.device.contract.IStorageManageContract;
import com.mivato.controller.device.model.StorageManageModel;
import com.mivato.networkmodule.callback.Callback;

public class StorageManagePresenter extends AbsPresenter<IStorageManageContract.IView, IStorageManageContract.IModel> implements IStorageManageContract.IPresenter {
    @Override
    public IStorageManageContract.IModel initModel() {
        return new StorageManageModel();
    }

    @Override
    public void getStorageInfo() {
        getModel().getStorageManageInfo(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                Gson gson = new Gson();
                // Any exception thrown while converting the data, or by the view's success method,
                // is caught here and reported as a failure.
                try {
                    StorageManageInfoBean storageManageInfoBean = gson.fromJson(gson.toJson(data), StorageManageInfoBean.class);
                    getView().getStorageInfoSuccess(storageManageInfoBean);
                } catch (Exception e) {
                    getView().getStorageInfoFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getStorageInfoFailure(e);
            }
        });
    }
}
