/*
 * Fetches group chat member lists from the server and keeps members in a database-backed cache
 * whose keys combine the group localpart and the member login name through
 * GroupChatMemberDoubleCache.getKey. getOccupantsFromServer sends an occupants IQ on the executor,
 * receives the reply matched by stanza id, posts a copy to the callback and, when asked, stores
 * each member. The remaining methods read, insert or update single cached members with the same
 * key.
 */
package com.mivato.jmessagemodule.manager;

import android.text.TextUtils;

import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.cache.GroupChatMemberDatabaseCache;
import com.mivato.jmessagemodule.cache.GroupChatMemberDoubleCache;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.constant.Constant;
import com.mivato.jmessagemodule.packet.GroupChatOccupantsIQ;
import com.mivato.jmessagemodule.packet.StanzaIdFilter;
import com.mivato.jmessagemodule.util.FailureRunnable;
import com.mivato.jmessagemodule.util.SuccessRunnable;
import com.mivato.jmessagemodule.util.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;

public class GroupChatMemberManager extends AbsManager<String, UserDetailBean> {
    /**
     * Kept for sendAsync, which the occupants request uses instead of Smack's IQ request helpers.
     */
    private final XMPPTCPConnection mConnection;

    public GroupChatMemberManager(XMPPTCPConnection connection) {
        super(connection, new GroupChatMemberDatabaseCache());
        mConnection = connection;
    }

    public void getOccupantsFromServer(String localpart, JMCallback<List<UserDetailBean>> callback) {
        // This overload passes isSave as false, so the fetched members reach only the callback and
        // the cache is not changed.
        getOccupantsFromServer(localpart, callback, false);
    }

    /**
     * @param localpart 群聊的localpart
     * @param jmCallback 回调
     * @param isSave 是否保存到缓存
     * */
    public void getOccupantsFromServer(final String localpart,
                                       final JMCallback<List<UserDetailBean>> jmCallback,
                                       final boolean isSave) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The group JID is localpart at GROUP_CHAT_SERVICE; an invalid localpart
                    // throws here and fails the callback through the outer catch.
                    final GroupChatOccupantsIQ groupChatOccupantsIQ = new GroupChatOccupantsIQ(JidCreate.entityBareFrom(Localpart.from(localpart), Domainpart.from(Constant.GROUP_CHAT_SERVICE)));
                    // The filter subclass matches the reply by the request's stanza id and
                    // receives it in processStanza as an UnparsedIQ.
                    mConnection.sendAsync(groupChatOccupantsIQ, new StanzaIdFilter(groupChatOccupantsIQ.getStanzaId()) {
                        @Override
                        public void processStanza(UnparsedIQ xml) {
                            try {
                                List<UserDetailBean> occupantList = XmlParser.parseGroupChatOccupants(localpart, xml.getContent().toString());
                                // The callback gets its own copy of the list and is posted before
                                // members are cached, so it can run before the cache writes
                                // finish.
                                getHandler().post(new SuccessRunnable<>(jmCallback, new ArrayList<UserDetailBean>(occupantList)));

                                if (isSave) {
                                    for (UserDetailBean occupant : occupantList) {
                                        // Null entries from the parser are skipped rather than
                                        // stored.
                                        if (occupant == null)
                                            continue;
                                        getCache().put(GroupChatMemberDoubleCache.getKey(localpart, occupant.getLoginName()), occupant);
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                getHandler().post(new FailureRunnable<List<UserDetailBean>>(jmCallback, e));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    getHandler().post(new FailureRunnable<List<UserDetailBean>>(jmCallback, e));
                }
            }
        });
    }

    public UserDetailBean getOccupant(String localPart, String loginName) {
        String key = GroupChatMemberDoubleCache.getKey(localPart, loginName);
        UserDetailBean userDetailBean = getCache().get(key);
        if (userDetailBean != null)
            return userDetailBean;
        return null;
    }

    public void updateCache(final String localPart, final UserDetailBean userDetailBean) {
        // Null beans and empty group names are ignored without any callback or error.
        if (userDetailBean == null || TextUtils.isEmpty(localPart))
            return;

        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                String loginName = userDetailBean.getLoginName();
                String key = GroupChatMemberDoubleCache.getKey(localPart, loginName);
                // Only a member already in the cache is updated, and only its head image, remark
                // and nickname are copied; other fields keep their cached values, and an uncached
                // member is not inserted.
                UserDetailBean cacheUserDetailBean = getCache().get(key);
                if (cacheUserDetailBean != null) {
                    cacheUserDetailBean.setHeadImg(userDetailBean.getHeadImg());
                    cacheUserDetailBean.setRemark(userDetailBean.getRemark());
                    cacheUserDetailBean.setNickname(userDetailBean.getNickname());
                    getCache().put(key, cacheUserDetailBean);
                }
            }
        });
    }

    /**
     * Writes on the calling thread and overwrites any existing entry; the key uses the loginName
     * argument, not the bean's own login name.
     */
    public void insertToCache(String localPart, String loginName, UserDetailBean userDetailBean) {
        if (userDetailBean == null)
            return;
        getCache().put(GroupChatMemberDoubleCache.getKey(localPart, loginName), userDetailBean);
    }
}
