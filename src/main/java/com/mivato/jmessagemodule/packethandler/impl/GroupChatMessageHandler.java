/*
 * Keeps only groupchat messages, decodes their body as a JSON MessageBean with Gson, and compares
 * the sender's login name with the current user's; each path returns false.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.packethandler.IMessageHandler;

import org.jivesoftware.smack.packet.Message;

public class GroupChatMessageHandler implements IMessageHandler{
    private final String TAG = getClass().getSimpleName();
    @Override
    public boolean handle(Message packet) {
        if(packet.getType() != Message.Type.groupchat)return false;
        Gson gson = new Gson();
        MessageBean messageBean;
        try {
            messageBean = gson.fromJson(packet.getBody(), MessageBean.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        // Gson returns null for a null or empty body, so this guard keeps the getFromLoginName
        // call below from failing.
        if(messageBean == null) return false;
        // TextUtils.equals counts two null names as equal, so a bean and a current user that both
        // lack a login name would count as own.
        boolean isOwn = TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName());

        return false;
    }
}
