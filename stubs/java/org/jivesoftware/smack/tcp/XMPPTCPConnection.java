// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackFuture;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.bean.LoginParameter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ErrorIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlNode;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An XMPP client connection over plain TCP (no TLS, no SASL, no stream management).
 * <p>Wire protocol (attribute values XML-escaped):
 * <pre>
 * client: &lt;?xml version='1.0' encoding='UTF-8'?&gt;&lt;stream:stream xmlns='jabber:client'
 *           xmlns:stream='http://etherx.jabber.org/streams' to='xmpp.example' version='1.0'&gt;
 * server: &lt;stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'
 *           from='xmpp.example' id='...' version='1.0'&gt;   (stream:features, if sent, are ignored)
 * login:  &lt;auth xmlns='jm:auth' authType='SYSTEM_ACCOUNT_AND_TOKEN' username='...'
 *           password='...' resource='...' deviceId='...'/&gt;   (absent values are left out)
 * server: &lt;success xmlns='jm:auth' jid='loginName@xmpp.example/resource'/&gt;
 *      or &lt;failure xmlns='jm:auth' reason='token'&gt;optional text&lt;/failure&gt;
 *         reason 'token' makes login throw SmackException.TokenException, any other reason an
 *         XMPPException. Stanzas the server sends before success (e.g. the logininfo iq) reach the
 *         async listeners before the authenticated callback runs. After success the client sends
 *         its initial &lt;presence/&gt;.
 * server: &lt;stream:error&gt;&lt;conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/&gt;&lt;/stream:error&gt;
 *         closes the connection; listeners get connectionClosedOnError(LoginConflictException).
 *         Any other stream error, &lt;/stream:stream&gt; or end of input from the server also
 *         ends in connectionClosedOnError; disconnect() ends in connectionClosed.
 * </pre>
 * Replies to sendIqRequest* are matched by stanza id (type result or error); get/set iqs from the
 * server are answered by a registered handler or with a service-unavailable error. Async listeners
 * and sendAsync reply filters run in arrival order on one delivery thread per connection.
 */
public class XMPPTCPConnection implements XMPPConnection {

    private static final Logger LOG = Logger.getLogger("XMPPTCPConnection");
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Smack reply timer");
        t.setDaemon(true);
        return t;
    });

    private final XMPPTCPConnectionConfiguration mConfig;
    private final long mReplyTimeout = SmackConfiguration.getDefaultReplyTimeout();
    private final Set<ConnectionListener> mConnectionListeners = new CopyOnWriteArraySet<>();
    private final List<Listener> mAsyncListeners = new CopyOnWriteArrayList<>();
    private final List<Collector> mCollectors = new CopyOnWriteArrayList<>();
    private final Map<String, SmackFuture<IQ, Exception>> mPendingIqs = new ConcurrentHashMap<>();
    private final Map<String, Function<UnparsedIQ, IQ>> mIqRequestHandlers = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor mDelivery = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
        Thread t = new Thread(r, "Smack stanza delivery");
        t.setDaemon(true);
        return t;
    });
    private final Object mStateLock = new Object();
    private final Object mWriteLock = new Object();
    private final Object mAuthLock = new Object();

    private Socket mSocket;
    private Writer mWriter;
    private volatile boolean mConnected;
    private volatile boolean mAuthenticated;
    private volatile EntityFullJid mUser;
    private volatile long mLastStanzaReceived;
    private LoginParameter mUsedLoginParameter;
    private XmlNode mAuthResult;

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration configuration) {
        mConfig = configuration;
    }

    /**
     * Opens the socket, sends the stream header and waits (connect timeout) for the server's.
     * Then calls connected() on the listeners, on this thread.
     */
    public XMPPTCPConnection connect() throws SmackException, IOException, XMPPException, InterruptedException {
        final Socket socket = new Socket();
        synchronized (mStateLock) {
            if (mConnected) {
                throw new SmackException.AlreadyConnectedException();
            }
            socket.connect(new InetSocketAddress(mConfig.getHost(), mConfig.getPort()), mConfig.getConnectTimeout());
            mSocket = socket;
            mAuthenticated = false;
            mWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }
        final CountDownLatch streamOpened = new CountDownLatch(1);
        final Reader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> readLoop(socket, in, streamOpened), "Smack reader");
        reader.setDaemon(true);
        reader.start();
        write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                + " xmlns:stream='http://etherx.jabber.org/streams' to='"
                + StringUtils.escapeForXml(mConfig.getXmppDomain().toString()) + "' version='1.0'>");
        boolean opened = streamOpened.await(mConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        synchronized (mStateLock) {
            if (!opened || mSocket != socket) {
                closeQuietly(socket);
                mSocket = null;
                throw new SmackException(opened ? "Connection closed by server" : "No stream header from server");
            }
            mConnected = true;
        }
        for (ConnectionListener listener : mConnectionListeners) {
            listener.connected(this);
        }
        return this;
    }

    /**
     * Sends the auth request built from the parameter and waits (reply timeout) for the verdict.
     * On success calls authenticated() on the listeners, on this thread, then sends the initial
     * presence.
     */
    public void login(LoginParameter loginParameter) throws XMPPException, SmackException, IOException, InterruptedException {
        if (!mConnected) {
            throw new SmackException.NotConnectedException();
        }
        if (mAuthenticated) {
            throw new SmackException.AlreadyLoggedInException();
        }
        mUsedLoginParameter = loginParameter;
        StringBuilder auth = new StringBuilder("<auth xmlns='jm:auth'");
        StringUtils.appendAttribute(auth, "authType", loginParameter.getAuthType());
        StringUtils.appendAttribute(auth, "username", loginParameter.getUsername());
        StringUtils.appendAttribute(auth, "password", loginParameter.getPassword());
        StringUtils.appendAttribute(auth, "resource", loginParameter.getResourcepart());
        StringUtils.appendAttribute(auth, "deviceId", loginParameter.getDeviceId());
        XmlNode result;
        synchronized (mAuthLock) {
            mAuthResult = null;
            write(auth.append("/>").toString());
            long deadline = System.currentTimeMillis() + mReplyTimeout;
            while (mAuthResult == null && mConnected && System.currentTimeMillis() < deadline) {
                mAuthLock.wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
            result = mAuthResult;
        }
        if (result == null) {
            throw mConnected ? new SmackException("No login response within " + mReplyTimeout + " ms")
                    : new SmackException.NotConnectedException();
        }
        if (result.name.equals("failure")) {
            String text = result.text().trim();
            if ("token".equals(result.attr("reason"))) {
                throw new SmackException.TokenException(text);
            }
            throw new XMPPException("Login refused: " + result.attr("reason") + (text.isEmpty() ? "" : " (" + text + ")"));
        }
        String jid = result.attr("jid");
        if (jid == null) {
            Object resource = loginParameter.getResourcepart();
            jid = loginParameter.getUsername() + "@" + mConfig.getXmppDomain() + "/" + (resource == null ? "smack" : resource);
        }
        mUser = JidCreate.entityFullFrom(jid);
        mAuthenticated = true;
        try {
            mDelivery.submit(() -> { }).get(mReplyTimeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LOG.log(Level.FINE, "delivery queue not drained", e);
        }
        for (ConnectionListener listener : mConnectionListeners) {
            listener.authenticated(this, false);
        }
        sendStanza(new Presence(null, Presence.Type.available));
    }

    public LoginParameter getUsedLoginParameter() {
        return mUsedLoginParameter;
    }

    /** Ends the stream and closes the socket; listeners get connectionClosed(). */
    public void disconnect() {
        Socket socket;
        synchronized (mStateLock) {
            socket = mSocket;
            if (socket == null) {
                return;
            }
            mSocket = null;
        }
        try {
            write("</stream:stream>");
        } catch (SmackException.NotConnectedException ignored) {
            // the socket is already broken; close it anyway
        }
        shutdown(socket, null);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }

    /** The bound address; null before the first login. */
    public EntityFullJid getUser() {
        return mUser;
    }

    public DomainBareJid getXMPPServiceDomain() {
        return mConfig.getXmppDomain();
    }

    public long getReplyTimeout() {
        return mReplyTimeout;
    }

    public long getLastStanzaReceived() {
        return mLastStanzaReceived;
    }

    public void addConnectionListener(ConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    public void clearConnectionListeners() {
        mConnectionListeners.clear();
    }

    /** Calls the listener for every incoming stanza the filter accepts (every one if null). */
    public void addAsyncStanzaListener(StanzaListener listener, StanzaFilter filter) {
        mAsyncListeners.add(new Listener(listener, filter));
    }

    /**
     * Answers get/set iqs with this child element and namespace: the handler returns the reply's
     * child (type, id and address are set here), or null for an empty result.
     */
    public void registerIQRequestHandler(String element, String namespace, Function<UnparsedIQ, IQ> handler) {
        mIqRequestHandlers.put(element + ' ' + namespace, handler);
    }

    public void sendStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException {
        if (!mConnected) {
            throw new SmackException.NotConnectedException();
        }
        write(stanza.toStanzaXml());
    }

    /**
     * Sends the stanza; the future gets the first incoming stanza the filter accepts, or fails
     * after the reply timeout.
     */
    @SuppressWarnings("unchecked")
    public <S extends Stanza> SmackFuture<S, Exception> sendAsync(S stanza, StanzaFilter replyFilter) {
        SmackFuture<S, Exception> future = new SmackFuture<>();
        final Collector collector = new Collector(replyFilter, (SmackFuture<Stanza, Exception>) future);
        mCollectors.add(collector);
        TIMER.schedule(() -> {
            if (mCollectors.remove(collector)) {
                collector.mFuture.setException(noResponse(mReplyTimeout));
            }
        }, mReplyTimeout, TimeUnit.MILLISECONDS);
        try {
            sendStanza(stanza);
        } catch (Exception e) {
            mCollectors.remove(collector);
            future.setException(e);
        }
        return future;
    }

    public SmackFuture<IQ, Exception> sendIqRequestAsync(IQ request) {
        return sendIqRequestAsync(request, mReplyTimeout);
    }

    /**
     * The future gets the reply with the request's id; an error reply fails it with an
     * XMPPException, silence with a SmackException after timeout ms.
     */
    public SmackFuture<IQ, Exception> sendIqRequestAsync(IQ request, final long timeout) {
        final SmackFuture<IQ, Exception> future = new SmackFuture<>();
        final String id = request.getStanzaId();
        mPendingIqs.put(id, future);
        TIMER.schedule(() -> {
            if (mPendingIqs.remove(id, future)) {
                future.setException(noResponse(timeout));
            }
        }, timeout, TimeUnit.MILLISECONDS);
        try {
            sendStanza(request);
        } catch (Exception e) {
            mPendingIqs.remove(id, future);
            future.setException(e);
        }
        return future;
    }

    public IQ sendIqRequestAndWaitForResponse(IQ request) throws SmackException, XMPPException, InterruptedException {
        try {
            return sendIqRequestAsync(request).getOrThrow();
        } catch (SmackException | XMPPException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new SmackException(e.toString());
        }
    }

    private static SmackException noResponse(long timeout) {
        return new SmackException("No response received within reply timeout of " + timeout + " ms");
    }

    private void write(String xml) throws SmackException.NotConnectedException {
        synchronized (mWriteLock) {
            try {
                mWriter.write(xml);
                mWriter.flush();
            } catch (IOException | NullPointerException e) {
                throw new SmackException.NotConnectedException();
            }
        }
    }

    /** Splits the stream into top-level elements and hands each to handleElement. */
    private void readLoop(Socket socket, Reader in, CountDownLatch streamOpened) {
        Exception error = null;
        try {
            StringBuilder element = new StringBuilder();
            int depth = 0;
            int c;
            while (error == null && (c = in.read()) != -1) {
                if (c != '<') {
                    if (depth > 0) {
                        element.append((char) c);
                    }
                    continue;
                }
                String tag = readTag(in);
                if (tag.startsWith("<?") || (depth == 0 && tag.startsWith("<!"))) {
                    continue;
                }
                String name = tag.substring(tag.startsWith("</") ? 2 : 1).split("[\\s/>]", 2)[0];
                if (depth == 0 && name.substring(name.indexOf(':') + 1).equals("stream")) {
                    if (tag.startsWith("</")) {
                        error = new SmackException("Stream closed by server");
                    }
                    streamOpened.countDown();
                    continue;
                }
                element.append(tag);
                if (tag.startsWith("</")) {
                    depth--;
                } else if (!tag.startsWith("<!") && !tag.endsWith("/>")) {
                    depth++;
                }
                if (depth == 0) {
                    error = handleElement(element.toString());
                    element.setLength(0);
                }
            }
            if (error == null) {
                error = new SmackException("Connection closed by server");
            }
        } catch (IOException e) {
            error = e;
        } finally {
            streamOpened.countDown();
        }
        synchronized (mStateLock) {
            if (mSocket != socket) {
                return; // closed by disconnect() or replaced by a new connect()
            }
            mSocket = null;
        }
        shutdown(socket, error);
    }

    private static String readTag(Reader in) throws IOException {
        StringBuilder sb = new StringBuilder("<");
        char quote = 0;
        while (true) {
            int c = in.read();
            if (c == -1) {
                throw new EOFException("Stream ended inside a tag");
            }
            sb.append((char) c);
            if (sb.length() > 2 && sb.charAt(1) == '!' && sb.charAt(2) != '-' && sb.charAt(2) != '[') {
                if (c == '>') {
                    return sb.toString();
                }
            } else if (sb.length() > 2 && sb.charAt(1) == '!') {
                String end = sb.charAt(2) == '-' ? "-->" : "]]>";
                if (sb.length() >= 7 && sb.lastIndexOf(end) == sb.length() - 3) {
                    return sb.toString();
                }
            } else if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '\'' || c == '"') {
                quote = (char) c;
            } else if (c == '>') {
                return sb.toString();
            }
        }
    }

    /** @return the error that ends the stream, or null to go on reading */
    private Exception handleElement(String xml) {
        XmlNode node;
        try {
            node = XmlNode.parse(xml);
        } catch (RuntimeException e) {
            LOG.warning("Dropped unparsable element: " + xml);
            return null;
        }
        mLastStanzaReceived = System.currentTimeMillis();
        switch (node.name) {
            case "error":
                String condition = node.children.isEmpty() ? "undefined-condition" : node.children.get(0).name;
                return "conflict".equals(condition) ? new SmackException.LoginConflictException()
                        : new XMPPException("Stream error: " + condition);
            case "success":
            case "failure":
                synchronized (mAuthLock) {
                    mAuthResult = node;
                    mAuthLock.notifyAll();
                }
                return null;
            default:
        }
        final Stanza stanza = Stanza.fromXml(node);
        if (stanza == null) {
            return null;
        }
        if (stanza instanceof IQ) {
            IQ iq = (IQ) stanza;
            SmackFuture<IQ, Exception> future = iq.getType() == IQ.Type.result || iq.getType() == IQ.Type.error
                    ? mPendingIqs.remove(String.valueOf(iq.getStanzaId())) : null;
            if (future != null && iq instanceof ErrorIQ) {
                future.setException(new XMPPException("XMPP error reply: " + ((ErrorIQ) iq).getCondition()));
            } else if (future != null) {
                future.setResult(iq);
            }
        }
        mDelivery.execute(() -> deliver(stanza));
        return null;
    }

    private void deliver(Stanza stanza) {
        if (stanza instanceof IQ && (((IQ) stanza).getType() == IQ.Type.get || ((IQ) stanza).getType() == IQ.Type.set)) {
            answerRequest((UnparsedIQ) stanza);
        }
        for (Collector collector : mCollectors) {
            try {
                if (collector.mFilter.accept(stanza) && mCollectors.remove(collector)) {
                    collector.mFuture.setResult(stanza);
                }
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "reply filter failed", e);
            }
        }
        for (Listener listener : mAsyncListeners) {
            try {
                if (listener.mFilter == null || listener.mFilter.accept(stanza)) {
                    listener.mListener.processStanza(stanza);
                }
            } catch (Exception e) {
                LOG.log(Level.WARNING, "stanza listener failed", e);
            }
        }
    }

    private void answerRequest(UnparsedIQ request) {
        Function<UnparsedIQ, IQ> handler = mIqRequestHandlers.get(request.getChildElementName() + ' '
                + request.getChildElementNamespace());
        IQ response;
        if (handler != null) {
            response = handler.apply(request);
            response = response == null ? new UnparsedIQ(null, null, "") : response;
            response.setType(IQ.Type.result);
        } else {
            response = new UnparsedIQ(null, null, request.getContent() + "<error type='cancel'>"
                    + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>");
            response.setType(IQ.Type.error);
        }
        response.setStanzaId(request.getStanzaId());
        response.setTo(request.getFrom());
        try {
            sendStanza(response);
        } catch (Exception e) {
            LOG.log(Level.FINE, "could not answer iq", e);
        }
    }

    /** Closes the socket, fails what waits for replies and tells the listeners. */
    private void shutdown(Socket socket, Exception error) {
        boolean wasConnected = mConnected;
        mConnected = false;
        mAuthenticated = false;
        closeQuietly(socket);
        synchronized (mAuthLock) {
            mAuthLock.notifyAll();
        }
        for (String id : mPendingIqs.keySet()) {
            SmackFuture<IQ, Exception> future = mPendingIqs.remove(id);
            if (future != null) {
                future.setException(new SmackException.NotConnectedException());
            }
        }
        for (Collector collector : mCollectors) {
            if (mCollectors.remove(collector)) {
                collector.mFuture.setException(new SmackException.NotConnectedException());
            }
        }
        if (!wasConnected) {
            return;
        }
        for (ConnectionListener listener : mConnectionListeners) {
            if (error == null) {
                listener.connectionClosed();
            } else {
                listener.connectionClosedOnError(error);
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }

    private static final class Listener {
        final StanzaListener mListener;
        final StanzaFilter mFilter;

        Listener(StanzaListener listener, StanzaFilter filter) {
            mListener = listener;
            mFilter = filter;
        }
    }

    private static final class Collector {
        final StanzaFilter mFilter;
        final SmackFuture<Stanza, Exception> mFuture;

        Collector(StanzaFilter filter, SmackFuture<Stanza, Exception> future) {
            mFilter = filter;
            mFuture = future;
        }
    }
}
