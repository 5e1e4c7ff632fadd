/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss;

/** The storage server answered with an HTTP status >= 400. */
public class ServiceException extends Exception {
    private final int mStatusCode;
    private final String mErrorCode, mRequestId, mHostId, mRawMessage;

    public ServiceException(int statusCode, String errorCode, String requestId, String hostId, String rawMessage) {
        super("HTTP " + statusCode + " " + errorCode);
        mStatusCode = statusCode;
        mErrorCode = errorCode;
        mRequestId = requestId;
        mHostId = hostId;
        mRawMessage = rawMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getHostId() {
        return mHostId;
    }

    public String getRawMessage() {
        return mRawMessage;
    }
}
