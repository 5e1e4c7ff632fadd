/* Stand-in for the Aliyun mobile push (Xiaomi channel) SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

/** The third-party channel is not available here: registering does nothing. */
public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
