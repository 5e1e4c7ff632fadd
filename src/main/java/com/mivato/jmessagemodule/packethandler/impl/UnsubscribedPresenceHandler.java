/*
 * Handles a presence of type unsubscribed that comes from an address with a local part and has no
 * group-chat event extension. It takes that local part as the login name and, on the client
 * handler's thread, calls onUnsubscribed on every registered friend-status listener. It returns
 * true only when it takes the packet.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.packethandler.IPresenceHandler;

import org.jivesoftware.smack.packet.Presence;

/**
 * 解除关注回执
 */
public class UnsubscribedPresenceHandler implements IPresenceHandler {

    private final String TAG = getClass().getSimpleName();

    @Override
    public boolean handle(Presence presence) {

        // 过滤
        if (presence.getType() != Presence.Type.unsubscribed) {
            return false;
        }
        if (presence.getFrom() == null) {
            return false;
        }
        // A sender address without a local part yields no login name, so the packet is declined.
        if (presence.getFrom().getLocalpartOrNull() == null) {
            return false;
        }

        // 不处理带有群聊事件扩展的出席消息
        if (presence.hasExtension("jm:muc#event")) {
            return false;
        }

        // 处理
        final String loginName = presence.getFrom().getLocalpartOrNull().asUnescapedString();

        // 回调通知
        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (IOnFriendStatusListener onFriendStatusListener : JMClient.SINGLETON.getOnFriendStatusListenerSet()) {
                    onFriendStatusListener.onUnsubscribed(loginName);
                }
            }
        });
        return true;
    }
}
