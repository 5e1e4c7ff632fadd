/*
 * Defines the roles for a paged message list. Loading takes page and size arguments and answers a
 * MessageListBean. Marking one message read and clearing all messages of a type each answer
 * through a Callback of Object. The view gets the items as a List of MessageListItemBean, plus
 * hooks for whether clearing succeeded.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.MessageListBean;
import com.mivato.controller.mine.bean.MessageListItemBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IMessageListContract {
    interface IModel extends IBaseModel {
        /**
         * The model returns a MessageListBean, but the view takes a List of MessageListItemBean.
         * The presenter must extract the items before passing them on.
         */
        void getMessageList(String userId,String businessUserId, int msgType, int startPage, int pageSize, Callback<MessageListBean> callback);
        /**
         * The id is passed as a String, while MessageListItemBean stores it as a long, so it has
         * to be converted when taken from an item.
         */
        void readMessage(String id,String userId, int msgType, Callback<Object> callback);
        void clearMessage(String userId,String businessUserId, int msgType, Callback<Object> callback);
    }

    interface IView extends IBaseView {
        void getMessageListSuccess(List<MessageListItemBean> messageListItemBeans);
        void getMessageListFailure(Exception e);
        void clearMessageSuccess();
        /**
         * Reading a message has no view hook, and clearing failures carry no Exception.
         */
        void clearMessageFailure();
    }

    interface IPresenter {
        void getMessageList(String userId,String businessUserId, int msgType, int startPage, int pageSize);
        void readMessage(String id,String userId, int msgType);
        void clearMessage(String userId,String businessUserId, int msgType);
    }
}
