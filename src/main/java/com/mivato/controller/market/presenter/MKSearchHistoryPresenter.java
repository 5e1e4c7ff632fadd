/*
 * Connects the search history view to MKSearchHistoryModel for loading and clearing the user's
 * past searches. Each call passes the model an anonymous callback that checks isViewAttached()
 * before forwarding success or failure to the view, so results that come after detachment are
 * dropped.
 */
package com.mivato.controller.market.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.market.contract.IMKSearchHistoryContract;
import com.mivato.controller.market.model.MKSearchHistoryModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 历史搜索P层实现类
 */

public class MKSearchHistoryPresenter extends AbsPresenter<IMKSearchHistoryContract.IView, IMKSearchHistoryContract.IModel>
        implements IMKSearchHistoryContract.IPresenter {

    /**
     * Returns a new MKSearchHistoryModel per call.
     */
    @Override
    public IMKSearchHistoryContract.IModel initModel() {
        return new MKSearchHistoryModel();
    }

    @Override
    public void getHistorySearch() {
        getModel().getHistorySearch(new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (!isViewAttached()) {
                    return;
                }
                // The list of past search strings goes to the view as received, with no null or
                // empty check.
                getView().getHistorySearchSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getHistorySearchFailure(e);
            }
        });
    }

    @Override
    public void clearHistorySearch() {
        getModel().clearHistorySearch(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                // The Object payload is ignored, so any refresh of the shown history is left to
                // the view.
                getView().clearHistorySearchSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().clearHistorySearchFailure(e);
            }
        });
    }
}
