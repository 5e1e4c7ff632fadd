// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.util.stringencoder;

/** Holds the platform's Base64 encoder. The stand-in's own protocol needs no Base64. */
public final class Base64 {

    private static volatile Encoder sEncoder;

    private Base64() {
    }

    public static void setEncoder(Encoder encoder) {
        sEncoder = encoder;
    }

    public interface Encoder {
        String encodeToString(byte[] input);
    }
}
