// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

/**
 * Failures the server reported: an error IQ reply, a stream error or a refused login. The message
 * names the XMPP error condition.
 */
public class XMPPException extends Exception {

    public XMPPException(String message) {
        super(message);
    }
}
