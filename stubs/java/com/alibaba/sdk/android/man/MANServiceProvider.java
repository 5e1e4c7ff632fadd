/* Stand-in for the Aliyun mobile analytics (MAN) SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
