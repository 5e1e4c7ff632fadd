// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written from the app's calls only.
// Billing stand-in: nothing is ever paid. payV2 always answers "not paid": resultStatus "6001"
// (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Blocking, like the real call; run it off the main thread.
     *
     * @return keys resultStatus, result, memo
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
