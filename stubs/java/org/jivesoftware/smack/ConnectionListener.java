// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

public interface ConnectionListener {

    /** The socket is open and the server answered the stream header. */
    void connected(XMPPConnection connection);

    /** login succeeded; runs on the thread that called login, before login returns. */
    void authenticated(XMPPConnection connection, boolean resumed);

    /** Closed by disconnect(). */
    void connectionClosed();

    /** Closed by the server, a stream error or a broken socket. */
    void connectionClosedOnError(Exception e);
}
