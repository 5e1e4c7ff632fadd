// Stand-in for the app's IM server (XMPP at im-server.example, domain xmpp.example, group chats at
// conference.xmpp.example): plain sockets, one thread per connection, over the stand-in's State.
// It speaks the shapes of the Smack stand-in (stubs/java/org/jivesoftware/smack) and the app's
// jmessagemodule: login with the HTTP token, logininfo push, roster, friend requests, the app's
// custom iqs (ImIq), chat and group messages with receipts, offline storage, presences (a simulated
// device's follow its online state), group events. Accounts are matched without case and answered
// in their one spelling, the JID form (State.account).
package standin.im;

import org.w3c.dom.Element;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.State;

public final class ImServer {
    public static final String DOMAIN = "xmpp.example", MUC = "conference." + DOMAIN;

    final State mState;
    final ImIq mIq;
    private final ServerSocket mSocket;
    private final Set<ImSession> mAll = ConcurrentHashMap.newKeySet();
    /** Logged-in sessions by full JID. */
    private final Map<String, ImSession> mSessions = new ConcurrentHashMap<>();
    private final AtomicLong mNextId = new AtomicLong();

    /** Serves IM clients on this bound socket until stop(). */
    public ImServer(State state, ServerSocket socket) {
        mState = state;
        mSocket = socket;
        mIq = new ImIq(this);
        state.onOnlineChange(this::devicePresence);
        Thread t = new Thread(this::accept, "standin-im");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    public void stop() {
        try {
            mSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (ImSession s : mAll) {
            s.close("system-shutdown");
        }
    }

    /** True while the account has a logged-in connection, or is a simulated device that is online. */
    public boolean isOnline(String account) {
        State.Device d = mState.device(account);
        return !sessions(account, false).isEmpty() || d != null && d.online == 1;
    }

    /**
     * Sends a stanza to the account's connections that have sent their initial presence; with none,
     * keeps it for the next login when queue is set. Usable by other stand-in parts (e.g. pushes).
     */
    public boolean deliver(String account, String xml, boolean queue) {
        synchronized (mState) {
            List<ImSession> list = sessions(account, true);
            if (list.isEmpty() && queue) {
                mState.queueOffline(account, xml);
            }
            for (ImSession s : list) {
                s.send(xml);
            }
            return !list.isEmpty();
        }
    }

    /** Sends to every logged-in connection of the account (roster pushes, group events); nothing is kept. */
    void sendAll(String account, String xml) {
        for (ImSession s : sessions(account, false)) {
            s.send(xml);
        }
    }

    String nextId() {
        return "im" + mNextId.incrementAndGet();
    }

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                Socket socket = mSocket.accept();
                ImSession session = new ImSession(this, socket);
                mAll.add(session);
                Thread t = new Thread(session, "standin-im " + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!mSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private List<ImSession> sessions(String account, boolean availableOnly) {
        List<ImSession> list = new ArrayList<>();
        for (ImSession s : mSessions.values()) {
            if (s.mAccount.equalsIgnoreCase(account) && (s.mAvailable || !availableOnly)) {
                list.add(s);
            }
        }
        return list;
    }

    /** A login of a full JID already in use ends the older connection with a conflict. */
    void register(ImSession s) {
        ImSession old = mSessions.put(s.mJid, s);
        if (old != null && old != s) {
            old.close("conflict");
        }
    }

    void unregister(ImSession s) {
        mAll.remove(s);
        if (s.mJid != null && mSessions.remove(s.mJid, s)) {
            System.out.println("[standin-im] logout " + s.mJid);
            if (s.mAvailable && !isOnline(s.mAccount)) {
                broadcast(s, "unavailable");
            }
        }
    }

    /** Tells the account's online friends that it came or went. */
    private void broadcast(ImSession s, String type) {
        List<String> friends;
        synchronized (mState) {
            friends = new ArrayList<>(mState.friendsOf(s.mAccount).keySet());
        }
        for (String f : friends) {
            deliver(f, Xml.tag("presence", null, "from", s.mJid, "to", f + "@" + DOMAIN, "type", type), false);
        }
    }

    /** A simulated device's presence (its online state) to its friends. */
    private void devicePresence(State.Device d) {
        String account = mState.account(d.machineCode);
        for (String f : mState.friendsOf(account).keySet()) {
            deliver(f, Xml.tag("presence", null, "from", account + "@" + DOMAIN + "/device", "to", f + "@" + DOMAIN,
                    "type", d.online == 1 ? null : "unavailable"), false);
        }
    }

    void presence(ImSession s, Element e) {
        String type = Xml.attr(e, "type") == null ? "available" : Xml.attr(e, "type");
        String to = Xml.local(Xml.attr(e, "to"));
        if (to != null && type.matches("(un)?subscribed?")) {
            mIq.subscription(s.mAccount, type, to, e.getElementsByTagName("status").getLength() > 0
                    ? e.getElementsByTagName("status").item(0).getTextContent() : "");
        } else if (to == null && type.equals("available") && !s.mAvailable) {
            List<String> kept;
            List<String> online = new ArrayList<>();
            synchronized (mState) {
                s.mAvailable = true;
                kept = mState.takeOffline(s.mAccount);
                for (String f : mState.friendsOf(s.mAccount).keySet()) {
                    for (ImSession fs : sessions(f, true)) {
                        online.add(Xml.tag("presence", null, "from", fs.mJid, "to", s.mJid));
                    }
                    State.Device d = mState.device(f);
                    if (d != null && d.online == 1) {
                        online.add(Xml.tag("presence", null, "from", f + "@" + DOMAIN + "/device", "to", s.mJid));
                    }
                }
            }
            broadcast(s, null);
            online.addAll(kept);
            for (String xml : online) {
                s.send(xml);
            }
        } else if (to == null && type.equals("unavailable") && s.mAvailable) {
            s.mAvailable = false;
            if (sessions(s.mAccount, true).isEmpty()) {
                broadcast(s, "unavailable");
            }
        }
    }

    /**
     * chat to a friend and groupchat to a group the sender is in are passed on (kept for offline
     * receivers) and acknowledged with a headline of the same id; refused ones get an error of that id.
     */
    void message(ImSession s, Element e) {
        String id = Xml.attr(e, "id");
        String type = Xml.attr(e, "type") == null ? "normal" : Xml.attr(e, "type");
        String to = Xml.attr(e, "to") == null ? "" : Xml.attr(e, "to").replaceFirst("/.*", "");
        String local = Xml.local(to);
        Element body = Xml.kid(e, "body");
        String content = body == null ? "" : Xml.tag("body", Xml.esc(body.getTextContent()));
        boolean ok = false;
        synchronized (mState) {
            local = mState.account(local);
            if (type.equals("chat") && to.endsWith("@" + DOMAIN) && mState.friend(s.mAccount, local) != null) {
                ok = true;
                deliver(local, Xml.tag("message", content, "type", type, "id", nextId(), "from", s.mJid, "to", local + "@" + DOMAIN), true);
                String reply = body == null ? null : DeviceBot.answer(mState, local, body.getTextContent());
                if (reply != null) {
                    deliver(s.mAccount, Xml.tag("message", Xml.tag("body", Xml.esc(reply)), "type", type, "id", nextId(),
                            "from", local + "@" + DOMAIN + "/device", "to", s.mAccount + "@" + DOMAIN), true);
                }
            } else if (type.equals("groupchat") && to.endsWith("@" + MUC) && mState.group(local) != null
                    && mState.group(local).members.containsKey(s.mAccount)) {
                ok = true;
                for (String m : mState.group(local).members.keySet()) {
                    if (!m.equals(s.mAccount)) {
                        deliver(m, Xml.tag("message", content, "type", type, "id", nextId(), "from", to + "/" + s.mAccount,
                                "to", m + "@" + DOMAIN), true);
                    }
                }
            } else if (!type.matches("chat|groupchat|error") && mState.userByAccount(local) != null && to.endsWith("@" + DOMAIN)) {
                deliver(local, Xml.tag("message", content, "type", type, "id", nextId(), "from", s.mJid, "to", to), true);
                return;
            }
        }
        s.send(Xml.tag("message", ok ? null : "<error type='cancel'><not-acceptable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>",
                "type", ok ? "headline" : "error", "id", id, "to", s.mJid));
    }
}
