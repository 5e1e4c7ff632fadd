/* Stand-in for the Aliyun mobile push SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService sService;

    public static void init(Context context) {
        if (sService == null) {
            sService = new CloudPushService();
        }
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
