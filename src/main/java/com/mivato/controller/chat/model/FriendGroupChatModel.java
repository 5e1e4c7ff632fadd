/*
 * Loads the group chats the user belongs to through the group chat manager, passing the caller's
 * callback on unchanged.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IFriendGroupChatContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class FriendGroupChatModel implements IFriendGroupChatContract.IModel {

    @Override
    public void getGroupChatList(JMCallback<List<GroupChatBean>> callback) {
        // The manager can be null here. In that case the caller gets onFailure with an exception
        // instead of a null dereference.
        if (JMClient.SINGLETON.getGroupChatManager() != null) {
            JMClient.SINGLETON.getGroupChatManager().getMyGroupList(callback);
        } else {
            callback.onFailure(new Exception("mGroupChatManager is null"));
        }
    }
}
