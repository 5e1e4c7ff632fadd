/*
 * Sends a friend request to a user identified by username and app key, with a remark and an extra
 * message. It first fails fast when no friend manager exists or when the network helper reports no
 * connection, and only then calls the model. The model's result value is ignored; the view learns
 * only of success or gets the exception.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.ISetAdditionalMsgContract;
import com.mivato.controller.chat.model.SetAdditionalMsgModel;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;
import com.mivato.networkmodule.util.NetworkStateHelper;

public class SetAdditionalMsgPresenter extends AbsPresenter<ISetAdditionalMsgContract.IView, ISetAdditionalMsgContract.IModel> implements ISetAdditionalMsgContract.IPresenter {

    @Override
    public ISetAdditionalMsgContract.IModel initModel() {
        return new SetAdditionalMsgModel();
    }

    @Override
    public void addFriend(String username, String appKey, String remark, String additionalMsg) {
        //判断登录情况
        if (JMClient.SINGLETON.getFriendManager() == null){
            // These early failures return before the model is called, so the view gets exactly one
            // failure and no callback follows.
            getView().addFriendFailure(new IllegalStateException("please login first!"));
            return;
        }
        //判断网络状况
        if (!NetworkStateHelper.SINGLETON.isAvailable()){
            getView().addFriendFailure(new NetworkUnavailableException());
            return;
        }

        getModel().addFriend(username, appKey, remark, additionalMsg, new JMCallback<Object>(){

            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()){
                    return;
                }
                getView().addFriendSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().addFriendFailure(e);
            }
        });
    }
}
