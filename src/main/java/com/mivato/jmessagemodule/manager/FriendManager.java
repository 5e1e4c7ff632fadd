/*
 * Keeps the signed-in user's friends in a memory-plus-database cache keyed by login name, kept in
 * step with the XMPP server, and offers friend operations as asynchronous calls. The constructor
 * queues initFriendList on the manager's executor, which refills the cache from the server while
 * holding mReentrantLock; the blocking getList() polls that lock and the mInitDone flag before
 * reading the cache. Each async method runs on the executor, sends a custom IQ, a presence or a
 * roster change, updates the cache and the conversation manager on success, and posts the outcome
 * to its callback through getHandler(). deleted() cleans up after a friend is removed, including
 * device-owned applications.
 */
package com.mivato.jmessagemodule.manager;

import android.text.TextUtils;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.RequestHistoryBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.cache.FriendDatabaseCache;
import com.mivato.jmessagemodule.cache.FriendDoubleCache;
import com.mivato.jmessagemodule.cache.MemoryCache;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.constant.Constant;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.packet.AddFriendIQ;
import com.mivato.jmessagemodule.packet.GetFriendListIQ;
import com.mivato.jmessagemodule.packet.QueryHistoryOfFriendRequestIQ;
import com.mivato.jmessagemodule.packet.UserDoNotDisturbIQ;
import com.mivato.jmessagemodule.packet.UserTopIQ;
import com.mivato.jmessagemodule.util.FailureRunnable;
import com.mivato.jmessagemodule.util.SuccessRunnable;
import com.mivato.jmessagemodule.util.XmlParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.packet.ErrorIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.ExceptionCallback;
import org.jivesoftware.smack.util.SuccessCallback;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

public class FriendManager extends AbsManager<String, UserDetailBean> {
    private static final String TAG = FriendManager.class.getSimpleName();
    /**
     * Held by the executor thread for the whole of initFriendList; getList() only polls isLocked()
     * and never acquires it itself.
     */
    private ReentrantLock mReentrantLock = new ReentrantLock();
    /**
     * Set once initFriendList has finished, so getList() also waits before the sync has started.
     */
    private volatile boolean mInitDone = false;

    public FriendManager(XMPPTCPConnection connection) {
        // All reads and writes in this class go through getCache(), which wraps a MemoryCache in
        // front of a FriendDatabaseCache.
        super(connection, new FriendDoubleCache(new MemoryCache<>(), new FriendDatabaseCache()));
        // Initialization runs off the calling thread, so the constructor returns at once; only the
        // no-argument getList() waits for it to finish.
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                initFriendList();
            }
        });
        Roster roster = Roster.getInstanceFor(connection);
        // Manual mode stops Smack from accepting incoming subscription requests by itself, so a
        // request is approved only when agreeAdd sends a subscribed presence.
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
    }

    /**
     * Fetches the server friend list, drops cached users the server no longer lists, then writes
     * every server user into the cache. On an error reply or any exception it waits one second and
     * tries again, repeating until one pass succeeds or the thread is interrupted.
     */
    private void initFriendList() {
        // Retries loop on the same thread without taking the lock again.
        // The hold count therefore stays at one, and the single unlock at the end releases it even
        // after several retries.
        if (!mReentrantLock.isLocked())
            mReentrantLock.lock();

        Collection<UserDetailBean> cacheUserList;
        List<UserDetailBean> remoteUserList;
        while (true) {
            // The cache snapshot is retaken on each attempt, so the stale-entry check compares
            // against the cache as it stood on the successful pass.
            cacheUserList = getCache().getValues();
            try {
                GetFriendListIQ getFriendListIQ = new GetFriendListIQ();
                // Blocks until the reply arrives; a timeout or lost connection throws and is
                // handled by the catch below, which waits and retries.
                IQ resultIQ = JMClient.SINGLETON.getXMPPTCPConnection().sendIqRequestAndWaitForResponse(getFriendListIQ);

                // An error reply waits and retries without touching the cache.
                if (resultIQ.getType() == IQ.Type.error) {
                    Thread.sleep(1000);
                    continue;
                }
                // A successful reply is read as an UnparsedIQ; if it arrives as another IQ class,
                // the cast throws and the pass is retried like any other exception.
                remoteUserList = XmlParser.parseFriendList(((UnparsedIQ) resultIQ).getContent().toString());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // An InterruptedException from the sleep inside the try lands here and is
                    // rethrown, so it reaches the interrupt handler instead of sleeping again.
                    if (e instanceof InterruptedException)
                        throw (InterruptedException) e;
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    // An interrupt stops the retries and releases getList() with the cache as it is.
                    Thread.currentThread().interrupt();
                    mInitDone = true;
                    mReentrantLock.unlock();
                    return;
                }
            }
        }

        // Any cached user whose login name is missing from the server list is stale. Example:
        // cache {a, b, c} and server {b, c, d} give needToDeleteList {a}; after the loop below,
        // the cache holds b, c and d.
        List<UserDetailBean> needToDeleteList = new ArrayList<>();
        for (UserDetailBean cacheUser : cacheUserList) {
            boolean matched = false;
            for (UserDetailBean remoteUser : remoteUserList) {
                if (TextUtils.equals(remoteUser.getLoginName(), cacheUser.getLoginName())) {
                    matched = true;
                    break;
                }
            }
            if (!matched)
                needToDeleteList.add(cacheUser);
        }

        for (UserDetailBean needToDelete : needToDeleteList) {
            getCache().remove(needToDelete.getLoginName());
            // Only device and application users lose their chat conversation here; a human
            // friend's conversation is kept, although the user leaves the cache.
            UserType byCode = UserType.getByCode(needToDelete.getType());
            if (byCode == UserType.DEVICE || byCode == UserType.APPLICATION)
                JMClient.SINGLETON.getConversationManager().deleteByTypeAndLoginName(
                        MessageType.CHAT.getCode(),
                        needToDelete.getLoginName()
                );
            // Every registered listener hears onUnsubscribe for each removed user, whatever its
            // type.
            for (IOnFriendStatusListener listener : JMClient.SINGLETON.getOnFriendStatusListenerSet()) {
                listener.onUnsubscribe(needToDelete.getLoginName());
            }
        }

        for (UserDetailBean remoteUser : remoteUserList) {
            // Put overwrites existing entries, so server fields such as remark or top replace the
            // locally cached ones.
            getCache().put(remoteUser.getLoginName(), remoteUser);
        }
        // The flag is set before the unlock, so once getList() sees the lock free it also sees
        // mInitDone as true and stops waiting.
        mInitDone = true;
        mReentrantLock.unlock();
    }

    /**
     * @param loginName 用户唯一标识
     * */
    @Deprecated
    public UserDetailBean getById(String loginName) {
        // Same lookup as get(); returns null when the login name is not cached.
        return getCache().get(loginName);
    }

    /**
     * Reads the cache without waiting for initFriendList, so before the first sync finishes it may
     * return fewer users or none. The callback gets a new list holding only users whose type code
     * maps to userType, or an empty list when none match.
     */
    public void getList(final UserType userType, final JMCallback<List<UserDetailBean>> jmCallback) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UserDetailBean> targetUserList = new ArrayList<>();
                    Collection<UserDetailBean> allUserList = getCache().getValues();
                    for (UserDetailBean user : allUserList) {
                        UserType cachedUserType = UserType.getByCode(user.getType());
                        if (cachedUserType == userType) {
                            targetUserList.add(user);
                        }
                    }
                    getHandler().post(new SuccessRunnable<>(jmCallback, targetUserList));
                } catch (Exception e) {
                    getHandler().post(new FailureRunnable<>(jmCallback, e));
                }
            }
        });
    }

    /**
     * @param loginName 待添加的好友的loginName
     * @param remark 备注
     * @param source 来源
     * @param invitationMessage 邀请信息
     * */
    public void add(final String loginName,
                    final String remark,
                    final String source,
                    final String invitationMessage,
                    final JMCallback<Object> jmCallback) {
        // The self-add check runs on the calling thread before anything is queued, comparing
        // loginName with the local part of the connected user's JID.
        if (TextUtils.equals(loginName, getXMPPTCPConnection().getUser().getLocalpart().toString())) {
            getHandler().post(new FailureRunnable<Object>(jmCallback, new Exception("can't add yourself")));
            return;
        }

        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final AddFriendIQ addFriendIQ = new AddFriendIQ(loginName, remark, source, invitationMessage);
                    getXMPPTCPConnection()
                            .sendIqRequestAsync(addFriendIQ)
                            .onSuccess(new SuccessCallback<IQ>() {
                                @Override
                                public void onSuccess(IQ iq) {
                                    // A reply that is not of type result counts as failure with a
                                    // null exception. Success here does not change the cache.
                                    if (IQ.Type.result != iq.getType())
                                        getHandler().post(new FailureRunnable<Object>(jmCallback, null));
                                    else
                                        getHandler().post(new SuccessRunnable<>(jmCallback, null));
                                }
                            })
                            .onError(new ExceptionCallback<Exception>() {
                                @Override
                                public void processException(Exception exception) {
                                    getHandler().post(new FailureRunnable<Object>(jmCallback, exception));
                                }
                            });
                } catch (Exception e) {
                    getHandler().post(new FailureRunnable<>(jmCallback, e));
                }
            }
        });
    }

    /**
     * @param loginName 请求方的loginName
     * */
    public void agreeAdd(final String loginName,
                         final JMCallback<Object> jmCallback) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Approves the other user's subscription by sending a subscribed presence to
                    // loginName at XMPP_DOMAIN.
                    Presence selfSubscribed = new Presence(
                            JidCreate.bareFrom(Localpart.from(loginName), Domainpart.from(Constant.XMPP_DOMAIN)),
                            Presence.Type.subscribed
                    );
                    getXMPPTCPConnection().sendStanza(selfSubscribed);
                    // The user detail is fetched synchronously on the executor thread. The friend
                    // is cached only when a detail comes back, but success is posted either way.
                    UserDetailBean userDetail = JMClient.SINGLETON.getUserManager().getUserDetail(loginName);
                    if (userDetail != null)
                        getCache().put(userDetail.getLoginName(), userDetail);
                    getHandler().post(new SuccessRunnable<>(jmCallback, null));
                }
                catch (Exception e) {
                    getHandler().post(new FailureRunnable<>(jmCallback, e));
                }
            }
        });

    }

    /**
     * @param loginName 待删除的好友的loginName
     * */
    public void delete(final String loginName,
                      final JMCallback<Object> jmCallback) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looks up the roster entry by the bare JID loginName at XMPP_DOMAIN; with no
                    // entry, nothing is removed and the callback fails.
                    Roster roster = Roster.getInstanceFor(getXMPPTCPConnection());
                    RosterEntry entry = roster.getEntry(JidCreate.bareFrom(
                            Localpart.from(loginName),
                            Domainpart.from(Constant.XMPP_DOMAIN)
                    ));
                    if (entry == null) {
                        getHandler().post(new FailureRunnable<>(jmCallback, new Exception("没有对应的好友关系")));
                        return;
                    }

                    // The roster removal comes first: if it throws, the cache entry and the
                    // conversation are left as they were, because the catch skips the lines below.
                    roster.removeEntry(entry);
                    getCache().remove(loginName);
                    // Unlike initFriendList, this deletes the chat conversation for every user
                    // type.
                    JMClient.SINGLETON.getConversationManager().deleteByTypeAndLoginName(
                            MessageType.CHAT.getCode(),
                            loginName
                    );
                    getHandler().post(new SuccessRunnable<>(jmCallback, null));
                }
                catch (Exception e) {
                    getHandler().post(new FailureRunnable<>(jmCallback, e));
                }
            }
        });

    }

    /**
     * 更新备注名
     * @param loginName 将要更新用户的loginName
     * @param remarkName 新备注名
     * */
    public void updateRemark(final String loginName,
                                           final String remarkName,
                                           final JMCallback<Object> callback) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                Roster roster = Roster.getInstanceFor(getXMPPTCPConnection());
                try {
                    RosterEntry entry = roster.getEntry(JidCreate.bareFrom(
                            Localpart.from(loginName),
                            Domainpart.from(Constant.XMPP_DOMAIN)
                    ));
                    // With no roster entry the call fails with a "no such friend relation" message.
                    if (entry == null) {
                        getHandler().post(new FailureRunnable<>(callback, new Exception("没有对应的好友关系")));
                        return;
                    }

                    // setName sends the new roster name to the server, and an exception from it
                    // reaches the catch before any success is posted.
                    entry.setName(remarkName);
                    // Success is posted as soon as the roster name is set. The cached bean changes
                    // afterwards, and only for a cached user whose isFriend flag is 1.
                    getHandler().post(new SuccessRunnable<Object>(callback, null));
                    if (!isFriend(loginName))
                        return;

                    UserDetailBean userDetailBean = getCache().get(loginName);
                    if (userDetailBean != null && userDetailBean.getIsFriend() == 1) {
                        userDetailBean.setRemark(remarkName);
                        getCache().put(loginName, userDetailBean);
                    }
                } catch (Exception e) {
                    getHandler().post(new FailureRunnable<>(callback, e));
                }
            }
        });

    }

    /**
     * @param loginName 将要置顶用户的loginName
     * @param top 置顶标志位，0表示不置顶，1表示置顶
     * */
    public void setTop(final String loginName, final int top, final JMCallback<Integer> jmCallback) {

        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // An invalid login name throws XmppStringprepException while the JID is built,
                    // which is the only exception this catch handles.
                    UserTopIQ userTopIQ = new UserTopIQ(JidCreate.entityBareFrom(Localpart.from(loginName), Domainpart.from(Constant.XMPP_DOMAIN)),
                            top);
                    getXMPPTCPConnection()
                            .sendIqRequestAsync(userTopIQ)
                            .onSuccess(new SuccessCallback<IQ>() {
                                @Override
                                public void onSuccess(IQ iq) {
                                    if (iq.getType() != IQ.Type.result)
                                        getHandler().post(new FailureRunnable<Integer>(jmCallback, null));
                                    else {
                                        // A user missing from the cache is not added; only an
                                        // existing entry gets the new top flag.
                                        UserDetailBean targetUser = getCache().get(loginName);
                                        if (targetUser != null) {
                                            targetUser.setTop(top);
                                            getCache().put(loginName, targetUser);
                                        }
                                        // Pinning (top 1) makes sure a chat conversation exists,
                                        // creating one stamped with the current time if none is
                                        // found; unpinning leaves conversations unchanged.
                                        if (top == 1) {
                                            ConversationBean conversation = JMClient.SINGLETON.getConversationManager()
                                                    .getByTypeAndToLoginName(
                                                            MessageType.CHAT.getCode(),
                                                            loginName
                                                    );
                                            if (conversation == null) {
                                                conversation = new ConversationBean();
                                                conversation.setType(MessageType.CHAT.getCode());
                                                conversation.setToUserId(loginName);
                                                conversation.setLastMsgTimestamp(System.currentTimeMillis());
                                                JMClient.SINGLETON.getConversationManager().insertOrUpdate(conversation);
                                            }
                                        }
                                        // The callback receives the top value that was sent, not a
                                        // value read back from the reply.
                                        getHandler().post(new SuccessRunnable<>(jmCallback, top));
                                    }
                                }
                            })
                            .onError(new ExceptionCallback<Exception>() {
                                @Override
                                public void processException(Exception exception) {
                                    getHandler().post(new FailureRunnable<Integer>(jmCallback, exception));
                                }
                            });
                } catch (XmppStringprepException e) {
                    getHandler().post(new FailureRunnable<>(jmCallback, e));
                }
            }
        });
    }

    /**
     * @param loginName 将要设置消息免打扰用户的loginName
     * @param doNotDisturb 消息免打扰标志位
     * */
    public void setDoNotDisturb(final String loginName, final int doNotDisturb, final JMCallback<Integer> jmCallback) {

        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same flow as setTop: an invalid login name fails through the catch below,
                    // and any other send error arrives in onError.
                    UserDoNotDisturbIQ userDoNotDisturbIQ = new UserDoNotDisturbIQ(JidCreate.entityBareFrom(Localpart.from(loginName), Domainpart.from(Constant.XMPP_DOMAIN)),
                            doNotDisturb);
                    getXMPPTCPConnection()
                            .sendIqRequestAsync(userDoNotDisturbIQ)
                            .onSuccess(new SuccessCallback<IQ>() {
                                @Override
                                public void onSuccess(IQ iq) {
                                    if (iq.getType() != IQ.Type.result)
                                        getHandler().post(new FailureRunnable<Integer>(jmCallback, null));
                                    else {
                                        // Only an already-cached user gets the new flag; no
                                        // conversation is created or changed.
                                        UserDetailBean targetUser = getCache().get(loginName);
                                        if (targetUser != null) {
                                            targetUser.setDoNotDisturb(doNotDisturb);
                                            getCache().put(loginName, targetUser);
                                        }
                                        getHandler().post(new SuccessRunnable<>(jmCallback, doNotDisturb));
                                    }
                                }
                            })
                            .onError(new ExceptionCallback<Exception>() {
                                @Override
                                public void processException(Exception exception) {
                                    getHandler().post(new FailureRunnable<Integer>(jmCallback, exception));
                                }
                            });
                } catch (XmppStringprepException e) {
                    getHandler().post(new FailureRunnable<>(jmCallback, e));
                }
            }
        });
    }

    /**
     * Fetches one page of friend-request history from the server and returns it sorted by creation
     * time, newest first, on the handler thread.
     */
    public void getHistoryOfFriendRequest(final int pageNumber, final int pageSize, final JMCallback<List<RequestHistoryBean>> jmCallback) {

        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // pageNumber and pageSize go into the IQ unchanged; this method does not check
                // their range.
                QueryHistoryOfFriendRequestIQ queryHistoryOfFriendRequestIQ = new QueryHistoryOfFriendRequestIQ(pageNumber, pageSize);
                getXMPPTCPConnection()
                        .sendIqRequestAsync(queryHistoryOfFriendRequestIQ)
                        .onSuccess(new SuccessCallback<IQ>() {
                            @Override
                            public void onSuccess(IQ iq) {
                                try {
                                    String xml = "";
                                    if (iq instanceof UnparsedIQ)
                                        xml = ((UnparsedIQ) iq).getContent().toString();
                                    else if (iq instanceof ErrorIQ)
                                        xml = iq.getChildElementXML().toString();
                                    List<RequestHistoryBean> result = XmlParser.parseHistoryOfFriendRequest(xml);
                                    // newest requests first
                                    Collections.sort(result, new Comparator<RequestHistoryBean>() {
                                        @Override
                                        public int compare(RequestHistoryBean o1, RequestHistoryBean o2) {
                                            // Arguments are swapped in Long.compare, so ordering
                                            // is descending: create times 100 and 200 sort as 200,
                                            // then 100.
                                            return Long.compare(o2.getCreateTime(), o1.getCreateTime());
                                        }
                                    });
                                    getHandler().post(new SuccessRunnable<List<RequestHistoryBean>>(jmCallback, result));
                                }
                                catch (Exception e) {
                                    getHandler().post(new FailureRunnable<List<RequestHistoryBean>>(jmCallback, e));
                                }
                            }
                        })
                        .onError(new ExceptionCallback<Exception>() {
                            @Override
                            public void processException(Exception exception) {
                                getHandler().post(new FailureRunnable<List<RequestHistoryBean>>(jmCallback, exception));
                            }
                        });
            }
        });
    }

    public UserDetailBean get(String loginName) {
        return getCache().get(loginName);
    }

    /**
     * Returns false when the user is not cached and true only when the cached isFriend flag equals
     * 1.
     */
    public boolean isFriend(String loginName) {
        UserDetailBean userDetailBean = get(loginName);
        return userDetailBean != null && userDetailBean.getIsFriend() == 1;
    }

    /**
     * 好友被删除后发生的操作
     * @param userBean 被删除的好友
     * @return 返回值若不为null，则表示这些好友也已经被删除了，他们属于被删除设备的应用
     * */
    public List<String> deleted(UserDetailBean userBean) {
        // Returns null for null input and for human and application users; only a device returns a
        // list, which may be empty.
        if (userBean == null)
            return null;

        // The user leaves the cache first, whatever its type, before the type-specific cleanup
        // below.
        getCache().remove(userBean.getLoginName());
        UserType userType = UserType.getByCode(userBean.getType());
        if (userType == UserType.HUMAN) {
            return null;
        }
        else if (userType == UserType.DEVICE) {
            List<String> result = new ArrayList<>();
            JMClient.SINGLETON.getConversationManager().deleteByTypeAndLoginName(
                    MessageType.CHAT.getCode(),
                    userBean.getLoginName()
            );

            // Goes through the blocking getList(), so this call waits until initFriendList has
            // finished before scanning for the device's applications.
            List<UserDetailBean> allFriendList = JMClient.SINGLETON.getFriendManager().getList();
            for (UserDetailBean friend : allFriendList) {
                UserType friendType = UserType.getByCode(friend.getType());
                // Example: removing device d1 that owns applications a1 and a2 removes both from
                // the cache, deletes their chats and returns [a1, a2].
                if (friendType == UserType.APPLICATION && TextUtils.equals(friend.getAppOwner(), userBean.getLoginName())) {
                    getCache().remove(friend.getLoginName());
                    JMClient.SINGLETON.getConversationManager().deleteByTypeAndLoginName(
                            MessageType.CHAT.getCode(),
                            friend.getLoginName()
                    );
                    result.add(friend.getLoginName());
                }
            }

            return result;
        }
        else if (userType == UserType.APPLICATION) {
            JMClient.SINGLETON.getConversationManager().deleteByTypeAndLoginName(
                    MessageType.CHAT.getCode(),
                    userBean.getLoginName()
            );

            return null;
        }
        return null;
    }

    /**
     * Blocks the calling thread, polling every 500 ms, until initFriendList has finished. If
     * interrupted, it returns an empty list. Callers always get a new list, never null.
     */
    public List<UserDetailBean> getList() {
        // wait until the friend list initialization has finished
        while (!mInitDone || mReentrantLock.isLocked()) {
            try {
                // Polls every 500 ms; there is no time limit, so a caller blocks for as long as
                // the initial sync keeps retrying.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        Collection<UserDetailBean> all = getCache().getValues();
        // A null collection from the cache is treated as an empty list.
        if (all == null)
            return new ArrayList<>();

        // Returns a new list, so adding to or removing from it does not change the cache.
        return new ArrayList<>(all);
    }
}
