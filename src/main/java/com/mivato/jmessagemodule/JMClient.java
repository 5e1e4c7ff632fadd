/*
 * Provides one process-wide entry point for an XMPP messaging SDK on Android, built on Smack. init
 * stores the Context and registers annotated command methods by reflection. Each login variant
 * fills a LoginParameter and passes it to the private login, which builds and connects a TCP
 * connection on a single-thread executor. Connection callbacks then log in, and on authentication
 * open the per-user database, create the managers bound to that connection and start pinging.
 * Incoming stanzas go through chains of message, presence and IQ handlers, and connection events
 * are posted to IOnConnectListener objects on the main thread. logout raises a generation counter,
 * disconnects and nulls the connection and managers.
 */
package com.mivato.jmessagemodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.mivato.jmessagemodule.bean.AppBean;
import com.mivato.jmessagemodule.bean.CommandBean;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.ConversationMessageRelBean;
import com.mivato.jmessagemodule.bean.DeviceGroupChatRelBean;
import com.mivato.jmessagemodule.bean.FriendBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.GroupChatMemberBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.command.Command;
import com.mivato.jmessagemodule.command.Param;
import com.mivato.jmessagemodule.command.SystemCommandHandler;
import com.mivato.jmessagemodule.constant.Constant;
import com.mivato.jmessagemodule.db.DaoHelperManager;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.enums.Resource;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.jmessagemodule.listener.IOnConnectListener;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;
import com.mivato.jmessagemodule.listener.IOnMessageListener;
import com.mivato.jmessagemodule.manager.ConversationManager;
import com.mivato.jmessagemodule.manager.FriendManager;
import com.mivato.jmessagemodule.manager.GroupChatManager;
import com.mivato.jmessagemodule.manager.GroupChatMemberManager;
import com.mivato.jmessagemodule.manager.MessageManager;
import com.mivato.jmessagemodule.packethandler.IIQHandler;
import com.mivato.jmessagemodule.packethandler.IMessageHandler;
import com.mivato.jmessagemodule.packethandler.IPresenceHandler;
import com.mivato.jmessagemodule.packethandler.impl.ChatMessageHandler;
import com.mivato.jmessagemodule.packethandler.impl.GroupChatMessageHandler;
import com.mivato.jmessagemodule.packethandler.impl.GroupChatStatusHandler;
import com.mivato.jmessagemodule.packethandler.impl.LoginInfoIQHandler;
import com.mivato.jmessagemodule.packethandler.impl.OfflinePresenceHandler;
import com.mivato.jmessagemodule.packethandler.impl.OnlinePresenceHandler;
import com.mivato.jmessagemodule.packethandler.impl.SubscribePresenceHandler;
import com.mivato.jmessagemodule.packethandler.impl.SubscribedPresenceHandler;
import com.mivato.jmessagemodule.packethandler.impl.UnsubscribePresenceHandler;
import com.mivato.jmessagemodule.packethandler.impl.UnsubscribedPresenceHandler;
import com.mivato.jmessagemodule.packethandler.impl.UpdateMachineNameIQHandler;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.jmessagemodule.util.OssHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mivato.auth.JMAuthorize;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.bean.AuthType;
import org.jivesoftware.smack.bean.LoginParameter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ExceptionCallback;
import org.jivesoftware.smack.util.SuccessCallback;
import org.jivesoftware.smack.util.stringencoder.AndroidBase64Encoder;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.offline.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * A single-constant enum gives one shared instance. Its fields are touched from the caller's
 * thread, the login executor, Smack's callback threads and the main thread.
 */
public enum JMClient {

    SINGLETON;

    private static final String TAG = "JMClient";
    /**
     * Passed to PingManager.setPingInterval, which Smack reads in seconds, so a server ping is
     * scheduled every second after authentication.
     */
    private final int HEART_BEAT_INTERVAL = 1;
    private Context mContext;
    private XMPPTCPConnection mXMPPTCPConnection;
    /**
     * A single thread runs login tasks one at a time. A second login waits until the first task
     * has returned from connect, and then tears that connection down before building its own.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Raised by each logout, so a login task queued before it does not run.
     */
    private final AtomicInteger mLoginGeneration = new AtomicInteger();
    /**
     * Copy-on-write sets let listeners be added or removed while a main-thread loop is iterating
     * over them. Adding the same listener twice keeps one entry.
     */
    private Set<IOnConnectListener> mOnConnectListenerSet = new CopyOnWriteArraySet<>();
    private Set<IOnMessageListener> mOnMessageListenerSet = new CopyOnWriteArraySet<>();
    private Set<IOnFriendStatusListener> mOnFriendStatusListenerSet = new CopyOnWriteArraySet<>();
    private Set<IOnGroupChatStatusListener> mOnGroupChatStatusListenerSet = new CopyOnWriteArraySet<>();
    /**
     * Bound to the main looper. Each IOnConnectListener callback in this class is posted through
     * it, so listeners run on the UI thread whatever thread raised the event.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts out non-null. loginOpenFireSuccess reads its login name to open the database and then
     * sets its type from the auth type. setUserDetailBean replaces the whole object.
     */
    private UserDetailBean mUserDetailBean = new UserDetailBean();
    /**
     * Replaced by a new list on each initCommandHandler call, while the two maps below keep their
     * entries across calls. A keyword registered twice appears twice in this list, but the maps
     * keep only the last handler and method.
     */
    public List<CommandBean> mCommandList = new ArrayList<>();
    //命令事件处理器映射表
    public Map<String, Object> mCommandHandlerMap = new HashMap<>();
    //命令事件处理器映射方法表
    public Map<String, Method> mCommandHandleMethodMap = new HashMap<>();
    private GroupChatManager mGroupChatManager;
    private FriendManager mFriendManager;
    private MessageManager mMessageManager;
    private ConversationManager mConversationManager;
    private GroupChatMemberManager mGroupChatMemberManager;
    private UserManager mUserManager;

    /**
     * Tried in the order they were added. The first handler whose handle returns true ends the
     * chain for that stanza.
     */
    private List<IMessageHandler> mIMessageHandlerList = new ArrayList<>();
    private List<IPresenceHandler> mPresenceHandlerList = new ArrayList<>();
    private List<IIQHandler> mIQHandlerList = new ArrayList<>();

    /**
     * Installs Android's Base64 encoder into Smack once, when the enum constant is created, then
     * fills the handler chains. The order of the add calls is the order of the tries, so an
     * earlier handler can consume a stanza that a later one would also accept.
     */
    JMClient() {
        Base64.setEncoder(AndroidBase64Encoder.getInstance());
        mIMessageHandlerList.add(new ChatMessageHandler());
        mIMessageHandlerList.add(new GroupChatMessageHandler());
        mPresenceHandlerList.add(new OnlinePresenceHandler());
        mPresenceHandlerList.add(new OfflinePresenceHandler());
        mPresenceHandlerList.add(new SubscribePresenceHandler());
        mPresenceHandlerList.add(new SubscribedPresenceHandler());
        mPresenceHandlerList.add(new UnsubscribedPresenceHandler());
        mPresenceHandlerList.add(new UnsubscribePresenceHandler());
        mPresenceHandlerList.add(new GroupChatStatusHandler());
        mIQHandlerList.add(new LoginInfoIQHandler());
        mIQHandlerList.add(new UpdateMachineNameIQHandler());
    }

    public XMPPTCPConnection getXMPPTCPConnection() {
        return mXMPPTCPConnection;
    }

    /**
     * Registered as an async listener with a null filter, so it gets every stanza on Smack's
     * threads, not the main thread. It dispatches by stanza type, and a stanza that is none of the
     * three types is ignored.
     */
    private StanzaListener mStanzaListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) {
            if (packet instanceof Message) {
                Message message = (Message) packet;
                handleMessage(message);
            } else if (packet instanceof Presence) {
                Presence presence = (Presence) packet;
                handlePresence(presence);
            } else if (packet instanceof IQ) {
                IQ iq = (IQ) packet;
                handleIQ(iq);
            }
        }
    };

    /**
     * Stops at the first handler that reports true. If no handler claims the message, it is
     * dropped without notice.
     */
    private void handleMessage(Message message) {
        for (IMessageHandler l : mIMessageHandlerList) {
            if (l.handle(message)) {
                break;
            }
        }
    }

    /**
     * Uses the same first-match rule as handleMessage. GroupChatStatusHandler is tried last, so it
     * sees only presences that the six handlers before it declined.
     */
    private void handlePresence(Presence presence) {
        for (IPresenceHandler l : mPresenceHandlerList) {
            if (l.handle(presence)) {
                break;
            }
        }
    }

    /**
     * Uses the same first-match rule over the two IQ handlers, in the order the constructor added
     * them.
     */
    private void handleIQ(IQ iq) {
        for (IIQHandler l : mIQHandlerList) {
            if (l.handle(iq)) {
                break;
            }
        }
    }

    /**
     * Runs on the caller's thread up to submit: it sets the resource and the device id, captures
     * the current generation and queues the connect task. It returns at once, and each later
     * outcome reaches the app only through the connect listeners. A stringprep failure on the
     * resource is posted as onConnectFailure.
     */
    private void login(LoginParameter loginParameter) {
        try {
            loginParameter.setResourcepart(Resourcepart.from(Resource.ANDROID.getValue()));
        } catch (XmppStringprepException e1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IOnConnectListener l : mOnConnectListenerSet) {
                        l.onConnectFailure(e1);
                    }
                }
            });
        }
        // Reads mContext, so init must have run first.
        loginParameter.setDeviceId(DeviceIdUtil.getDeviceId(mContext));
        // Compared again inside the task. For example, generation 0 is captured, then logout
        // raises the counter to 1 before the task runs, so 0 differs from 1 and the task returns
        // without touching the connection.
        final int generation = mLoginGeneration.get();

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (generation != mLoginGeneration.get()) {
                    return;
                }
                // Listeners are cleared before disconnecting, so closing the previous connection
                // cannot fire the listener built for it. That listener would otherwise post
                // onDisconnected or onConnectFailure while the new session is starting.
                if (mXMPPTCPConnection != null) {
                    mXMPPTCPConnection.clearConnectionListeners();
                    mXMPPTCPConnection.disconnect();
                }
                try {
                    mXMPPTCPConnection = newXmppTcpConnection();
                } catch (final Exception e) {
                    Log.e(TAG, "e--->" + e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IOnConnectListener l : mOnConnectListenerSet) {
                                l.onConnectFailure(e);
                            }
                        }
                    });
                    return;
                }
                // Stops the task when no connection could be built. A failure that threw has
                // already been reported and returned above.
                if (mXMPPTCPConnection == null) {
                    Log.e(TAG, "XMPPTCPConnection is null,please check the network status");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IOnConnectListener l : mOnConnectListenerSet) {
                                l.onConnectFailure(new IllegalStateException("XMPPTCPConnection is null,please check the network status"));
                            }
                        }
                    });
                    return;
                }

                // The parameter object is captured by this listener. connected starts the account
                // login, authenticated sets up the session, and each of them posts to the
                // main-thread listeners.
                ConnectionListener connectionListener = new ConnectionListener() {
                    @Override
                    public void connected(XMPPConnection connection) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (IOnConnectListener l : mOnConnectListenerSet) {
                                    l.onConnected();
                                }
                            }
                        });
                        // Called after onConnected is posted, so listeners receive onConnected
                        // before any login failure that this call posts.
                        connectOpenFireSuccess(loginParameter);
                    }

                    @Override
                    public void authenticated(XMPPConnection connection, boolean resumed) {
                        // Session setup runs on the callback thread before onAuthenticated is
                        // posted, so the managers and database already exist when listeners react
                        // to it.
                        loginOpenFireSuccess(loginParameter.getAuthType());

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (IOnConnectListener l : mOnConnectListenerSet) {
                                    l.onAuthenticated();
                                }
                            }
                        });
                    }

                    @Override
                    public void connectionClosed() {
                        Log.i(TAG, "connectionClosed");

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (IOnConnectListener l : mOnConnectListenerSet) {
                                    l.onDisconnected();
                                }
                            }
                        });
                    }

                    @Override
                    public void connectionClosedOnError(final Exception e) {
                        Log.i(TAG, "connectionClosedOnError");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (IOnConnectListener l : mOnConnectListenerSet) {
                                    l.onConnectFailure(e);
                                }
                            }
                        });
                    }
                };
                // Both listeners are attached before connect, so the connected callback and the
                // stanzas that arrive just after login are not missed.
                mXMPPTCPConnection.addConnectionListener(connectionListener);
                mXMPPTCPConnection.addAsyncStanzaListener(mStanzaListener, null);

                try {
                    // Blocks the executor thread. On success the flow continues through the
                    // connected callback, and any exception thrown here is posted as
                    // onConnectFailure.
                    mXMPPTCPConnection.connect();
                } catch (final Exception e2) {
                    Log.e(TAG, "XMPPException--->" + e2.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IOnConnectListener l : mOnConnectListenerSet) {
                                l.onConnectFailure(e2);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets Smack's global default reply timeout to 10000 ms, which affects every connection in the
     * process. It then configures the fixed host with Constant.XMPP_DOMAIN, required TLS, no
     * compression, no debugger and a 10000 ms connect timeout. Exceptions propagate to the login
     * task, which reports them.
     */
    private XMPPTCPConnection newXmppTcpConnection() throws XmppStringprepException, UnknownHostException {
        SmackConfiguration.setDefaultReplyTimeout(10000);
        XMPPTCPConnectionConfiguration.Builder builder = new XMPPTCPConnectionConfiguration.Builder("im-server.example",
                Constant.XMPP_DOMAIN)
                .setCompressionEnabled(false)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setDebuggerFactory(null)
                .setConnectTimeout(10000);
        XMPPTCPConnectionConfiguration configuration = builder.build();
        return new XMPPTCPConnection(configuration);
    }

    /**
     * Runs on the thread that delivered connected. If the account login throws, the error is
     * posted to the connect listeners and the connection is disconnected, so no half-authenticated
     * session stays open.
     */
    private void connectOpenFireSuccess(LoginParameter loginParameter) {
        try {
            mXMPPTCPConnection.login(loginParameter);
        } catch (final Exception e) {
            Log.e(TAG, "connectOpenFireSuccess: e--->" + e.getMessage());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IOnConnectListener l : mOnConnectListenerSet) {
                        l.onConnectFailure(e);
                    }
                }
            });

            Log.e(TAG, "logout1");
            mXMPPTCPConnection.disconnect();
        }
    }

    /**
     * Order matters: the database is opened under the current login name and the DAO helpers are
     * initialised next. After that, every manager is recreated against the current connection,
     * replacing any from an earlier session, and pinging starts. The login name must already hold
     * a value when this runs, because nothing in this method sets it.
     */
    private void loginOpenFireSuccess(AuthType authType) {
        DatabaseManager.getInstance().init(mContext, getUserDetailBean().getLoginName(), 3
                , UserBean.class
                , AppBean.class
                , FriendBean.class
                , GroupChatMemberBean.class
                , GroupChatBean.class
                , ConversationBean.class
                , MessageBean.class
                , ConversationMessageRelBean.class
                , DeviceGroupChatRelBean.class);
        DaoHelperManager.getInstance().init();
        mFriendManager = new FriendManager(mXMPPTCPConnection);
        mGroupChatManager = new GroupChatManager(mXMPPTCPConnection);
        mGroupChatMemberManager = new GroupChatMemberManager(mXMPPTCPConnection);
        mConversationManager = new ConversationManager(mXMPPTCPConnection);
        mMessageManager = new MessageManager(mXMPPTCPConnection);
        mUserManager = new UserManager();

        // The instance returned by getInstanceFor is per connection, so each new connection gets
        // its own interval and failure listener.
        PingManager.getInstanceFor(mXMPPTCPConnection).setPingInterval(HEART_BEAT_INTERVAL);
        PingManager.getInstanceFor(mXMPPTCPConnection).registerPingFailedListener(new PingFailedListener() {
            @Override
            public void pingFailed() {
                // A failed ping disconnects only a connection that is still connected, so an
                // already closed one is not closed again.
                if (mXMPPTCPConnection.isConnected()) {
                    Log.i(TAG, "pingFailed");
                    mXMPPTCPConnection.disconnect();
                }
            }
        });


        // Only machine logins and machine-plus-package logins send the offline message request
        // with prohibit set. Its reply or error is only logged, so a failure here does not affect
        // the login.
        if (authType == AuthType.MACHINE_CODE_AND_TOKEN
                || authType == AuthType.MACHINE_CODE_PACKAGE_NAME_AND_TOKEN) {
            OfflineMessageRequest offlineMessageRequest = new OfflineMessageRequest();
            offlineMessageRequest.setProhibit(true);
            mXMPPTCPConnection.sendIqRequestAsync(offlineMessageRequest
                    , mXMPPTCPConnection.getReplyTimeout())
                    .onSuccess(new SuccessCallback<IQ>() {
                        @Override
                        public void onSuccess(IQ result) {
                            Log.i(TAG, "onSuccess: result--->" + result);
                        }
                    })
                    .onError(new ExceptionCallback<Exception>() {
                        @Override
                        public void processException(Exception exception) {
                            Log.i(TAG, "processException: exception--->" + exception.getMessage());
                        }
                    });
        }

        // The three human auth types map to HUMAN, the machine type to DEVICE and the
        // machine-plus-package type to APPLICATION. USER_ID_AND_TOKEN and SYSTEM_ACCOUNT_AND_TOKEN
        // fall to default, which leaves the type as it was before.
        switch (authType) {
            case USERNAME_AND_PASSWORD:
            case PHONE_NUMBER_AND_CHECK_CODE:
            case PUBLIC_TEXT_AND_LOGIN_KEY:
                mUserDetailBean.setType(UserType.HUMAN.getCode());
                break;
            case MACHINE_CODE_AND_TOKEN:
                mUserDetailBean.setType(UserType.DEVICE.getCode());
                break;
            case MACHINE_CODE_PACKAGE_NAME_AND_TOKEN:
                mUserDetailBean.setType(UserType.APPLICATION.getCode());
                break;
            default:
        }
    }

    /**
     * Only drops references: it does not close the database, remove listeners or disconnect, so
     * the caller disconnects first. Afterwards the manager getters return null, getCurrentUsername
     * returns null and ping reports failure.
     */
    private void release() {
        mXMPPTCPConnection = null;
        mConversationManager = null;
        mMessageManager = null;
        mGroupChatManager = null;
        mUserManager = null;
        mFriendManager = null;
        mGroupChatMemberManager = null;
    }

    /**
     * 初始化命令处理器
     *
     * @param commandHandlers 命令处理器
     */
    private void initCommandHandler(Class<?>... commandHandlers) throws InstantiationException, IllegalAccessException {
        // Replaced even when no handler classes are given, so the list is emptied while the maps
        // keep what they held.
        mCommandList = new ArrayList<>();
        if (commandHandlers == null || commandHandlers.length == 0) {
            return;
        }

        for (Class clazz : commandHandlers) {
            // Needs an accessible no-argument constructor, or InstantiationException or
            // IllegalAccessException leaves init. One instance per class is shared by all of that
            // class's command methods.
            Object obj = clazz.newInstance();
            // Declared methods include private ones but not inherited ones, and their order is
            // unspecified, so the order of one class's entries in mCommandList is not guaranteed.
            // Only methods with @Command are registered.
            Method[] methodArray = clazz.getDeclaredMethods();
            String keyword;
            for (Method method : methodArray) {
                Command command = method.getAnnotation(Command.class);
                if (command == null) {
                    continue;
                }

                CommandBean commandBean = new CommandBean();
                commandBean.setKeyword(keyword = command.keyword());
                commandBean.setEnglishAlias(command.englishAlias());
                commandBean.setChineseAlias(command.chineseAlias());
                commandBean.setLetterAlias(command.letterAlias());
                commandBean.setDesc(command.desc());

                //检测参数类型是否是基础数据类型 如果是则提示必须是基础数据类型的包装类
                Class<?>[] parameterTypes = method.getParameterTypes();
                // A primitive parameter, such as method(int count), throws during init. Entries
                // from methods already processed stay in the list and maps.
                for (Class<?> cls : parameterTypes) {
                    if (cls == byte.class
                            || cls == short.class
                            || cls == int.class
                            || cls == long.class
                            || cls == float.class
                            || cls == double.class
                            || cls == char.class
                            || cls == boolean.class) {
                        throw new RuntimeException("参数类型必须为基础类型的包装类");
                    }
                }

                Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();
                String name, fullName, desc, defaultValue;
                boolean requireValue;
                List<CommandBean.ParameterBean> parameterList = new ArrayList<>();
                // Walks the parameters in declaration order. A parameter without @Param adds
                // nothing, so parameterList can be shorter than the method's parameter count, with
                // positions that no longer line up.
                for (Annotation[] annotationArray : parameterAnnotationsArray) {
                    for (Annotation annotation : annotationArray) {
                        if (annotation instanceof Param) {
                            CommandBean.ParameterBean parameterBean = new CommandBean.ParameterBean();
                            name = ((Param) annotation).name();
                            fullName = ((Param) annotation).fullName();
                            requireValue = ((Param) annotation).requireValue();
                            defaultValue = ((Param) annotation).defaultValue();
                            desc = ((Param) annotation).desc();
                            parameterBean.setName(name);
                            parameterBean.setFullName(fullName);
                            parameterBean.setRequireValue(requireValue);
                            parameterBean.setDefaultValue(defaultValue);
                            parameterBean.setDesc(desc);
                            parameterList.add(parameterBean);
                        }
                    }
                }

                commandBean.setParameterList(parameterList);
                mCommandList.add(commandBean);

                // Keyed by keyword alone, so the same keyword in another method or class
                // overwrites both the handler object and the method.
                mCommandHandlerMap.put(keyword, obj);
                mCommandHandleMethodMap.put(keyword, method);
            }
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public GroupChatManager getGroupChatManager() {
        return mGroupChatManager;
    }

    public UserManager getUserManager() {
        return mUserManager;
    }

    public FriendManager getFriendManager() {
        return mFriendManager;
    }

    public MessageManager getMessageManager() {
        return mMessageManager;
    }

    public ConversationManager getConversationManager() {
        return mConversationManager;
    }

    public GroupChatMemberManager getGroupChatMemberManager() {
        return mGroupChatMemberManager;
    }

    public UserDetailBean getUserDetailBean() {
        return mUserDetailBean;
    }

    public void setUserDetailBean(UserDetailBean userDetailBean) {
        mUserDetailBean = userDetailBean;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * SDK初始化
     */
    public void init(Context context) throws InstantiationException, IllegalAccessException {
        // Registers SystemCommandHandler as the only command handler.
        init(context, SystemCommandHandler.class);
    }

    /**
     * SDK初始化
     *
     * @param commandHandlers 命令处理器列表
     */
    public void init(Context context, Class<?>... commandHandlers) throws IllegalAccessException, InstantiationException {
        // Throws before any state is stored.
        if (context == null) {
            throw new InvalidParameterException("context is null");
        }
        this.mContext = context;
        // Commands are registered before OssHelper.SINGLETON.init, so an exception from
        // registration leaves init before that call.
        initCommandHandler(commandHandlers);
        OssHelper.SINGLETON.init(context);
    }

    /**
     * 登录
     */
    public void login(String username, String password) {
        // The result arrives through the IOnConnectListener callbacks, not a return value.
        LoginParameter loginParameter = new LoginParameter();
        loginParameter.setUsername(username);
        loginParameter.setPassword(password);
        loginParameter.setAuthType(AuthType.USERNAME_AND_PASSWORD);

        login(loginParameter);
    }

    public void checkCodeLogin(String username, String checkcode) {
        LoginParameter loginParameter = new LoginParameter();
        loginParameter.setUsername(username);
        // The check code travels in the password field, and the auth type tells the server how to
        // read it.
        loginParameter.setPassword(checkcode);
        loginParameter.setAuthType(AuthType.PHONE_NUMBER_AND_CHECK_CODE);

        login(loginParameter);
    }

    @Deprecated
    public void userIdAndTokenLogin(String userId, String token) {
        LoginParameter loginParameter = new LoginParameter();
        loginParameter.setUsername(userId);
        loginParameter.setPassword(token);
        loginParameter.setAuthType(AuthType.USER_ID_AND_TOKEN);

        login(loginParameter);
    }

    public void publicTextAndLoginKeyLogin(String publicText, String loginKey) {
        LoginParameter loginParameter = new LoginParameter();
        loginParameter.setUsername(publicText);
        loginParameter.setPassword(loginKey);
        loginParameter.setAuthType(AuthType.PUBLIC_TEXT_AND_LOGIN_KEY);

        login(loginParameter);
    }

    /**
     * 登录
     */
    public void systemAccountAndTokenLogin(String username, String loginKey) {

        LoginParameter loginParameter = new LoginParameter();
        loginParameter.setUsername(username);
        loginParameter.setPassword(loginKey);
        loginParameter.setAuthType(AuthType.SYSTEM_ACCOUNT_AND_TOKEN);

        login(loginParameter);
    }

    /**
     * Reads the deviceid global setting and gets a token on a new thread, then calls login, which
     * queues on the executor. An exception from either step is posted as onConnectFailure.
     */
    public void machineLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String machineCode = Settings.Global.getString(mContext.getContentResolver(), "deviceid");
                    String token = JMAuthorize.getInstance(mContext).login();

                    LoginParameter loginParameter = new LoginParameter();
                    loginParameter.setUsername(machineCode);
                    loginParameter.setPassword(token);
                    loginParameter.setAuthType(AuthType.MACHINE_CODE_AND_TOKEN);

                    login(loginParameter);
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IOnConnectListener l : mOnConnectListenerSet) {
                                l.onConnectFailure(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void applicationLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String machineCode = Settings.Global.getString(mContext.getContentResolver(), "deviceid");
                    String packageName = mContext.getApplicationInfo().packageName;
                    String token = JMAuthorize.getInstance(mContext).login();

                    LoginParameter loginParameter = new LoginParameter();
                    // Joins the machine code and the package name with an underscore, so "abc" and
                    // "com.x.app" give "abc_com.x.app".
                    loginParameter.setUsername(machineCode + "_" + packageName);
                    loginParameter.setPassword(token);
                    loginParameter.setAuthType(AuthType.MACHINE_CODE_PACKAGE_NAME_AND_TOKEN);

                    login(loginParameter);
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IOnConnectListener l : mOnConnectListenerSet) {
                                l.onConnectFailure(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 注销
     */
    public void logout() {
        // A login task still queued is skipped. This is a no-op when no connection was ever
        // built. release runs in finally, so the fields are cleared even if disconnect throws.
        mLoginGeneration.incrementAndGet();
        if (mXMPPTCPConnection == null) {
            return;
        }
        try {
            mXMPPTCPConnection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "e--->" + e.getMessage());
        } finally {
            release();
        }
    }

    /**
     * Returns the live set, so changes through it affect dispatch directly. The same holds for the
     * other listener-set getters.
     */
    public Set<IOnConnectListener> getOnConnectListenerSet() {
        return mOnConnectListenerSet;
    }

    public void addOnConnectListener(IOnConnectListener onConnectListener) {
        mOnConnectListenerSet.add(onConnectListener);
    }

    public void removeOnConnectListener(IOnConnectListener onConnectListener) {
        mOnConnectListenerSet.remove(onConnectListener);
    }

    public Set<IOnMessageListener> getOnMessageListenerSet() {
        return mOnMessageListenerSet;
    }

    public void addOnMessageListener(IOnMessageListener onMessageListener) {
        mOnMessageListenerSet.add(onMessageListener);
    }

    public void removeOnMessageListener(IOnMessageListener onMessageListener) {
        mOnMessageListenerSet.remove(onMessageListener);
    }

    public Set<IOnFriendStatusListener> getOnFriendStatusListenerSet() {
        return mOnFriendStatusListenerSet;
    }

    /**
     * 添加好友状态监听器
     */
    public void addOnFriendStatusListener(IOnFriendStatusListener onFriendStatusListener) {
        mOnFriendStatusListenerSet.add(onFriendStatusListener);
    }

    /**
     * 移除好友状态监听器
     */
    public void removeOnFriendStatusListener(IOnFriendStatusListener onFriendStatusListener) {
        mOnFriendStatusListenerSet.remove(onFriendStatusListener);
    }

    public Set<IOnGroupChatStatusListener> getOnGroupChatStatusListenerSet() {
        return mOnGroupChatStatusListenerSet;
    }

    /**
     * 添加群聊状态监听器
     */
    public void addOnGroupChatStatusListener(IOnGroupChatStatusListener onGroupChatStatusListener) {
        mOnGroupChatStatusListenerSet.add(onGroupChatStatusListener);
    }

    /**
     * 移除群聊状态监听器
     */
    public void removeOnGroupChatStatusListener(IOnGroupChatStatusListener onGroupChatStatusListener) {
        mOnGroupChatStatusListenerSet.remove(onGroupChatStatusListener);
    }

    /**
     * Returns the unescaped local part of the bound JID, so "alice@domain/android" gives "alice".
     * When there is no connection or no bound user yet, the NullPointerException is caught and
     * null is returned.
     */
    public String getCurrentUsername() {
        String username = null;
        try {
            username = mXMPPTCPConnection.getUser().getLocalpart().asUnescapedString();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return username;
    }

    /**
     * 测试与服务器是否连接
     *
     * @param jmCallback 回调函数
     */
    public void ping(final JMCallback<IQ> jmCallback) {
        // A null callback means nothing is sent.
        if (jmCallback == null) {
            return;
        }
        // Reports failure synchronously on the caller's thread when no connection exists, for
        // example after logout.
        if (mXMPPTCPConnection == null) {
            jmCallback.onFailure(new Exception("XMPPConnection is null"));
            return;
        }

        // The ping result is passed straight through on Smack's threads, not posted to the main
        // handler as connection events are.
        PingManager.getInstanceFor(mXMPPTCPConnection)
                .ping(new SuccessCallback<IQ>() {
                    @Override
                    public void onSuccess(IQ result) {
                        jmCallback.onSuccess(result);
                    }
                }, new ExceptionCallback<Exception>() {
                    @Override
                    public void processException(Exception exception) {
                        jmCallback.onFailure(exception);
                    }
                });
    }
}
