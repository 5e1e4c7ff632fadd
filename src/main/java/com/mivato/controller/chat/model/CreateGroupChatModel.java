/*
 * Creates a named group chat with the given member login names. Both the NonFriendsBean result and
 * any failure come to the caller's callback straight from the group chat manager.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.ICreateGroupChatContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.NonFriendsBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class CreateGroupChatModel implements ICreateGroupChatContract.IModel {
    @Override
    public void createGroupChat(String groupChatName, List<String> memberLoginNames, JMCallback<NonFriendsBean> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().createGroupChat(groupChatName,memberLoginNames,jmCallback);
    }
}
