/*
 * Renames a group chat, the current user's own name inside a group, or a device's name inside a
 * group. Each is one asynchronous call to the group-chat manager, and the result comes back
 * through the caller's callback.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IUpdateNameContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.callback.JMCallback;

public class UpdateNameModel implements IUpdateNameContract.IModel {
    @Override
    public void updateGroupChatName(String groupChatId, String newGroupChatName, JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().updateGroupChatName(groupChatId, newGroupChatName, jmCallback);
    }

    @Override
    public void updateMemberNameInGroupChat(String newNicknameInGroupChat, String groupChatId, JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().updateOccupantName(newNicknameInGroupChat, groupChatId, jmCallback);
    }

    @Override
    public void updateDeviceNickNameInGroup(String deviceLoginName, String newDeviceName, String groupChatId, JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().setDeviceNickNameInGroup(deviceLoginName, newDeviceName, groupChatId, jmCallback);
    }
}
