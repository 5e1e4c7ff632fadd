/*
 * Thin layer over the messaging client for one contact's details. getUserDetail returns its result
 * synchronously. Accepting a request, changing the remark and deleting a friend go through the
 * friend manager and report only through callbacks.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IUserDetailContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

public class UserDetailModel implements IUserDetailContract.IModel {
    @Override
    public UserDetailBean getUserDetail(String targetUserID, String friendsName) {
        return JMClient.SINGLETON.getUserManager().getUserDetail(targetUserID, friendsName);
    }

    @Override
    public void agreeAdd(String targetUserID, JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getFriendManager().agreeAdd(targetUserID, jmCallback);
    }

    @Override
    public void updateRemarkName(String targetUserID, String remark, JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getFriendManager().updateRemark(targetUserID, remark, jmCallback);
    }

    @Override
    public void deleteFriend(String targetUserID, JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getFriendManager().delete(targetUserID, jmCallback);
    }
}
