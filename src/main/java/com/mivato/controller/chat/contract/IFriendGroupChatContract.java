/*
 * Declares the roles for listing group chats: the presenter starts the load, the model reports
 * GroupChatBean entries through a JMCallback, and the view receives SortedGroupChatBean entries
 * with the first letters of the chat names.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SortedGroupChatBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IFriendGroupChatContract {

    interface IView extends IBaseView {
        /**
         * 获取群聊列表成功
         *
         * @param groupChatList 群聊列表
         * @param firstChars    群聊名称首字母
         */
        void getGroupChatListSuccess(List<SortedGroupChatBean> groupChatList, List<String> firstChars);

        /**
         * 获取群聊列表失败
         *
         * @param exception 错误信息
         */
        void getGroupChatListFailure(Exception exception);
    }

    /**
     * The presenter must turn each GroupChatBean into a SortedGroupChatBean and gather the first
     * letters before calling the view.
     */
    interface IPresenter {
        /**
         * 获取 群聊列表
         */
        void getGroupChatList();
    }

    interface IModel extends IBaseModel {
        /**
         * 获取 群聊列表
         *
         * @param message:请求获取的回调信息
         */
        void getGroupChatList(JMCallback<List<GroupChatBean>> message);
    }
}
