/*
 * Changes one device's group chat settings or removes the device from the group. Both are one-line
 * hand-offs to the group chat manager using the caller's callback.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IGroupChatDeviceSettingContract;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.callback.JMCallback;

public class GroupChatDeviceSettingModel implements IGroupChatDeviceSettingContract.IModel {
    @Override
    public void setDeviceInfo(String groupChatId,String deviceId, int doNotDisturbStatus,int displayMemberName,JMCallback<Object> jmCallback) {
        // Both int settings are passed unchanged; this model checks no ranges or allowed values.
        JMClient.SINGLETON.getGroupChatManager().setDeviceManagerInfo(groupChatId,deviceId,doNotDisturbStatus,displayMemberName,jmCallback);
    }

    @Override
    public void kickDevice(final String groupChatId, final String deviceId, final JMCallback<Object> jmCallback) {
        JMClient.SINGLETON.getGroupChatManager().kickDevice(groupChatId, deviceId, jmCallback);
    }
}
