/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss;

/** A local failure: network, local file, or the task was canceled. */
public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
