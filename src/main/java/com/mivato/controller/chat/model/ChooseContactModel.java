/*
 * Adds the given login names to a group chat through the group chat manager and returns the
 * manager's boolean result to the caller synchronously.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IChooseContactContract;
import com.mivato.jmessagemodule.JMClient;

import java.util.List;

public class ChooseContactModel implements IChooseContactContract.IModel {
    @Override
    public boolean addMember(String groupChatId, List<String> loginNames) {
        return JMClient.SINGLETON.getGroupChatManager().addMember(groupChatId,loginNames);
    }
}
