package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;

import java.util.List;

public interface IGroupChatContract {

    /**
     * checkoutJoinedFailure takes no exception, unlike the other failure callbacks. The join check
     * and the member count come from the model's isJoined and getMemberCount.
     */
    interface IView extends IBaseView {

        /**
         * 显示文本聊天界面
         */
        void showSendTextUI();

        /**
         * 显示语音聊天界面
         */
        void showSendVoiceUI();

        /**
         * 显示命令聊天界面
         */
        void showSendCommandUI();

        /**
         * 获取聊天信息列表成功
         *
         * @param messageList :聊天信息列表
         */
        void getMessageListSuccess(List<MessageBean> messageList);


        /**
         * 获取聊天信息列表失败
         *
         * @param exception 错误信息
         */
        void getMessageListFailure(Exception exception);

        /**
         * 获取群聊信息成功
         * @param groupChatBean 群聊信息
         */
        void getGroupChatInfoSuccess(GroupChatBean groupChatBean);

        /**
         * 获取群聊信息失败
         *
         * @param exception 错误信息
         */
        void getGroupChatInfoFailure(Exception exception);


        /**
         * 获取是否在群聊中
         */
        void checkoutJoinedSuccess(boolean isJoined);

        /**
         * 获取是否在群聊中 获取失败
         */
        void checkoutJoinedFailure();


        /**
         * 获取群聊中成员数量 获取成功的回调
         */
        void getMemberCountSuccess(int count);

        /**
         * 获取群聊成员数量 获取失败
         */
        void getMemberCountFailure(Exception exception);

    }

    interface IPresenter {
        void setContentType(MessageContentType messageContentType);

        /**
         * 获取 聊天信息列表
         */
        void getMessageList(String id, int offset, int count);

        /**
         * 获取 群聊信息
         */
        void getGroupChatInfo(String id);

        /**
         * 获取群聊人数
         */
        void getMemberCount(String gid);

    }

    /**
     * start is the offset and length the page size, matching the presenter's offset and count.
     * isJoined and getMemberCount answer with a boxed Boolean and Integer, so handing a null
     * straight to checkoutJoinedSuccess or getMemberCountSuccess would throw NullPointerException
     * on unboxing.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取 聊天信息列表
         *
         * @param gid:        请求需要的群聊id参数
         * @param start:       请求需要的偏移量参数
         * @param length:     请求需要的每页总数参数
         * @param message:    请求获取的回调信息
         */
        void getMessageList(String gid, int start, int length, JMCallback<List<MessageBean>> message);

        /**
         * 获取 群聊信息
         *
         * @param gid    群聊id
         * @param message 获取的回调信息
         */
        void getGroupChatInfo(String gid, JMCallback<GroupChatBean> message);


        /**
         * 获取是否在群聊中
         *
         * @param message 获取的回调信息
         */

        void isJoined(String gid, JMCallback<Boolean> message);

        /**
         * 获取群聊成员数量
         *
         * @param message 获取的回调信息
         */

        void getMemberCount(String gid, JMCallback<Integer> message);

    }
}
