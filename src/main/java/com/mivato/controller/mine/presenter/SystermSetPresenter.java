/*
 * Runs logout for the system settings screen: it calls the model and, if the view is still
 * attached, reports success or a failure message to it.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.ISystemSetContract;
import com.mivato.controller.mine.model.SystermSetModel;
import com.mivato.networkmodule.callback.Callback;

public class SystermSetPresenter extends AbsPresenter<ISystemSetContract.IView, ISystemSetContract.IModel> implements ISystemSetContract.IPresenter {

    @Override
    public ISystemSetContract.IModel initModel() {
        return new SystermSetModel();
    }

    @Override
    public void logout() {
        getModel().logout(new Callback<Object>() {
            @Override
            public void onSuccess(Object dataResults) {
                if (!isViewAttached()){
                    return;
                }
                getView().logoutSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                // A failure with a null or empty message reaches no view method, so the view hears
                // nothing; a message like "timeout" is passed on as logoutFailure("timeout").
                String message = e.getMessage();
                // only report failures that carry a message
                if (message != null && message.length() > 0) {
                    getView().logoutFailure(message);
                }
            }
        });
    }

}
