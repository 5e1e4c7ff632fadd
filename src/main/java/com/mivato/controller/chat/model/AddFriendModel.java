/*
 * Looks up a user's details for the add-friend screen by login name, using the shared JMClient
 * user manager and an empty device id.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IAddFriendContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;

public class AddFriendModel implements IAddFriendContract.IModel {
    @Override
    public UserDetailBean getUserDetail(String loginName) {
        return JMClient.SINGLETON.getUserManager().getUserDetail(loginName, "");
    }
}
