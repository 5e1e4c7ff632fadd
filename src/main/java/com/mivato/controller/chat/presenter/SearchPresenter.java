/*
 * Forwards a search keyword to the model and hands the model's result list, or its exception, to
 * the view. Results that arrive after the view has detached are dropped. The keyword is passed
 * along as given, with no trimming or empty check here.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.SearchResultBean;
import com.mivato.controller.chat.contract.ISearchContract;
import com.mivato.controller.chat.model.SearchModel;
import com.mivato.controller.common.callback.JCCallback;

import java.util.List;

public class SearchPresenter extends AbsPresenter<ISearchContract.IView, ISearchContract.IModel> implements ISearchContract.IPresenter {

    @Override
    public ISearchContract.IModel initModel() {
        return new SearchModel();
    }

    @Override
    public void search(String trim) {
        getModel().search(trim, new JCCallback<List<SearchResultBean>>(){

            @Override
            public void onSuccess(List<SearchResultBean> result) {
                if (!isViewAttached()){
                    return;
                }
                getView().searchSuccess(result);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().searchFailure(e);
            }
        });
    }
}
