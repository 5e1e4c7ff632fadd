/*
 * Turns unavailable presences from users into offline updates. The sender's localpart gives the
 * login name, the friend cache marks that user offline, and a Runnable on JMClient's handler calls
 * onOffline on each friend status listener. Group event presences are left unhandled here.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import android.util.Log;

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

public class OfflinePresenceHandler implements IPresenceHandler{
    private final String TAG = getClass().getSimpleName();

    @Override
    public boolean handle(Presence packet) {
        if(packet.getType() != Presence.Type.unavailable)return false;
        // A presence with no sender, or one whose JID has no localpart such as a bare domain, has
        // no login name and is rejected.
        if(packet.getFrom() == null) return false;
        final Jid from = packet.getFrom();
        if(from.getLocalpartOrNull() == null) return false;
        if (packet.hasExtension("jm:muc#event"))return false;
        final String loginName = from.getLocalpartOrNull().asUnescapedString();

        // The cache is updated before the callback is queued, so listeners run after the friend is
        // already marked offline.
        updateCache(loginName);
        JMClient.SINGLETON.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Set<IOnFriendStatusListener> onFriendStatusListenerSet = JMClient.SINGLETON.getOnFriendStatusListenerSet();
                for (IOnFriendStatusListener onFriendStatusListener : onFriendStatusListenerSet) {
                    onFriendStatusListener.onOffline(loginName);
                }
            }
        });
        return true;
    }

    /**
     * Only cached entries flagged as friends change. setOnline(0) changes the bean in place; a
     * plain MemoryCache gets it back through put, while a double cache has only its memory layer
     * written and its other layer keeps the previous flag.
     */
    private void updateCache(final String loginName) {
        ICache<String, UserDetailBean> friendCache = JMClient.SINGLETON.getFriendManager().getCache();
        UserDetailBean userDetailBean = friendCache.get(loginName);
        if(userDetailBean != null && userDetailBean.getIsFriend() != 0){
            Log.i("daolema","updateCache--->"+userDetailBean);
            userDetailBean.setOnline(0);
            if(friendCache instanceof MemoryCache){
                friendCache.put(userDetailBean.getLoginName(), userDetailBean);
            }else if(friendCache instanceof AbsDoubleCache){
                MemoryCache<String, UserDetailBean> memoryCache = ((AbsDoubleCache) friendCache).getMemoryCache();
                memoryCache.put(userDetailBean.getLoginName(), userDetailBean);
            }
        }

    }


}
