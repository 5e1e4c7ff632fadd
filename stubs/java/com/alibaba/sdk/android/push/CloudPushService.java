/* Stand-in for the Aliyun mobile push SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

/** No push server here: register gives this install a device id, binding keeps the account locally. */
public class CloudPushService {
    private String mDeviceId;
    private String mAccount;

    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        if (mDeviceId == null) {
            mDeviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess("success");
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (mDeviceId == null) {
            callback.onFailed("NOT_REGISTERED", "register before binding an account");
            return;
        }
        mAccount = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        String account = mAccount;
        mAccount = null;
        callback.onSuccess(account);
    }
}
