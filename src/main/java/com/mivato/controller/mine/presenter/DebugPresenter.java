/*
 * Presenter for the debug screen: it asks its model for an app token for a system account and
 * hands the AppTokenBean or a failure to the view. Replies arriving after the view detaches are
 * dropped.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.controller.mine.contract.IDebugContract;
import com.mivato.controller.mine.model.DebugModel;
import com.mivato.networkmodule.callback.Callback;

public class DebugPresenter extends AbsPresenter<IDebugContract.IView, IDebugContract.IModel> implements IDebugContract.IPresenter {
    @Override
    public IDebugContract.IModel initModel() {
        return new DebugModel();
    }

    @Override
    public void getAppToken(String userSystemAccount) {
        getModel().getAppToken(userSystemAccount, new Callback<AppTokenBean>() {
            @Override
            public void onSuccess(AppTokenBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                // A null bean on success is turned into a failure carrying an Exception with no
                // message, so the view's success path always gets a non-null bean.
                if (null != bean) {
                    getView().getAppTokenSuccess(bean);
                } else {
                    getView().getAppTokenFailure(new Exception());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // Network and server failures are passed through unchanged; no case is singled
                // out.
                getView().getAppTokenFailure(e);
            }
        });
    }
}
