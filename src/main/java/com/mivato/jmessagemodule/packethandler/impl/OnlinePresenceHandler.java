/*
 * Turns available presences from other users into online updates. The sender's localpart gives the
 * login name, the friend cache marks that friend online, and a Runnable on JMClient's handler
 * calls onOnline on each friend status listener. Group event presences are skipped, and the
 * current user's own presence is accepted without any update.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import android.text.TextUtils;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.cache.AbsDoubleCache;
import com.mivato.jmessagemodule.cache.ICache;
import com.mivato.jmessagemodule.cache.MemoryCache;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.packethandler.IPresenceHandler;

import java.util.Set;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.Jid;

public class OnlinePresenceHandler implements IPresenceHandler{
    private final String TAG = getClass().getSimpleName();

    @Override
    public boolean handle(final Presence packet) {
        if(packet.getType() != Presence.Type.available)return false;
        if(packet.getFrom() == null) return false;
        final Jid from = packet.getFrom();
        // A JID without a localpart carries no login name to look up.
        if(from.getLocalpartOrNull() == null) return false;
        if (packet.hasExtension("jm:muc#event"))return false;
        // The login name is the unescaped localpart of the sender JID; if it equals the current
        // user's, handle returns true without touching the cache or notifying listeners.
        final String loginName = from.getLocalpartOrNull().asUnescapedString();

        //自己的上线状态
        if(TextUtils.equals(loginName, JMClient.SINGLETON.getUserDetailBean().getLoginName())) return true;

        //更新缓存中状态为在线
        updateCache(loginName);

        //通知监听listener
        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Set<IOnFriendStatusListener> onFriendStatusListenerSet = JMClient.SINGLETON.getOnFriendStatusListenerSet();
                for (IOnFriendStatusListener onFriendStatusListener : onFriendStatusListenerSet) {
                    onFriendStatusListener.onOnline(loginName);
                }
            }
        });
        return true;
    }

    /**
     * Sets online to 1 only for cached friends. A plain MemoryCache gets the bean back through
     * put, while a double cache has only its memory layer written, so its other layer keeps the
     * previous flag.
     */
    private void updateCache(final String loginName) {
        ICache<String, UserDetailBean> friendCache = JMClient.SINGLETON.getFriendManager().getCache();
        UserDetailBean userDetailBean = friendCache.get(loginName);
        if(userDetailBean != null && userDetailBean.getIsFriend() != 0){
            userDetailBean.setOnline(1);
            if(friendCache instanceof MemoryCache){
                friendCache.put(userDetailBean.getLoginName(), userDetailBean);
            }else if(friendCache instanceof AbsDoubleCache){
                MemoryCache<String, UserDetailBean> memoryCache = ((AbsDoubleCache) friendCache).getMemoryCache();
                memoryCache.put(userDetailBean.getLoginName(), userDetailBean);
            }
        }

    }


}
