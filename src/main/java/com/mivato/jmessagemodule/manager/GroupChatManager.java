/*
 * Keeps the logged-in user's group chats in sync with an XMPP group service and caches them by
 * group id in a two-level cache of memory over database. Building the manager starts an
 * asynchronous fetch of the user's group list and registers a listener for normal messages with
 * JSON type 1003, which refresh a group's do-not-disturb flag and device relation. Most operations
 * build a custom IQ addressed to localpart@GROUP_CHAT_SERVICE, match the reply by stanza id or an
 * async IQ request, and report back on the handler through SuccessRunnable or FailureRunnable.
 * Adding or removing members and leaving a group block until the reply arrives instead.
 * Device-to-group relation rows are written only when the current user is a device.
 */
package com.mivato.jmessagemodule.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.DeviceGroupChatRelBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.GroupChatDetailBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.NonFriendsBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.cache.GroupChatDatabaseCache;
import com.mivato.jmessagemodule.cache.GroupChatDoubleCache;
import com.mivato.jmessagemodule.cache.MemoryCache;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.constant.Constant;
import com.mivato.jmessagemodule.db.DaoHelperManager;
import com.mivato.jmessagemodule.db.daohelper.DeviceGroupChatRelDaoHelper;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.enums.Resource;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;
import com.mivato.jmessagemodule.packet.AddGroupChatMemberIQ;
import com.mivato.jmessagemodule.packet.ExitGroupChatIQ;
import com.mivato.jmessagemodule.packet.GroupChatCreateIQ;
import com.mivato.jmessagemodule.packet.GroupChatDisplayOccupantNameIQ;
import com.mivato.jmessagemodule.packet.GroupChatDoNotDisturbIQ;
import com.mivato.jmessagemodule.packet.GroupChatInfoIQ;
import com.mivato.jmessagemodule.packet.GroupChatOccupantNameIQ;
import com.mivato.jmessagemodule.packet.GroupChatTopIQ;
import com.mivato.jmessagemodule.packet.KickDeviceIQ;
import com.mivato.jmessagemodule.packet.QueryDeviceManagerInfoIQ;
import com.mivato.jmessagemodule.packet.QueryGroupChatInfoIQ;
import com.mivato.jmessagemodule.packet.QueryMyGroupChatIQ;
import com.mivato.jmessagemodule.packet.RemoveGroupChatMemberIQ;
import com.mivato.jmessagemodule.packet.SetDeviceManagerInfoIQ;
import com.mivato.jmessagemodule.packet.SetDeviceNickNameInGroupIQ;
import com.mivato.jmessagemodule.packet.StanzaIdFilter;
import com.mivato.jmessagemodule.packet.TransferGroupChatOwnerIQ;
import com.mivato.jmessagemodule.util.FailureRunnable;
import com.mivato.jmessagemodule.util.SuccessRunnable;
import com.mivato.jmessagemodule.util.XmlParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dom4j.DocumentException;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.ExceptionCallback;
import org.jivesoftware.smack.util.SuccessCallback;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

public class GroupChatManager extends AbsManager<String, GroupChatBean> {
    private static String TAG = "GroupChatManager";
    /**
     * The same connection given to the superclass, used here for sendAsync and sendStanza; other
     * paths use getXMPPTCPConnection() or the connection held by JMClient.SINGLETON.
     */
    private XMPPTCPConnection mConnection;
    /**
     * DAO helper for device-to-group relation rows, read back by getDeviceGroupChatInfo; the cast
     * assumes DaoHelperManager registers this helper type for DeviceGroupChatRelBean.
     */
    private final DeviceGroupChatRelDaoHelper mDeviceGroupChatDaoHelper;

    public GroupChatManager(XMPPTCPConnection connection) {
        // Cache keys are group ids taken from GroupChatBean.getId(); lookups that pass a localpart
        // rely on the id and the room localpart being the same string.
        super(connection, new GroupChatDoubleCache(new MemoryCache<String, GroupChatBean>(),
                new GroupChatDatabaseCache()));
        mConnection = connection;
        mDeviceGroupChatDaoHelper = (DeviceGroupChatRelDaoHelper) DaoHelperManager.getInstance().getDaoHelper(DeviceGroupChatRelBean.class);
        // The list request only starts here and finishes later on a Smack thread, so callers that
        // read the cache right after construction may see only what the database layer already
        // held.
        getList();
        //更新群组基本和设备信息，目前用于对群聊组不免打扰信息的同步
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(final Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
                final Message message = (Message) packet;
                Gson gson = new Gson();
                MessageBean messageBean = gson.fromJson(message.getBody(), MessageBean.class);
                // The extend field carries a second JSON document that is parsed as a
                // GroupChatDetailBean holding the group id, the new do-not-disturb value and the
                // relation row.
                String extend = messageBean.getExtend();
                final GroupChatDetailBean bean = gson.fromJson(extend, GroupChatDetailBean.class);
                // The stored detail for the group is loaded first, and only its group bean is
                // kept; the do-not-disturb value and the relation row come from the message. A
                // failed load is ignored, so nothing is updated.
                getDeviceGroupChatInfo(bean.getId(), new JMCallback<GroupChatDetailBean>() {
                    @Override
                    public void onSuccess(GroupChatDetailBean groupChatDetailBean) {
                        GroupChatBean groupChat = groupChatDetailBean.getGroupChatBean();
                        groupChat.setDoNotDisturb(bean.getDoNotDisturb());
                        getCache().put(groupChat.getId(), groupChat);
                        DeviceGroupChatRelBean deviceGroupChatInfo = bean.getDeviceGroupChatRelBean();
                        updateDeviceGroupChatInfo(deviceGroupChatInfo);
                    }

                    @Override
                    public void onFailure(Exception exception) {

                    }
                });


            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                // Any stanza that is not a Message of type normal, has a body that is not valid
                // JSON, or has a MessageBean type other than 1003 is rejected. The JSON parse
                // error is caught here so a malformed body never reaches the listener.
                if (stanza instanceof Message) {
                    Message message = (Message) stanza;
                    if (message.getType() != null && message.getType() == Message.Type.normal) {
                        Gson gson = new Gson();
                        MessageBean messageBean;
                        try {
                            messageBean = gson.fromJson(message.getBody(), MessageBean.class);
                        } catch (JsonSyntaxException e) {
                            return false;
                        }
                        if (messageBean != null && messageBean.getType() == 1003) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Syncs the cache with the server's list of the user's groups and finds groups joined while
     * offline. Example: the cache holds A, the server returns A and B. A and B are written to the
     * cache, B is not in the earlier snapshot, so B gets a group conversation and every status
     * listener gets join(B, own login name, null, null).
     */
    private void getList() {
        getXMPPTCPConnection().sendIqRequestAsync(new QueryMyGroupChatIQ())
                .onSuccess(new SuccessCallback<IQ>() {
                    @Override
                    public void onSuccess(IQ result) {
                        UnparsedIQ packet = (UnparsedIQ) result;
                        try {
                            List<GroupChatDetailBean> myGroupList = XmlParser.parseGroupChatList(packet.getContent().toString());
                            //防止 和群离线join消息造成不一致
                            final Collection<GroupChatBean> localCache = getCache().getValues();
                            // Every cached group is reset to status 0 first. Groups the server
                            // still lists are overwritten by the loop below, so only groups
                            // missing from the server response keep status 0.
                            for (GroupChatBean groupChatBean : localCache) {
                                groupChatBean.setStatus(0);
                                getCache().put(groupChatBean.getId(), groupChatBean);
                            }

                            for (GroupChatDetailBean detailBean : myGroupList) {
                                GroupChatBean groupChatBean = detailBean.getGroupChatBean();
                                getCache().put(groupChatBean.getId(), groupChatBean);
                                DeviceGroupChatRelBean deviceGroupChatInfo = detailBean.getDeviceGroupChatRelBean();
                                updateDeviceGroupChatInfo(deviceGroupChatInfo);
                            }
                            // An empty cache means no earlier state to compare with, as on a first
                            // sync, so no conversations are created and no join events are sent.
                            if (localCache.size() == 0) {
                                return;
                            }
                            final ArrayList<String> offlineJoined = new ArrayList<>();
                            for (GroupChatDetailBean remote : myGroupList) {
                                boolean joined = false;
                                for (GroupChatBean local : localCache) {
                                    if (TextUtils.equals(local.getId(), remote.getId())) {
                                        joined = true;
                                        break;
                                    }
                                }
                                // A server group with no matching id in the earlier snapshot is
                                // treated as joined while offline. Its conversation is created if
                                // missing, or reused, and stamped with the current time.
                                if (!joined) {
                                    offlineJoined.add(remote.getId());
                                    ConversationManager manager = JMClient.SINGLETON.getConversationManager();
                                    ConversationBean conversationBean = manager.getByTypeAndToUserId(MessageType.GROUP_CHAT.getCode(), remote.getId());
                                    if (conversationBean == null) {
                                        conversationBean = new ConversationBean();
                                    }
                                    conversationBean.setLastMsgTimestamp(System.currentTimeMillis());
                                    conversationBean.setToUserId(remote.getId());
                                    conversationBean.setType(MessageType.GROUP_CHAT.getCode());
                                    manager.insertOrUpdate(conversationBean);
                                }
                            }
                            // The login name is read on the callback thread and captured, so the
                            // posted runnable reports the user who was logged in when the sync
                            // finished.
                            final String mine = JMClient.SINGLETON.getUserDetailBean().getLoginName();
                            // Listeners are called through the handler, one join call per
                            // offline-joined group per registered listener.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    for (String s : offlineJoined) {
                                        for (IOnGroupChatStatusListener onGroupChatStatusListener : JMClient.SINGLETON.getOnGroupChatStatusListenerSet()) {
                                            onGroupChatStatusListener.join(s, mine, null, null);
                                        }
                                    }

                                }
                            });

                        } catch (Exception e) {
                            // Any failure while parsing or updating, including an XML parse error,
                            // is only printed, and the cache writes that already ran stay in
                            // place.
                            e.printStackTrace();
                        }
                    }
                })
                .onError(new ExceptionCallback<Exception>() {
                    @Override
                    public void processException(Exception exception) {
                        // Request errors such as a timeout or a lost connection are only printed;
                        // the sync is not retried here.
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * 保存当前用户设备的群组关系信息，跟群组基本信息分开保存
     */
    private void updateDeviceGroupChatInfo(DeviceGroupChatRelBean deviceGroupChatInfo) {
        // Users of any other type never get relation rows saved, so getDeviceGroupChatInfo has
        // nothing stored for them.
        if (JMClient.SINGLETON.getUserDetailBean().getType() == UserType.DEVICE.getCode()) {
            DatabaseManager.getInstance().getDaoByClass(DeviceGroupChatRelBean.class).save(deviceGroupChatInfo);
        }
    }

    /**
     * 读取本地保存的设备群组信息
     */
    public void getDeviceGroupChatInfo(final String groupChatId, final JMCallback<GroupChatDetailBean> jmCallback) {
        // The DAO read runs on the executor, off the caller's thread. The result is always posted
        // as success, including when no row exists for the group; no failure path reaches the
        // callback.
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                GroupChatDetailBean detailBean = mDeviceGroupChatDaoHelper.setByGroupChatId(groupChatId);
                getHandler().post(new SuccessRunnable<>(jmCallback, detailBean));
            }
        });
    }

    public void getMyGroupList(final JMCallback<List<GroupChatBean>> jmCallback) {

        // The cached values are copied into a new ArrayList, so the caller gets its own list; an
        // exception while reading the cache is sent to onFailure.
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Collection<GroupChatBean> groupChatBeanList = getCache().getValues();
                    ArrayList<GroupChatBean> groupChatBeans = new ArrayList<>(groupChatBeanList);
                    getHandler().post(new SuccessRunnable<>(jmCallback, groupChatBeans));
                } catch (Exception e) {
                    getHandler().post(new FailureRunnable<>(jmCallback, e));
                }
            }
        });
    }

    /**
     * Synchronous cache read only; returns null for an unknown id and never asks the server,
     * unlike getGroupChat.
     */
    public GroupChatBean getGroupChatById(String groupChatId) {
        return getCache().get(groupChatId);
    }

    /**
     * Sends the show-member-nicknames flag to the server. On a result reply it loads the group
     * from cache or server, stores the flag and caches it. The caller is told success even if that
     * load fails, because the server already accepted the change.
     */
    public void setDisplayOccupantName(final String localpart, final int isDisplay, final JMCallback<Integer> jmCallback) {
        try {
            GroupChatDisplayOccupantNameIQ iq = new GroupChatDisplayOccupantNameIQ(getGroupChatJidByLocalPart(localpart), isDisplay);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (packet.getType() == IQ.Type.result) {
                        getGroupChat(localpart, new JMCallback<GroupChatBean>() {
                            @Override
                            public void onSuccess(GroupChatBean groupChatBean) {
                                groupChatBean.setShowGroupChatMemberNickname(isDisplay);
                                getCache().put(groupChatBean.getId(), groupChatBean);
                                getHandler().post(new SuccessRunnable<>(jmCallback, isDisplay));
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                getHandler().post(new SuccessRunnable<>(jmCallback, isDisplay));
                            }
                        });
                    } else {
                        // A non-result reply is reported with a null exception, so onFailure
                        // receives null here.
                        getHandler().post(new FailureRunnable<Integer>(jmCallback, null));
                    }
                }
            });
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            getHandler().post(new FailureRunnable<>(jmCallback, e));
        }

    }

    private EntityBareJid getGroupChatJidByLocalPart(String localpart) throws XmppStringprepException {
        // Throws XmppStringprepException when the localpart is not a valid JID localpart, before
        // anything is sent.
        return JidCreate.entityBareFrom(Localpart.from(localpart), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
    }


    public void getGroupChat(final String localpart, final JMCallback<GroupChatBean> jmCallback) {
        // Cache hit: the bean is posted to the handler. Cache miss: the group is fetched from the
        // server, which also fills the cache.
        GroupChatBean groupChatBean = getCache().get(localpart);
        if (groupChatBean != null) {
            getHandler().post(new SuccessRunnable<>(jmCallback, groupChatBean));
        } else {
            getGroupChatFromServerAsync(localpart, jmCallback);
        }
    }

    public void getGroupChatFromServerAsync(final String localpart, final JMCallback<GroupChatBean> jmCallback) {
        try {
            getXMPPTCPConnection().sendIqRequestAsync(new QueryGroupChatInfoIQ(JidCreate.entityBareFrom(Localpart.from(localpart), Domainpart.from(Constant.GROUP_CHAT_SERVICE))))
                    .onSuccess(new SuccessCallback<IQ>() {
                        @Override
                        public void onSuccess(IQ result) {
                            UnparsedIQ packet = (UnparsedIQ) result;
                            try {
                                List<GroupChatDetailBean> groupDetailBeanList = XmlParser.parseGroupChatList(packet.getContent().toString());
                                // The reply must hold exactly one group; an empty list, a list of
                                // several groups or a null list all end as a "server error"
                                // failure.
                                if (groupDetailBeanList == null || groupDetailBeanList.size() != 1) {
                                    getHandler().post(new FailureRunnable<>(jmCallback, new Exception("server error")));
                                    return;
                                }
                                GroupChatBean groupChatBean = groupDetailBeanList.get(0).getGroupChatBean();
                                getCache().put(groupChatBean.getId(), groupChatBean);
                                // The caller is notified before the relation row is saved, so the
                                // callback may run before that row exists.
                                getHandler().post(new SuccessRunnable<>(jmCallback, groupChatBean));

                                updateDeviceGroupChatInfo(groupDetailBeanList.get(0).getDeviceGroupChatRelBean());

                            } catch (DocumentException e) {
                                // Only an XML parse error is turned into a failure here.
                                getHandler().post(new FailureRunnable<>(jmCallback, e));
                            }
                        }
                    }).onError(new ExceptionCallback<Exception>() {
                @Override
                public void processException(Exception exception) {
                    getHandler().post(new FailureRunnable<>(jmCallback, exception));
                }
            });
        } catch (Exception e) {
            // Failures while building the JID or sending the request go to onFailure as well.
            e.printStackTrace();
            getHandler().post(new FailureRunnable<>(jmCallback, e));
        }

    }

    /**
     * Blocking version of getGroupChatFromServerAsync. It waits for the reply on the calling
     * thread, caches the group and saves the relation row before returning. It returns null on a
     * non-result reply, a reply that is not an UnparsedIQ, a list that does not have exactly one
     * entry, or any exception, including a timeout.
     */
    public GroupChatBean getGroupChatFromServer(String localpart) {
        try {
            QueryGroupChatInfoIQ iq = new QueryGroupChatInfoIQ(JidCreate.entityBareFrom(Localpart.from(localpart), Domainpart.from(Constant.GROUP_CHAT_SERVICE)));
            IQ response = getXMPPTCPConnection().sendIqRequestAndWaitForResponse(iq);
            if (response.getType() == IQ.Type.result && response instanceof UnparsedIQ) {
                UnparsedIQ packet = (UnparsedIQ) response;
                List<GroupChatDetailBean> groupChatBeanList = XmlParser.parseGroupChatList(packet.getContent().toString());
                if (groupChatBeanList.size() == 1) {
                    GroupChatBean groupChatBean = groupChatBeanList.get(0).getGroupChatBean();
                    getCache().put(groupChatBean.getId(), groupChatBean);
                    updateDeviceGroupChatInfo(groupChatBeanList.get(0).getDeviceGroupChatRelBean());
                    return groupChatBean;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Same flow as setDisplayOccupantName. Here the updated bean is cached under the passed
     * localpart rather than under getId(). A non-result reply gives a "set Disturb failed"
     * failure, and any exception while building or sending is printed and reported.
     */
    public void setDoNotDisturb(final String localpart, final int isDoNotDisturb, final JMCallback<Integer> jmCallback) {
        try {
            GroupChatDoNotDisturbIQ iq = new GroupChatDoNotDisturbIQ(getGroupChatJidByLocalPart(localpart), isDoNotDisturb);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (packet.getType() == IQ.Type.result) {
                        getGroupChat(localpart, new JMCallback<GroupChatBean>() {
                            @Override
                            public void onSuccess(GroupChatBean groupChatBean) {
                                groupChatBean.setDoNotDisturb(isDoNotDisturb);
                                getCache().put(localpart, groupChatBean);
                                getHandler().post(new SuccessRunnable<>(jmCallback, isDoNotDisturb));
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                getHandler().post(new SuccessRunnable<>(jmCallback, isDoNotDisturb));
                            }
                        });
                    } else {
                        getHandler().post(new FailureRunnable<>(jmCallback, new Exception("set Disturb failed")));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getHandler().post(new FailureRunnable<>(jmCallback, e));
        }
    }

    /**
     * Same flow as setDoNotDisturb for the pin-to-top flag. Any exception while building or
     * sending is reported to the callback without being printed.
     */
    public void setTop(final String localpart, final int isTop, final JMCallback<Integer> jmCallback) {
        try {
            GroupChatTopIQ iq = new GroupChatTopIQ(getGroupChatJidByLocalPart(localpart), isTop);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (packet.getType() == IQ.Type.result) {
                        getGroupChat(localpart, new JMCallback<GroupChatBean>() {
                            @Override
                            public void onSuccess(GroupChatBean groupChatBean) {
                                groupChatBean.setTop(isTop);
                                getCache().put(localpart, groupChatBean);
                                getHandler().post(new SuccessRunnable<>(jmCallback, isTop));
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                getHandler().post(new SuccessRunnable<>(jmCallback, isTop));
                            }
                        });
                    } else {
                        getHandler().post(new FailureRunnable<>(jmCallback, new Exception("set Top failed")));
                    }
                }
            });
        } catch (Exception e) {
            getHandler().post(new FailureRunnable<>(jmCallback, e));
        }

    }


    /**
     * Fire-and-forget: runs on the executor, sends the transfer IQ with sendStanza and waits for
     * no reply. The new owner's full JID is built as to@XMPP_DOMAIN with the Android resource.
     * Errors are swallowed and there is no callback, so the caller never learns the outcome.
     */
    public void transferOwner(final String localpart, final String to) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    mConnection.sendStanza(new TransferGroupChatOwnerIQ(getGroupChatJidByLocalPart(localpart),
                            JidCreate.entityFullFrom(to, Constant.XMPP_DOMAIN, Resource.ANDROID.getValue()).toString()));
                } catch (Exception e) {

                }
            }
        });
    }

    public void createGroupChat(final String roomName, final List<String> occupants, final JMCallback<NonFriendsBean> jmCallback) {
        // Delegates with a null domain, passed on unchanged to GroupChatCreateIQ.
        createGroupChat(roomName, occupants, null, jmCallback);
    }

    /**
     * Each occupant name becomes a bare JID on XMPP_DOMAIN, and the request is addressed to the
     * group service domain itself, since the room does not exist yet. One invalid occupant name
     * fails the whole call before anything is sent.
     */
    public void createGroupChat(final String roomName, final List<String> occupants, final String domain, final JMCallback<NonFriendsBean> jmCallback) {
        try {
            ArrayList<EntityBareJid> bareJids = new ArrayList<>();
            for (String jid : occupants) {
                bareJids.add(JidCreate.entityBareFrom(Localpart.from(jid), Domainpart.from(Constant.XMPP_DOMAIN)));
            }
            GroupChatCreateIQ iq = new GroupChatCreateIQ(JidCreate.domainBareFrom(Constant.GROUP_CHAT_SERVICE), bareJids, roomName, domain);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    try {
                        List nofriends = null;
                        // Non-friend entries are parsed whenever the reply has content, whatever
                        // its type; they only reach the caller on a result reply.
                        if (!TextUtils.isEmpty(packet.getContent().toString())) {
                            nofriends = XmlParser.parseNonFriends(packet.getContent().toString());
                        }
                        if (packet.getType() == IQ.Type.result) {
                            // The new group's id is the localpart of the reply's sender JID. A
                            // reply from a JID with no localpart makes this line throw, and the
                            // catch below reports it as a failure.
                            String localpart = packet.getFrom().getLocalpartOrNull().asUnescapedString();
                            getHandler().post(new SuccessRunnable<>(jmCallback, new NonFriendsBean(localpart, nofriends)));
                        } else {
                            // Non-result replies fail with a null exception.
                            getHandler().post(new FailureRunnable<NonFriendsBean>(jmCallback, null));
                        }


                    } catch (Exception e) {
                        getHandler().post(new FailureRunnable<NonFriendsBean>(jmCallback, e));
                    }
                }
            });
        } catch (Exception e) {
            getHandler().post(new FailureRunnable<NonFriendsBean>(jmCallback, e));
        }

    }

    public boolean addMember(String groupChatId, List<String> members) {
        return addMember(groupChatId, members, null);
    }

    /**
     * Blocks until the server answers. Returns true only for a result reply, and false for any
     * exception, including a timeout or a lost connection. It uses the connection held by
     * JMClient.SINGLETON and leaves the cached member count unchanged.
     */
    public boolean addMember(String groupChatId, List<String> members, String domain) {
        IQ response;
        try {
            AddGroupChatMemberIQ addGroupChatMemberIQ = new AddGroupChatMemberIQ(groupChatId, members, domain);
            response = JMClient.SINGLETON.getXMPPTCPConnection().sendIqRequestAndWaitForResponse(addGroupChatMemberIQ);
        } catch (Exception e) {
            return false;
        }
        return response.getType() == IQ.Type.result;
    }

    public boolean removeMember(String groupChatId, List<String> members) {
        return removeMember(groupChatId, members, null);
    }

    /**
     * Mirrors addMember, with the same blocking and boolean result; cached member counts are not
     * touched here.
     */
    public boolean removeMember(String groupChatId, List<String> members, String domain) {
        IQ response;
        try {
            RemoveGroupChatMemberIQ removeGroupChatMemberIQ = new RemoveGroupChatMemberIQ(groupChatId, members, domain);
            response = JMClient.SINGLETON.getXMPPTCPConnection().sendIqRequestAndWaitForResponse(removeGroupChatMemberIQ);
        } catch (Exception e) {
            return false;
        }
        return response.getType() == IQ.Type.result;
    }

    public void updateGroupChatName(String localpart, String roomName) {
        // The overload without a callback passes null as the callback.
        updateGroupChatName(localpart, roomName, null);
    }

    /**
     * Uses sendIqRequestAsync, so error replies and timeouts arrive in onError rather than as a
     * non-result type. The cached bean is not renamed here.
     */
    public void updateGroupChatName(String localpart, String roomName, final JMCallback<Object> jmCallback) {
        try {
            GroupChatInfoIQ iq = new GroupChatInfoIQ(getGroupChatJidByLocalPart(localpart)).setRoomName(roomName);
            mConnection.sendIqRequestAsync(iq).onSuccess(new SuccessCallback<IQ>() {
                @Override
                public void onSuccess(IQ result) {
                    if (result.getType() != IQ.Type.result) {
                        getHandler().post(new FailureRunnable<>(jmCallback, new Exception("server error")));
                    } else {
                        getHandler().post(new SuccessRunnable<>(jmCallback, null));
                    }
                }
            }).onError(new ExceptionCallback<Exception>() {
                @Override
                public void processException(Exception exception) {
                    getHandler().post(new FailureRunnable<>(jmCallback, exception));
                }
            });
        } catch (Exception e) {
            getHandler().post(new FailureRunnable<>(jmCallback, e));
        }

    }

    public void updateGroupChatImage(String localpart, String avatar) {
        updateGroupChatImage(localpart, avatar, null);
    }

    /**
     * Sends only the new room image and replies through a stanza-id match; the cached bean keeps
     * its old image.
     */
    public void updateGroupChatImage(String localpart, String avatar, final JMCallback<Object> jmCallback) {
        try {
            GroupChatInfoIQ iq = new GroupChatInfoIQ(getGroupChatJidByLocalPart(localpart)).setRoomImg(avatar);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (packet.getType() == IQ.Type.result) {
                        getHandler().post(new SuccessRunnable<>(jmCallback, null));
                    } else {
                        getHandler().post(new FailureRunnable<>(jmCallback, new Exception("server error")));
                    }
                }
            });
        } catch (Exception e) {
            getHandler().post(new FailureRunnable<>(jmCallback, e));
        }
    }

    public void updateOccupantName(String localpart, String occupantName) {
        updateOccupantName(localpart, occupantName,  null);
    }

    /**
     * Sets the current user's display name inside the group; success carries a null value and
     * nothing is cached.
     */
    public void updateOccupantName(String localpart, String occupantName,  final JMCallback<Object> jmCallback) {
        try {
            GroupChatOccupantNameIQ iq = new GroupChatOccupantNameIQ(getGroupChatJidByLocalPart(localpart), occupantName);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (packet.getType() == IQ.Type.result) {
                        getHandler().post(new SuccessRunnable<>(jmCallback, null));
                    } else {
                        getHandler().post(new FailureRunnable<>(jmCallback, new Exception("server error")));
                    }
                }
            });
        } catch (Exception e) {
            getHandler().post(new FailureRunnable<>(jmCallback, e));
        }
    }

    /**
     * Blocks for the server reply and returns true only for a result. Any exception is printed and
     * gives false. The cached group is left as it was.
     */
    public boolean exit(String groupChatid) {
        try {
            EntityBareJid groupChatJid = JidCreate.entityBareFrom(Localpart.from(groupChatid), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
            ExitGroupChatIQ request = new ExitGroupChatIQ(groupChatJid);
            IQ response = JMClient.SINGLETON.getXMPPTCPConnection().sendIqRequestAndWaitForResponse(request);
            if (response.getType() == IQ.Type.result) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Any value of what other than 1 decrements, and there is no floor at zero. Example: a count
     * of 5 becomes 6 with what = 1, and 4 with what = 0 or 2. A group missing from the cache is
     * left alone.
     */
    public void updateCacheWithOccupantsCount(String groupChatId, int what) {
        GroupChatBean groupChatBean = getCache().get(groupChatId);
        if (groupChatBean == null) {
            return;
        }
        if (what == 1) {
            groupChatBean.setMemberCount(groupChatBean.getMemberCount() + 1);
        } else {
            groupChatBean.setMemberCount(groupChatBean.getMemberCount() - 1);
        }
        getCache().put(groupChatId, groupChatBean);
    }

    public boolean isJoined(String groupChatId) {
        GroupChatBean groupChatBean = getCache().get(groupChatId);
        // An uncached group counts as not joined, whatever its server state.
        return groupChatBean != null && groupChatBean.joined();
    }

    /**
     * 获取设备管理员
     */
    public void getDeviceManagerInfo(String groupChatId, JMCallback<List<UserDetailBean>> jmCallback) {
        // A result reply is parsed into UserDetailBean entries. A parse error or a non-result
        // reply fails with a null exception. An invalid group id is only printed, and the callback
        // is never called.
        try {
            EntityBareJid groupChatJid = JidCreate.entityBareFrom(Localpart.from(groupChatId), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
            QueryDeviceManagerInfoIQ iq = new QueryDeviceManagerInfoIQ(groupChatJid);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (IQ.Type.result == packet.getType()) {
                        try {
                            String content = packet.getContent().toString();
                            List<UserDetailBean> list = XmlParser.parseDeviceManageInfo(content);
                            getHandler().post(new SuccessRunnable<>(jmCallback, list));
                        } catch (DocumentException e) {
                            getHandler().post(new FailureRunnable<>(jmCallback, null));
                        }
                    } else {
                        getHandler().post(new FailureRunnable<>(jmCallback, null));
                    }
                }
            });
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置设备管理权限或者角色
     */
    public void setDeviceManagerInfo(String deviceId, String groupChatId, int role, int permission, JMCallback<Object> jmCallback) {
        try {
            // The group id is used twice: as the localpart of the target JID and as a raw value
            // inside the IQ.
            EntityBareJid groupChatJid = JidCreate.entityBareFrom(Localpart.from(groupChatId), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
            SetDeviceManagerInfoIQ iq = new SetDeviceManagerInfoIQ(groupChatJid, deviceId, groupChatId, role, permission);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (IQ.Type.result == packet.getType()) {
                        getHandler().post(new SuccessRunnable<>(jmCallback, null));
                    } else {
                        getHandler().post(new FailureRunnable<>(jmCallback, null));
                    }
                }
            });
        } catch (XmppStringprepException e) {
            // As in the other device methods, a stringprep failure is only printed and the
            // callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * 设置设备群组昵称
     */
    public void setDeviceNickNameInGroup(String deviceId, String localpart, String groupName, JMCallback<Object> callback) {
        try {
            // The localpart addresses the group JID; groupName is the nickname to set for the
            // device inside that group.
            EntityBareJid groupChatJid = JidCreate.entityBareFrom(Localpart.from(localpart), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
            SetDeviceNickNameInGroupIQ iq = new SetDeviceNickNameInGroupIQ(groupChatJid, deviceId, groupName);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (IQ.Type.result == packet.getType()) {
                        getHandler().post(new SuccessRunnable<>(callback, null));
                    } else {
                        getHandler().post(new FailureRunnable<>(callback, null));
                    }
                }
            });
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将设备移出群组
     */
    public void kickDevice(String deviceId, String groupChatId, JMCallback<Object> callback) {
        try {
            // Kicks by device id rather than by user JID; the cache and the relation rows are not
            // changed here, whatever the reply.
            EntityBareJid groupChatJid = JidCreate.entityBareFrom(Localpart.from(groupChatId), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
            KickDeviceIQ iq = new KickDeviceIQ(groupChatJid, deviceId);
            mConnection.sendAsync(iq, new StanzaIdFilter(iq.getStanzaId()) {
                @Override
                public void processStanza(UnparsedIQ packet) {
                    if (IQ.Type.result == packet.getType()) {
                        getHandler().post(new SuccessRunnable<>(callback, null));
                    } else {
                        getHandler().post(new FailureRunnable<>(callback, null));
                    }
                }
            });
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

}
