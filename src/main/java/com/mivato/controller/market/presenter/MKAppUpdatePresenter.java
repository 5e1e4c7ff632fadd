/*
 * Connects the app update view to MKAppUpdateModel, turning each view request into a model call
 * whose anonymous callback reports back to the view. Every callback returns early when
 * isViewAttached() is false, so responses that come after the view detaches are discarded.
 * Row-level calls carry context the response lacks. updateSingleApp hands its appId back to the
 * view, and getAppStatus sets appId on the returned bean and passes the row position along.
 */
package com.mivato.controller.market.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.contract.IMKAppUpdateContract;
import com.mivato.controller.market.model.MKAppUpdateModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 应用更新P层实现类
 */

public class MKAppUpdatePresenter extends AbsPresenter<IMKAppUpdateContract.IView, IMKAppUpdateContract.IModel>
        implements IMKAppUpdateContract.IPresenter {

    /**
     * Returns a new MKAppUpdateModel instance on each call.
     */
    @Override
    public IMKAppUpdateContract.IModel initModel() {
        return new MKAppUpdateModel();
    }

    @Override
    public void getAppUpdate() {
        getModel().getAppUpdate(new Callback<List<MKAppBean>>() {
            @Override
            public void onSuccess(List<MKAppBean> data) {
                // Same guard as every other callback here: getView() is used only while a view is
                // attached.
                if (!isViewAttached()) {
                    return;
                }
                getView().getAppUpdateSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getAppUpdateFailure(e);
            }
        });
    }

    @Override
    public void updateAllApp() {
        getModel().updateAllApp(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().updateAllAppSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().updateAllAppFailure(e);
            }
        });
    }

    @Override
    public void updateSingleApp(long appId, String packageName) {
        // Delegates to the model's call with the fixed operation type; the success payload itself
        // is ignored.
        getModel().updateSingleApp(appId, packageName, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                // Reports the request's appId, not anything from the response; e.g.
                // updateSingleApp(42, pkg) ends in updateSingleAppSuccess(42).
                getView().updateSingleAppSuccess(appId);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().updateSingleAppFailure(e);
            }
        });
    }

    @Override
    public void getEventAppList() {
        // Event apps come back as a list and go to the view unchanged.
        getModel().getEventAppList(new Callback<List<MKAppBean>>() {
            @Override
            public void onSuccess(List<MKAppBean> data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getEventAppListSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getEventAppListFailure(e);
            }
        });
    }

    /**
     * position is not sent to the server; it only rides along in the callback so the view can
     * update the right row.
     */
    @Override
    public void getAppStatus(int position, long appId, String packageName) {
        getModel().getAppStatus(appId, packageName, new Callback<MKAppBean>() {
            @Override
            public void onSuccess(MKAppBean data) {
                if (!isViewAttached()) {
                    return;
                }
                // A null bean is dropped silently, so neither success nor failure reaches the
                // view.
                if (data != null) {
                    // Overwrites the bean's appId with the requested one so the view can match it;
                    // e.g. getAppStatus(5, 42, pkg) delivers a bean with appId 42 to
                    // getAppStatusSuccess(5, bean).
                    data.setAppId(appId);
                    getView().getAppStatusSuccess(position, data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // The failure path passes only the exception; position and appId are not
                // forwarded.
                getView().getAppStatusFailure(e);
            }
        });
    }
}
