// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {

    /** A server ping got no reply within the reply timeout. */
    void pingFailed();
}
