/*
 * Supplies one-to-one chat data: a synchronous user lookup, and a page of CHAT-type messages for
 * one target delivered through the callback.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IChatContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageType;

import java.util.Collections;
import java.util.List;

public class ChatModel implements IChatContract.IModel {
    @Override
    public UserDetailBean getUserDetailBean(String loginName) {
        return JMClient.SINGLETON.getUserManager().getUser(loginName);
    }

    @Override
    public void getMessageList(String targetId, int from, int limit, JMCallback<List<MessageBean>> jmCallback) {
        List<MessageBean> list = JMClient.SINGLETON.getMessageManager().getList(MessageType.CHAT.getCode(), targetId, from, limit);
        // Reverses the page in place before delivery. A page returned as [c, b, a] reaches the
        // callback as [a, b, c]. onSuccess is called synchronously, before this method returns.
        Collections.reverse(list);
        jmCallback.onSuccess(list);
    }
}
