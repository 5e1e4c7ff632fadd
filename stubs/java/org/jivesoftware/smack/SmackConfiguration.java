// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

public final class SmackConfiguration {

    private static volatile int sDefaultReplyTimeout = 5000;

    private SmackConfiguration() {
    }

    /** Reply timeout in ms for connections created afterwards. */
    public static void setDefaultReplyTimeout(int timeout) {
        if (timeout <= 0) {
            throw new IllegalArgumentException("timeout must be positive");
        }
        sDefaultReplyTimeout = timeout;
    }

    public static int getDefaultReplyTimeout() {
        return sDefaultReplyTimeout;
    }
}
