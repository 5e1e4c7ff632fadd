/*
 * Forwards subscribe presences from users to every friend status listener through JMClient's
 * handler, passing the sender's login name, the presence status and its create time. Unlike the
 * online and offline handlers, it touches no cache.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.packethandler.IPresenceHandler;

import java.util.Set;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.Jid;

public class SubscribePresenceHandler implements IPresenceHandler{
    private final String TAG = getClass().getSimpleName();

    @Override
    public boolean handle(final Presence packet) {
        if(packet.getType() != Presence.Type.subscribe)return false;
        if(packet.getFrom() == null) return false;
        final Jid from = packet.getFrom();
        if(from.getLocalpartOrNull() == null) return false;
        // Group event presences, and senders without a localpart, are rejected before any listener
        // is called.
        if (packet.hasExtension("jm:muc#event"))return false;
        final String loginName = from.getLocalpartOrNull().asUnescapedString();

        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Set<IOnFriendStatusListener> onFriendStatusListenerSet = JMClient.SINGLETON.getOnFriendStatusListenerSet();
                for (IOnFriendStatusListener onFriendStatusListener : onFriendStatusListenerSet) {
                    // packet is final because the Runnable reads its status and create time later,
                    // when the handler runs it.
                    onFriendStatusListener.onSubscribe(loginName, packet.getStatus(), packet.getCreateTime());
                }
            }
        });
        return true;
    }
}
