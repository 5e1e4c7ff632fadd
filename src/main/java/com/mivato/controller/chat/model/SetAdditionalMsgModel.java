/*
 * Sends a friend request by passing the target id, remark, and verification name and content
 * straight to the friend manager, which reports the outcome through the given callback.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.ISetAdditionalMsgContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.callback.JMCallback;

public class SetAdditionalMsgModel implements ISetAdditionalMsgContract.IModel {
    @Override
    public void addFriend(String userId, String remark, String addVerifyName, String addVerifyContent, JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getFriendManager().add(userId, remark, addVerifyName, addVerifyContent, jmCallback);
    }
}
