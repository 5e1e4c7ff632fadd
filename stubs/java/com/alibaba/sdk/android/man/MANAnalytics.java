/* Stand-in for the Aliyun mobile analytics (MAN) SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/** Records nothing remotely; init and the switches are only logged. */
public class MANAnalytics {
    private boolean mDebug;

    public void turnOnDebug() {
        mDebug = true;
    }

    public void init(Application application, Context context, String appKey, String appSecret) {
        if (mDebug) {
            Log.i("MAN", "analytics initialised for " + context.getPackageName());
        }
    }

    public void turnOffAutoPageTrack() {
        if (mDebug) {
            Log.i("MAN", "automatic page tracking off");
        }
    }
}
