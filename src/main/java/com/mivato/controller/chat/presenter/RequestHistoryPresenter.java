/*
 * Fetches one page of friend-request history for the view, and begin and length are forwarded to
 * the model unchanged. Before calling the model it fails fast in two cases: when no friend manager
 * exists, which is treated as not logged in, or when the network helper reports no connection.
 * Those failures reach the view at once. Model results are dropped if the view has detached.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.IRequestHistoryContract;
import com.mivato.controller.chat.model.RequestHistoryModel;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.RequestHistoryBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;
import com.mivato.networkmodule.util.NetworkStateHelper;

import java.util.List;

public class RequestHistoryPresenter extends AbsPresenter<IRequestHistoryContract.IView, IRequestHistoryContract.IModel> implements IRequestHistoryContract.IPresenter {

    @Override
    public IRequestHistoryContract.IModel initModel() {
        return new RequestHistoryModel();
    }

    @Override
    public void getRequestHistory(int begin, int length) {
        //判断登录情况
        if (JMClient.SINGLETON.getFriendManager() == null){
            // This check and the network check both return before any model call, so no callback
            // follows them.
            getView().getRequestHistoryFailure(new IllegalStateException("please login first!"));
            return;
        }
        //判断网络状况
        if (!NetworkStateHelper.SINGLETON.isAvailable()){
            getView().getRequestHistoryFailure(new NetworkUnavailableException());
            return;
        }

        // On success the model's list reaches the view as is, with no filtering or sorting.
        getModel().getRequestHistory(begin, length, new JMCallback<List<RequestHistoryBean>>(){

            @Override
            public void onSuccess(List<RequestHistoryBean> result) {
                if (!isViewAttached()){
                      return;
                }
                getView().getRequestHistorySuccess(result);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getRequestHistoryFailure(e);
            }
        });
    }
}
