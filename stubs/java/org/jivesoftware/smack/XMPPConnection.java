// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

/**
 * The type connection listeners receive. The app calls nothing on it, so it declares nothing;
 * XMPPTCPConnection implements it.
 */
public interface XMPPConnection {
}
