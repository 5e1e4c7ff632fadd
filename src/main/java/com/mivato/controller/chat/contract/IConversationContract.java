/*
 * Declares the roles for loading the conversation list: the presenter's getConversationList starts
 * the load, the model answers through a JMCallback, and the view receives ConversationDetailBean
 * entries or an exception.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IConversationContract {

    interface IView extends IBaseView {
        /**
         * 获取聊天界面列表成功
         *
         * @param conversationList :聊天界面列表
         */
        void getConversationListSuccess(List<ConversationDetailBean> conversationList);

        /**
         * 获取聊天界面列表失败
         *
         * @param exception 错误信息
         */
        void getConversationListFailure(Exception exception);
    }

    interface IPresenter {
        /**
         * 获取 对话列表
         */
        void getConversationList();
    }

    /**
     * Returns nothing and answers only through the callback, so results may arrive after the call
     * has ended.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取 对话列表
         *
         * @param message:请求获取的回调信息
         */
        void getConversationList(JMCallback<List<ConversationDetailBean>> message);
    }
}
