/*
 * Fetches a group chat's member list from the server through the group member manager. The
 * caller's callback is passed on unchanged, so member order and failure reporting are the
 * manager's.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IGroupChatMemberContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class GroupChatMemberModel implements IGroupChatMemberContract.IModel {
    @Override
    public void getMemberList(String groupChatId,JMCallback<List<UserDetailBean>> jmCallback) {
        JMClient.SINGLETON.getGroupChatMemberManager().getOccupantsFromServer(groupChatId,jmCallback);
    }
}
