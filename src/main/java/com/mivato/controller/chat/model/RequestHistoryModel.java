/*
 * Fetches one page of friend request history, selected by from and limit. The caller's callback
 * goes straight to the friend manager, which reports the result or the failure.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IRequestHistoryContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.RequestHistoryBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class RequestHistoryModel implements IRequestHistoryContract.IModel {
    @Override
    public void getRequestHistory(int from, int limit, JMCallback<List<RequestHistoryBean>> callback) {
        JMClient.SINGLETON.getFriendManager().getHistoryOfFriendRequest(from,limit,callback);
    }
}
