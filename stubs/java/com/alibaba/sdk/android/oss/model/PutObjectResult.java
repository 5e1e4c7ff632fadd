/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final int mStatusCode;

    public PutObjectResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
