/*
 * Loads a page of messages under a parent message id, marks a parent message read and clears
 * messages, each through one MessageListModel request. Every call passes the user id and token
 * straight through to the model. Each callback that touches the view first returns when
 * isViewAttached() is false, so a late reply reaches getView() only while that check passes. Both
 * getMessageList and clearMessage report success and failure to the view.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.bean.MessageListBean;
import com.mivato.controller.mine.bean.MessageListItemBean;
import com.mivato.controller.mine.contract.IMessageListContract;
import com.mivato.controller.mine.model.MessageListModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * @description: 消息列表presenter
 */

public class MessageListPresenter extends AbsPresenter<IMessageListContract.IView, IMessageListContract.IModel>
        implements IMessageListContract.IPresenter {
    @Override
    public IMessageListContract.IModel initModel() {
        return new MessageListModel();
    }

    @Override
    public void getMessageList(String userId, String userToken, int parentMessageId, int pageNumber,int pageSize) {
        // pageNumber and pageSize go to the model unchanged. On success only the bean's getList()
        // result reaches the view, so the bean itself must be non-null.
        getModel().getMessageList(userId, userToken, parentMessageId, pageNumber, pageSize, new Callback<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean messageListBean) {
                if (!isViewAttached()) return;
                List<MessageListItemBean> messageList = messageListBean.getList();
                getView().getMessageListSuccess(messageList);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                // The exception is forwarded as is, unlike clearMessageFailure, which gets no
                // detail.
                getView().getMessageListFailure(e);
            }

        });
    }

    @Override
    public void readMessage(String userId, String token, int parentMessageId) {
        getModel().readMessage(userId, token, parentMessageId, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(Exception e) {

            }


        });
    }

    @Override
    public void clearMessage(String userId, String token, int pid) {
        getModel().clearMessage(userId, token, pid, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!isViewAttached()) return;
                getView().clearMessageSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) return;
                getView().clearMessageFailure();
            }
        });
    }
}
