/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/** Upload of the local file at uploadFilePath to bucket/objectKey. */
public class PutObjectRequest {
    private final String mBucketName, mObjectKey, mUploadFilePath;
    private OSSProgressCallback<PutObjectRequest> mProgressCallback;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
        mUploadFilePath = uploadFilePath;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getObjectKey() {
        return mObjectKey;
    }

    public String getUploadFilePath() {
        return mUploadFilePath;
    }

    public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
        return mProgressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        mProgressCallback = progressCallback;
    }
}
