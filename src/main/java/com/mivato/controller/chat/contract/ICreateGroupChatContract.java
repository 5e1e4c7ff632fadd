package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.jmessagemodule.bean.NonFriendsBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface ICreateGroupChatContract {
    /**
     * networkError takes no arguments and is separate from createGroupChatFailure. updateView
     * receives the human friends produced by dealWithData, together with their first characters.
     */
    interface IView extends IBaseView {

        /**
         * 获取人类好友列表成功
         * @param humanList 人类好友列表
         * @param firstChars 首字母
         */
        void updateView(List<MivatoUserBean> humanList, List<String> firstChars);

        /**
         * 需要联网
         */
        void networkError();

        /**
         * 创建群聊成功
         *
         * @param nonFriendsBean 返回的数据信息
         */
        void createGroupChatSuccess(NonFriendsBean nonFriendsBean);

        /**
         * 创建群聊失败
         *
         * @param exception
         */
        void createGroupChatFailure(Exception exception);
    }

    interface IPresenter {
        /**
         * 处理数据
         * @param friendsList
         */
        void dealWithData(List<MivatoUserBean> friendsList);

        /**
         * 创建群聊
         *
         * @param groupName 群名称
         * @param members   成员列表
         */
        void createGroupChat(String groupName, List<String> members);
    }

    /**
     * Members are passed as Strings. The created group comes back as a NonFriendsBean through the
     * callback, not as a return value.
     */
    interface IModel extends IBaseModel {
        /**
         * 创建群聊
         *
         * @param groupName  群名称
         * @param members    成员列表
         * @param jmCallback 请求获取的回调信息
         */
        void createGroupChat(String groupName, List<String> members, JMCallback<NonFriendsBean> jmCallback);
    }
}
