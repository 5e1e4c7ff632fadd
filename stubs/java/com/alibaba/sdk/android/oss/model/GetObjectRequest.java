/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/** Download of bucket/objectKey. */
public class GetObjectRequest {
    private final String mBucketName, mObjectKey;
    private OSSProgressCallback<GetObjectRequest> mProgressListener;

    public GetObjectRequest(String bucketName, String objectKey) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getObjectKey() {
        return mObjectKey;
    }

    public OSSProgressCallback<GetObjectRequest> getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(OSSProgressCallback<GetObjectRequest> progressListener) {
        mProgressListener = progressListener;
    }
}
