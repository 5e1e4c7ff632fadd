// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.util;

public interface SuccessCallback<T> {

    void onSuccess(T result);
}
