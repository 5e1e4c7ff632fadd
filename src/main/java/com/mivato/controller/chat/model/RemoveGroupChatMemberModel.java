/*
 * Lists a group chat's members and removes selected ones by login name. The member list comes back
 * through the caller's callback from a server query. Removal returns the group chat manager's
 * boolean result synchronously.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IRemoveGroupChatMemberContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class RemoveGroupChatMemberModel implements IRemoveGroupChatMemberContract.IModel {
    @Override
    public void getMemberList(String groupChatId, JMCallback<List<UserDetailBean>> jmCallback) {
        JMClient.SINGLETON.getGroupChatMemberManager().getOccupantsFromServer(groupChatId,jmCallback);
    }

    @Override
    public boolean removeMember(String groupChatId, List<String> loginNames) {
      return  JMClient.SINGLETON.getGroupChatManager().removeMember(groupChatId,loginNames);
    }
}
