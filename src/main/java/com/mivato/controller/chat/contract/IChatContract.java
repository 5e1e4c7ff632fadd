package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;

import java.util.List;

public interface IChatContract {

    /**
     * getUserDetailBeanFailure carries no exception, unlike getMessageListFailure, so the view
     * cannot tell why the user lookup failed.
     */
    interface IView extends IBaseView {

        /**
         * 显示文本输入界面
         */
        void showSendTextUI();

        /**
         * 显示语音输入界面
         */
        void showSendVoiceUI();

        /**
         * 显示命令输入界面
         */
        void showSendCommandUI();

        /**
         * 获取消息列表成功
         *
         * @param messageList:消息列表
         */
        void getMessageListSuccess(List<MessageBean> messageList);

        /**
         * 获取消息列表失败
         *
         * @param exception
         */
        void getMessageListFailure(Exception exception);


        /**
         * 获取发送消息的用户信息成功
         *
         * @param userDetailBean 用户信息
         */
        void getUserDetailBeanSuccess(UserDetailBean userDetailBean);

        /**
         * 获取用户信息失败
         */
        void getUserDetailBeanFailure();
    }

    interface IPresenter {

        /**
         * 获取消息列表
         * @param id
         * @param offset
         * @param count
         */
        void getMessageList(String id, int offset, int count);

        /**
         * 获取发送消息的用户信息
         * @param id
         */
        void getUserDetailBean(String id);

        /**
         * 设置输入消息的类型
         * @param messageContentType
         */
        void setContentType(MessageContentType messageContentType);
    }

    /**
     * getMessageList answers through a callback. getUserDetailBean returns its result directly, so
     * that call holds its caller until the user has been looked up.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取消息列表
         * @param id
         * @param offset
         * @param count
         * @param message
         */
        void getMessageList(String id, int offset, int count, final JMCallback<List<MessageBean>> message);

        /**
         * 获取用户信息
         * @param jid
         * @return
         */
        UserDetailBean getUserDetailBean(String jid);

    }
}
