/*
 * Schedules reconnect-and-login attempts for one XMPP TCP connection on a single daemon thread,
 * with either a fixed delay or a growing one. Each reconnect() call first cancels any pending
 * attempt and detaches the connection listener. It then computes the delay and schedules a task
 * that refreshes the login credentials, attaches a shared listener and connects. The listener logs
 * in once connected and resets the backoff once authenticated. On close or error it calls
 * reconnect() again, except for login-conflict and token errors, which go to the client's connect
 * listeners instead. The attempt counter and delay are shared by the task, the listener and the
 * synchronized methods.
 */
package com.mivato.jmessagemodule.manager;

import android.content.Context;
import android.util.Log;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.listener.IOnConnectListener;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import mivato.auth.JMAuthorize;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.bean.AuthType;
import org.jivesoftware.smack.bean.LoginParameter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 自动重连
 */

public class ReconnectManager {
    /**
     * 重连策略
     */
    public enum Strategy {
        /**
         * FIXED waits 10 seconds before every attempt; SMART makes the wait longer as attempts
         * pile up since the last successful authentication.
         */
        FIXED, SMART
    }

    private final String TAG = ReconnectManager.class.getSimpleName();
    private XMPPTCPConnection mXMPPTCPConnection;
    /**
     * 重连策略
     */
    private Strategy mStrategy = Strategy.SMART;
    /**
     * Counts attempts made under SMART since the last authentication; authenticated() resets it to
     * 0, and FIXED never advances it.
     */
    private int mCount = 0;
    /*
    重连延时（秒）
     */
    private long mDelay = 0L;


    /**
     * Created by the first scheduled task and reused afterwards, so release() and authenticated()
     * remove the same instance that was added.
     */
    private ConnectionListener mConnectionListener;
    private Context mContext;

    /* 重连任务 */
    private ScheduledExecutorService mScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // A daemon thread, so a pending reconnect does not keep the process alive.
                    Thread thread = new Thread(r);
                    thread.setName("Reconnect");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private ScheduledFuture<?> mReconnectSchedule;


    public ReconnectManager(XMPPTCPConnection xmppTcpConnection, Context context) {
        this.mXMPPTCPConnection = xmppTcpConnection;
        this.mContext = context;
    }

    public synchronized void reconnect() {
        // Cancels any pending attempt and detaches the listener first, so at most one attempt is
        // scheduled and the listener is not added a second time.
        release();

        if (mStrategy == Strategy.FIXED) {
            // 固定时长策略
            mDelay = 10L;
        } else {
            // 智能时长策略
            if (mCount < 10) {
                mDelay += 1L;
            } else if (mCount < 20) {
                mDelay = 30L;
            } else {
                mDelay = 60L;
            }
            mCount++;

        }

        mReconnectSchedule = mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                if (mXMPPTCPConnection == null) {
                    return;
                }


                try {
                    // Credentials are written onto the connection's own LoginParameter before each
                    // attempt, so the later login() calls use the refreshed values.
                    final LoginParameter usedLoginParameter = mXMPPTCPConnection.getUsedLoginParameter();
                    //机器码登录或者机器码机器分身登录
                    if (usedLoginParameter.getAuthType() == AuthType.MACHINE_CODE_AND_TOKEN ||
                            usedLoginParameter.getAuthType() == AuthType.MACHINE_CODE_PACKAGE_NAME_AND_TOKEN) {
                        // Machine-code logins keep their auth type and get a fresh password from
                        // JMAuthorize.
                        usedLoginParameter.setPassword(JMAuthorize.getInstance(mContext).login());
                    } else {
                        //系统账号登录
                        usedLoginParameter.setAuthType(AuthType.SYSTEM_ACCOUNT_AND_TOKEN);
                        // Any other auth type is switched to system account plus token, both taken
                        // from the current user details.
                        usedLoginParameter.setUsername(JMClient.SINGLETON.getUserDetailBean().getSystemAccount());
                        usedLoginParameter.setPassword(JMClient.SINGLETON.getUserDetailBean().getToken());
                    }

                    if (mConnectionListener == null) {
                        mConnectionListener = new ConnectionListener() {
                            @Override
                            public void connected(XMPPConnection connection) {
                                try {
                                    // Runs once the socket connects; if login fails, another
                                    // attempt is scheduled.
                                    mXMPPTCPConnection.login(usedLoginParameter);
                                } catch (Exception e) {
                                    reconnect();
                                }
                            }

                            @Override
                            public void authenticated(XMPPConnection connection, boolean resumed) {
                                // On success the listener detaches itself and resets the counter
                                // and delay under the manager's lock, so the next outage under
                                // SMART starts again at 1 second.
                                mXMPPTCPConnection.removeConnectionListener(this);
                                synchronized (ReconnectManager.this) {
                                    mCount = 0;
                                    mDelay = 0L;
                                }
                            }

                            @Override
                            public void connectionClosed() {
                                reconnect();
                            }

                            @Override
                            public void connectionClosedOnError(final Exception e) {
                                // 登录冲突和token错误时通知连接失败，不再重连
                                if (e instanceof SmackException.LoginConflictException
                                        || e instanceof SmackException.TokenException) {
                                    // Conflict and token errors end the retries, and the failure
                                    // is sent to every registered IOnConnectListener through the
                                    // client's handler.
                                    JMClient.SINGLETON.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (IOnConnectListener onConnectListener : JMClient.SINGLETON.getOnConnectListenerSet()) {
                                                onConnectListener.onConnectFailure(e);
                                            }
                                        }
                                    });
                                } else {
                                    reconnect();
                                }

                            }
                        };
                    }
                    mXMPPTCPConnection.addConnectionListener(mConnectionListener);

                    try {
                        // If the connection is already up, connect() throws, and the code logs in
                        // directly instead.
                        mXMPPTCPConnection.connect();
                    } catch (SmackException.AlreadyConnectedException e) {
                        //已连接 直接登录
                        mXMPPTCPConnection.login(usedLoginParameter);
                    }
                } catch (InterruptedException | SmackException.AlreadyLoggedInException e) {
                } catch (SmackException | IOException | XMPPException | IllegalAccessException e) {
                    // An interruption or an already-logged-in outcome ends the task quietly; any
                    // other connect or login error is logged here and leads to another scheduled
                    // attempt.
                    Log.e(TAG, "e--->" + e);
                    reconnect();
                }
            }
        }, mDelay, TimeUnit.SECONDS);
    }

    public synchronized void release() {
        if (mReconnectSchedule != null) {
            // cancel(true) also interrupts the task if it is already running.
            mReconnectSchedule.cancel(true);
            mReconnectSchedule = null;
        }

        if (mXMPPTCPConnection != null) {
            mXMPPTCPConnection.removeConnectionListener(mConnectionListener);
        }
    }

    /**
     * The new strategy takes effect on the next reconnect() call and does not reschedule a pending
     * attempt.
     */
    public void setStrategy(Strategy strategy) {
        mStrategy = strategy;
    }


}
