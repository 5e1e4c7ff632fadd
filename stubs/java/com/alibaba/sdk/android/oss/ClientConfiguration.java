/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss;

/** Timeouts in milliseconds, parallel transfers, retries after a network failure. */
public class ClientConfiguration {
    int mConnectionTimeout = 15 * 1000;
    int mSocketTimeout = 15 * 1000;
    int mMaxConcurrentRequest = 5;
    int mMaxErrorRetry = 2;

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        mSocketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        mMaxConcurrentRequest = maxConcurrentRequest;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        mMaxErrorRetry = maxErrorRetry;
    }
}
