/*
 * Handles subscribed presences from other users. The sender's login name is looked up through the
 * user manager, and a CHAT conversation for that user is inserted or refreshed. The user bean is
 * then put into the friend cache under its own login name, and onSubscribed is posted to each
 * friend status listener on JMClient's handler. These steps run in that order on the calling
 * thread before the callback is queued.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import android.os.Handler;
import android.os.Looper;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.manager.ConversationManager;
import com.mivato.jmessagemodule.packethandler.IPresenceHandler;

import java.util.Set;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.Jid;

public class SubscribedPresenceHandler implements IPresenceHandler{
    private final String TAG = getClass().getSimpleName();
    private Handler mHandler;

    public SubscribedPresenceHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean handle(final Presence packet) {
        if(packet.getType() != Presence.Type.subscribed)return false;
        if(packet.getFrom() == null) return false;
        Jid from = packet.getFrom();
        if(from.getLocalpartOrNull() == null) return false;
        if (packet.hasExtension("jm:muc#event"))return false;
        final String loginName = from.getLocalpartOrNull().asUnescapedString();

        // The friend-cache put below reads the login name from this bean, so that step needs
        // getUser to return a bean.
        UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(loginName);
        //插入会话
        updateChatConversation(loginName);
        JMClient.SINGLETON.getFriendManager().getCache().put(userDetailBean.getLoginName(), userDetailBean);

        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Set<IOnFriendStatusListener> onFriendStatusListenerSet = JMClient.SINGLETON.getOnFriendStatusListenerSet();
                for (IOnFriendStatusListener onFriendStatusListener : onFriendStatusListenerSet) {
                    onFriendStatusListener.onSubscribed(loginName);
                }
            }
        });
        return true;
    }

    /**
     * Looks up the CHAT conversation keyed by login name or starts a new bean, then sets id, type
     * and the current time as the last-message timestamp before passing it to insertOrUpdate.
     */
    private void updateChatConversation(String loginName){
        ConversationManager conversationManager = JMClient.SINGLETON.getConversationManager();
        ConversationBean conversationBean = conversationManager.getByTypeAndToUserId(MessageType.CHAT.getCode(), loginName);
        if (conversationBean == null) {
            conversationBean = new ConversationBean();
        }
        conversationBean.setToUserId(loginName);
        conversationBean.setType(MessageType.CHAT.getCode());
        conversationBean.setLastMsgTimestamp(System.currentTimeMillis());
        conversationManager.insertOrUpdate(conversationBean);
    }
}
