// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.ExceptionCallback;
import org.jivesoftware.smack.util.SuccessCallback;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * XMPP ping (urn:xmpp:ping). Sends {@code <iq type='get' to='xmpp.example'><ping xmlns='urn:xmpp:ping'/></iq>},
 * expects any reply with the same id (an empty result is enough), and answers the server's pings
 * with an empty result. With an interval set, an authenticated connection that received nothing
 * for that long is pinged; no reply within the reply timeout calls pingFailed() (an error reply
 * still shows the server is there).
 */
public final class PingManager {

    private static final String NAMESPACE = "urn:xmpp:ping";
    private static final Map<XMPPTCPConnection, PingManager> INSTANCES = new WeakHashMap<>();
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Smack ping");
        t.setDaemon(true);
        return t;
    });

    private final WeakReference<XMPPTCPConnection> mConnection;
    private final Set<PingFailedListener> mPingFailedListeners = new CopyOnWriteArraySet<>();
    private ScheduledFuture<?> mTask;
    private volatile boolean mPinging;
    private volatile long mIntervalMs;

    private PingManager(XMPPTCPConnection connection) {
        mConnection = new WeakReference<>(connection);
        connection.registerIQRequestHandler("ping", NAMESPACE, request -> null);
    }

    public static synchronized PingManager getInstanceFor(XMPPTCPConnection connection) {
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /** Seconds without incoming traffic after which the server is pinged; 0 or less stops it. */
    public synchronized void setPingInterval(int seconds) {
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
        mIntervalMs = seconds * 1000L;
        if (seconds > 0) {
            mTask = SCHEDULER.scheduleWithFixedDelay(this::pingIfIdle, seconds, seconds, TimeUnit.SECONDS);
        }
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        mPingFailedListeners.add(listener);
    }

    /** Pings the server once. */
    public void ping(SuccessCallback<IQ> success, ExceptionCallback<Exception> error) {
        XMPPTCPConnection connection = mConnection.get();
        if (connection == null) {
            error.processException(new IllegalStateException("connection is gone"));
            return;
        }
        connection.sendIqRequestAsync(newPing(connection)).onSuccess(success).onError(error);
    }

    private void pingIfIdle() {
        final XMPPTCPConnection connection = mConnection.get();
        if (connection == null) {
            setPingInterval(0);
            return;
        }
        if (mPinging || !connection.isAuthenticated()
                || System.currentTimeMillis() - connection.getLastStanzaReceived() < mIntervalMs) {
            return;
        }
        mPinging = true;
        connection.sendIqRequestAsync(newPing(connection))
                .onSuccess(result -> mPinging = false)
                .onError(e -> {
                    mPinging = false;
                    if (!(e instanceof XMPPException) && connection.isAuthenticated()) {
                        for (PingFailedListener listener : mPingFailedListeners) {
                            listener.pingFailed();
                        }
                    }
                });
    }

    private static IQ newPing(XMPPTCPConnection connection) {
        IQ ping = new IQ("ping", NAMESPACE) {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                return xml;
            }
        };
        ping.setTo(connection.getXMPPServiceDomain());
        return ping;
    }
}
