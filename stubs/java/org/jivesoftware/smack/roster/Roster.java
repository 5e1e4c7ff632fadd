// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.roster;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlNode;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The user's contact list (jabber:iq:roster). Fetched with a roster get when the connection is
 * authenticated, kept up to date by roster pushes from the server:
 * <pre>
 * client: &lt;iq type='get' id='..'&gt;&lt;query xmlns='jabber:iq:roster'&gt;&lt;/query&gt;&lt;/iq&gt;
 * server: &lt;iq type='result' id='..'&gt;&lt;query xmlns='jabber:iq:roster'&gt;
 *           &lt;item jid='bob@xmpp.example' name='Bobby' subscription='both'/&gt;...&lt;/query&gt;&lt;/iq&gt;
 * push:   &lt;iq type='set' id='..'&gt;&lt;query xmlns='jabber:iq:roster'&gt;&lt;item jid='..' name='..'
 *           subscription='both|remove'/&gt;&lt;/query&gt;&lt;/iq&gt;   (answered with an empty result)
 * </pre>
 */
public final class Roster {

    static final String NAMESPACE = "jabber:iq:roster";
    private static final Map<XMPPTCPConnection, Roster> INSTANCES = new WeakHashMap<>();

    /** Only the mode the app uses: subscription requests are left to the app, none is answered here. */
    public enum SubscriptionMode {
        manual
    }

    private final WeakReference<XMPPTCPConnection> mConnection;
    private final Map<BareJid, RosterEntry> mEntries = new ConcurrentHashMap<>();
    private final CountDownLatch mLoaded = new CountDownLatch(1);
    private SubscriptionMode mSubscriptionMode = SubscriptionMode.manual;
    private final List<String> mPushedDuringLoad = new ArrayList<>();
    private int mLoading;

    private Roster(XMPPTCPConnection connection) {
        mConnection = new WeakReference<>(connection);
        connection.registerIQRequestHandler("query", NAMESPACE, push -> {
            if (push.getFrom() == null || push.getFrom().equals(connection.getXMPPServiceDomain())) {
                synchronized (this) {
                    applyItems(push.getContent().toString());
                    if (mLoading > 0) {
                        mPushedDuringLoad.add(push.getContent().toString());
                    }
                }
            }
            return null;
        });
        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connected(XMPPConnection c) {
            }

            @Override
            public void authenticated(XMPPConnection c, boolean resumed) {
                reload();
            }

            @Override
            public void connectionClosed() {
            }

            @Override
            public void connectionClosedOnError(Exception e) {
            }
        });
        if (connection.isAuthenticated()) {
            reload();
        }
    }

    public static synchronized Roster getInstanceFor(XMPPTCPConnection connection) {
        Roster roster = INSTANCES.get(connection);
        if (roster == null) {
            roster = new Roster(connection);
            INSTANCES.put(connection, roster);
        }
        return roster;
    }

    public void setSubscriptionMode(SubscriptionMode subscriptionMode) {
        mSubscriptionMode = subscriptionMode;
    }

    /** The entry for this address, waiting up to the reply timeout for the roster to arrive. */
    public RosterEntry getEntry(BareJid jid) {
        try {
            mLoaded.await(getConnection().getReplyTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return jid == null ? null : mEntries.get(jid);
    }

    /** Asks the server to drop the contact (subscription='remove') and forgets it here. */
    public void removeEntry(RosterEntry entry) throws SmackException, XMPPException, InterruptedException {
        if (!getConnection().isAuthenticated()) {
            throw new SmackException.NotLoggedInException();
        }
        getConnection().sendIqRequestAndWaitForResponse(item(IQ.Type.set, entry.getJid(), null, "remove"));
        mEntries.remove(entry.getJid());
    }

    /** Callers hold the connection, so it is still there. */
    XMPPTCPConnection getConnection() {
        return mConnection.get();
    }

    /** A roster iq: no jid gives the empty query of a roster get. */
    static IQ item(IQ.Type type, BareJid jid, String name, String subscription) {
        StringBuilder query = new StringBuilder("<query xmlns='").append(NAMESPACE).append("'>");
        if (jid != null) {
            query.append("<item");
            StringUtils.appendAttribute(query, "jid", jid);
            StringUtils.appendAttribute(query, "name", name);
            StringUtils.appendAttribute(query, "subscription", subscription);
            query.append("/>");
        }
        IQ iq = new UnparsedIQ("query", NAMESPACE, query.append("</query>"));
        iq.setType(type);
        return iq;
    }

    /** A push that arrives while a roster get is answered is newer than that answer: it is applied again after it. */
    private void reload() {
        synchronized (this) {
            mLoading++;
        }
        getConnection().sendIqRequestAsync(item(IQ.Type.get, null, null, null))
                .onSuccess(result -> {
                    synchronized (this) {
                        mEntries.clear();
                        applyItems(((UnparsedIQ) result).getContent().toString());
                        mPushedDuringLoad.forEach(this::applyItems);
                        loadEnded();
                    }
                    mLoaded.countDown();
                })
                .onError(e -> {
                    synchronized (this) {
                        loadEnded();
                    }
                    mLoaded.countDown();
                });
    }

    private void loadEnded() {
        if (--mLoading == 0) {
            mPushedDuringLoad.clear();
        }
    }

    private void applyItems(String queryXml) {
        if (queryXml.isEmpty()) {
            return;
        }
        for (XmlNode item : XmlNode.parse(queryXml).children) {
            BareJid jid = JidCreate.bareFromOrNull(item.attr("jid"));
            if (jid == null) {
                continue;
            }
            if ("remove".equals(item.attr("subscription"))) {
                mEntries.remove(jid);
            } else {
                mEntries.put(jid, new RosterEntry(this, jid));
            }
        }
    }
}
