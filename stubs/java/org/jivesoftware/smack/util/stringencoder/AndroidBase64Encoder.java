// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.util.stringencoder;

/** Base64 through android.util.Base64, without line breaks. */
public final class AndroidBase64Encoder implements Base64.Encoder {

    private static final AndroidBase64Encoder INSTANCE = new AndroidBase64Encoder();

    private AndroidBase64Encoder() {
    }

    public static AndroidBase64Encoder getInstance() {
        return INSTANCE;
    }

    @Override
    public String encodeToString(byte[] input) {
        return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP);
    }
}
