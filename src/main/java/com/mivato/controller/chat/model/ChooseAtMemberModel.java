/*
 * Fetches a group chat's members for the @-mention picker. The caller's callback goes straight to
 * the server member query, with no filtering or sorting here.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IChooseAtMemberContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class ChooseAtMemberModel implements IChooseAtMemberContract.IModel {
    @Override
    public void getGroupMember(String groupChatId, JMCallback<List<UserDetailBean>> jmCallback) {
        JMClient.SINGLETON.getGroupChatMemberManager().getOccupantsFromServer(groupChatId,jmCallback);
    }
}
