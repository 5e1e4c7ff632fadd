package com.mivato.controller.market.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * Declares the view, model and presenter roles for keyword search. The presenter passes the
 * keyword to the model along with a Callback, and the view gets the matching app list or the
 * failure exception.
 */
public interface IMKSearchResultContract {
    interface IView extends IBaseView {
        void getSearchResultSuccess(List<MKAppBean> appBeans);

        void getSearchResultFailure(Exception e);

    }

    interface IModel extends IBaseModel {
        void getSearchResult(String keyword, Callback<List<MKAppBean>> callback);
    }

    interface IPresenter {
        void getSearchResult(String keyword);
    }
}
