/*
 * Connects the app detail view to MKAppDetailModel. Each presenter method starts one model request
 * and gives it an anonymous callback that forwards the result to the matching success or failure
 * method on the view. Every callback first checks isViewAttached(), so a response that comes after
 * the view has detached is dropped instead of passed to getView().
 */
package com.mivato.controller.market.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKAppDetailBean;
import com.mivato.controller.market.contract.IMKAppDetailContract;
import com.mivato.controller.market.model.MKAppDetailModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * @description: 应用详情P层实现类
 */

public class MKAppDetailPresenter extends AbsPresenter<IMKAppDetailContract.IView, IMKAppDetailContract.IModel>
        implements IMKAppDetailContract.IPresenter {

    /**
     * Supplies a new MKAppDetailModel instance each time it is called.
     */
    @Override
    public IMKAppDetailContract.IModel initModel() {
        return new MKAppDetailModel();
    }

    @Override
    public void getAppDetail(long appId) {
        getModel().getAppDetail(appId, new Callback<MKAppDetailBean>() {
            @Override
            public void onSuccess(MKAppDetailBean data) {
                // Stops here when no view is attached; the same guard opens every callback in this
                // class.
                if (!isViewAttached()) {
                    return;
                }
                getView().getAppDetailSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getAppDetailFailure(e);
            }
        });
    }

    @Override
    public void getAppStatus(long appId, String packageName) {
        // The status bean goes to the view as received, with no null check and no appId set. The
        // list screens' presenters, by contrast, fill in appId.
        getModel().getAppStatus(appId, packageName, new Callback<MKAppBean>() {
            @Override
            public void onSuccess(MKAppBean data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getAppStatusSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getAppStatusFailure(e);
            }
        });
    }

    @Override
    public void doOperate(long appId, String packageName, int operateType) {
        // operateType goes straight to the model, and doOperateSuccess receives neither the
        // response nor the appId.
        getModel().doOperate(appId, packageName, operateType, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().doOperateSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().doOperateFailure(e);
            }
        });
    }
}
