package com.mivato.controller.market.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * Declares the view, model and presenter roles for search history. The presenter can load or clear
 * the history, and the model does each through a Callback. The view receives the history as a list
 * of strings, or the exception when a request fails.
 */
public interface IMKSearchHistoryContract {
    interface IView extends IBaseView {

        void getHistorySearchSuccess(List<String> historyList);

        void getHistorySearchFailure(Exception e);

        void clearHistorySearchSuccess();

        void clearHistorySearchFailure(Exception e);

    }

    interface IModel extends IBaseModel {
        void getHistorySearch(Callback<List<String>> callback);

        void clearHistorySearch(Callback<Object> callback);
    }

    interface IPresenter {
        void getHistorySearch();

        void clearHistorySearch();
    }
}
