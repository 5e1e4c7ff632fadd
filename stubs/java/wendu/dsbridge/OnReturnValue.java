// Stand-in for DSBridge-Android (wendu.dsbridge), written from the app's calls only.
package wendu.dsbridge;

/**
 * Receives, on the main thread, what a JavaScript handler called by DWebView.callHandler returned.
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
