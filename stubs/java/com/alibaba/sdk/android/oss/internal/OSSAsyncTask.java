/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss.internal;

/** One started transfer. cancel() stops it at its next chunk; the callback then gets a ClientException. */
public class OSSAsyncTask<Result> {
    private volatile boolean mCanceled;

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
