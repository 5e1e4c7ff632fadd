/* Stand-in for the Aliyun mobile push (Huawei channel) SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

/** The third-party channel is not available here: registering does nothing. */
public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
