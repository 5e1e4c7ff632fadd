/* Stand-in for the Aliyun mobile analytics (MAN) SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics mAnalytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return mAnalytics;
    }
}
