/*
 * Keeps only chat-type messages and decodes their body as a JSON MessageBean with Gson; each path,
 * including a successful decode, returns false.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.packethandler.IMessageHandler;

import org.jivesoftware.smack.packet.Message;

public class ChatMessageHandler implements IMessageHandler{
    private final String TAG = getClass().getSimpleName();
    @Override
    public boolean handle(Message packet) {
        if(packet.getType() != Message.Type.chat)return false;
        Gson gson = new Gson();
        MessageBean messageBean;
        try {
            // A body that is not valid JSON makes Gson throw JsonSyntaxException, which is caught
            // and turned into false.
            messageBean = gson.fromJson(packet.getBody(), MessageBean.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        if(messageBean == null) return false;

        return false;
    }
}
