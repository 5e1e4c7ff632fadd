/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss.callback;

/** Bytes moved so far of totalSize (-1 when the server names no length), on the worker thread. */
public interface OSSProgressCallback<Request> {
    void onProgress(Request request, long currentSize, long totalSize);
}
