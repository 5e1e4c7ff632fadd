/*
 * Runs an app search through MKSearchResultModel and passes the resulting app list, or the error,
 * to the attached view. The model is created by initModel and reached through getModel.
 */
package com.mivato.controller.market.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.contract.IMKSearchResultContract;
import com.mivato.controller.market.model.MKSearchResultModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public class MKSearchResultPresenter extends AbsPresenter<IMKSearchResultContract.IView, IMKSearchResultContract.IModel>
    implements IMKSearchResultContract.IPresenter {
    @Override
    public IMKSearchResultContract.IModel initModel() {
        return new MKSearchResultModel();
    }

    @Override
    public void getSearchResult(String key) {
        getModel().getSearchResult(key, new Callback<List<MKAppBean>>() {
            @Override
            public void onSuccess(List<MKAppBean> result) {
                // The reply can arrive after the view has detached, so both callbacks drop the
                // result rather than call a missing view.
                if(!isViewAttached()) return;
                getView().getSearchResultSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()) return;
                getView().getSearchResultFailure(exception);
            }
        });
    }
}
