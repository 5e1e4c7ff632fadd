// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

public class ConnectionConfiguration {

    /**
     * The stand-in speaks plain TCP only: no TLS, whatever mode is set. Only the mode the app names.
     */
    public enum SecurityMode {
        required
    }
}
