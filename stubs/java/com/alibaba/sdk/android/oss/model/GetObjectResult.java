/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

/** The downloaded object; its content is already fully read, so the stream needs no network. */
public class GetObjectResult {
    private final InputStream mObjectContent;

    public GetObjectResult(InputStream objectContent) {
        mObjectContent = objectContent;
    }

    public InputStream getObjectContent() {
        return mObjectContent;
    }
}
