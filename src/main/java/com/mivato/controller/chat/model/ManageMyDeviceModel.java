/*
 * Fetches device info for a group chat for the device management screen. The caller's callback
 * goes straight to getDeviceManagerInfo, the same call GroupChatSettingModel.getDeviceInfo makes.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IManageMyDeviceContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public class ManageMyDeviceModel implements IManageMyDeviceContract.IModel {
    @Override
    public void getDeviceInfo(String groupChatId, JMCallback<List<UserDetailBean>> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().getDeviceManagerInfo(groupChatId,jmCallback);
    }
}
