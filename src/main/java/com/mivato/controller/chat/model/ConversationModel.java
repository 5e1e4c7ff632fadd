/*
 * Delivers the conversation list in the order that getListOrderByTopDescAndLastMsgTimeDesc returns
 * it. onSuccess is called synchronously; nothing here calls onFailure.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IConversationContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class ConversationModel implements IConversationContract.IModel {
    @Override
    public void getConversationList(JMCallback<List<ConversationDetailBean>> jmCallback) {
        jmCallback.onSuccess(JMClient.SINGLETON.getConversationManager()
                .getListOrderByTopDescAndLastMsgTimeDesc());
    }
}
