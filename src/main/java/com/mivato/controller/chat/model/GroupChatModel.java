/*
 * Provides group chat screen data: group info, pages of GROUP_CHAT messages, the member count, and
 * whether the user has joined. getGroupChatInfo leaves the callback to the group chat manager. The
 * other three call the callback themselves, synchronously.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IGroupChatContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageType;

import java.util.Collections;
import java.util.List;

public class GroupChatModel implements IGroupChatContract.IModel {

    @Override
    public void getGroupChatInfo(String loginName, JMCallback<GroupChatBean> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().getGroupChat(loginName,jmCallback);
    }

    @Override
    public void getMessageList(String targetLoginName, int from, int limit, JMCallback<List<MessageBean>> jmCallback) {
        List<MessageBean> list = JMClient.SINGLETON.getMessageManager().getList(MessageType.GROUP_CHAT.getCode(), targetLoginName, from, limit);
        // Reversed in place before delivery, as in the one-to-one chat: a page [c, b, a] reaches
        // the callback as [a, b, c].
        Collections.reverse(list);
        jmCallback.onSuccess(list);
    }

    @Override
    public void getMemberCount(String groupChatId, JMCallback<Integer> jmCallback) {
        GroupChatBean groupChat = JMClient.SINGLETON.getGroupChatManager().getGroupChatById(groupChatId);
        if (groupChat != null) {
            jmCallback.onSuccess(groupChat.getMemberCount());
        } else {
            // When the group is not found, onFailure receives null rather than an exception, so
            // handlers must not dereference it.
            jmCallback.onFailure(null);
        }
    }

    @Override
    public void isJoined(String groupChatId, JMCallback<Boolean> jmCallback) {
        jmCallback.onSuccess(JMClient.SINGLETON.getGroupChatManager().isJoined(groupChatId));
    }
}
