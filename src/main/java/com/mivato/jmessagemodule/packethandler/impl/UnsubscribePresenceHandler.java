/*
 * Handles unsubscribe presences in two stages on JMClient's handler. Listeners first get
 * onUnsubscribe for the sender. The sender's user bean is then passed to the friend manager's
 * deleted method, and each login name it returns is announced with onUnsubscribe too. A null list
 * ends handling after the first notification.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.packethandler.IPresenceHandler;

import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.Jid;

public class UnsubscribePresenceHandler implements IPresenceHandler{
    private final String TAG = getClass().getSimpleName();

    @Override
    public boolean handle(final Presence packet) {
        if(packet.getType() != Presence.Type.unsubscribe)return false;
        if(packet.getFrom() == null) return false;
        Jid from = packet.getFrom();
        if(from.getLocalpartOrNull() == null) return false;
        if (packet.hasExtension("jm:muc#event"))return false;
        final String loginName = from.getLocalpartOrNull().asUnescapedString();

        // This Runnable is posted before the deletion below runs, so listeners may be called
        // before the friend manager has removed anything.
        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Set<IOnFriendStatusListener> onFriendStatusListenerSet = JMClient.SINGLETON.getOnFriendStatusListenerSet();
                for (IOnFriendStatusListener onFriendStatusListener : onFriendStatusListenerSet) {
                    onFriendStatusListener.onUnsubscribe(loginName);
                }
            }
        });

        //被动删除
        UserDetailBean userBean = JMClient.SINGLETON.getUserManager().getUser(loginName);
        final List<String> deletedNames = JMClient.SINGLETON.getFriendManager().deleted(userBean);
        // A null result still counts as handled; an empty list posts a Runnable that calls no
        // listener.
        if(deletedNames == null) return true;
        //通知被删除的好友
        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (String deletedLoginName : deletedNames) {
                    // The listener set is read again for each deleted name, so all listeners hear
                    // about every name in the list.
                    Set<IOnFriendStatusListener> onFriendStatusListenerSet = JMClient.SINGLETON.getOnFriendStatusListenerSet();
                    for (IOnFriendStatusListener onFriendStatusListener : onFriendStatusListenerSet) {
                        onFriendStatusListener.onUnsubscribe(deletedLoginName);
                    }
                }
            }
        });
        return true;
    }
}
