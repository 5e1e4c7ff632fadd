// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written from the app's calls only.
// Billing stand-in: nothing is ever paid. payV2 always answers "not paid": resultStatus "6001"
// (user cancelled). Only a test may choose another answer, through setResultForTest, for the calls
// that follow in that test.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> sResultForTest;

    public PayTask(Activity activity) {
    }

    /**
     * Blocking, like the real call; run it off the main thread.
     *
     * @return keys resultStatus, result, memo
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> forTest = sResultForTest;
        if (forTest != null) {
            return new HashMap<>(forTest);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    /**
     * For tests only; null restores the "not paid" answer.
     */
    public static void setResultForTest(Map<String, String> result) {
        sResultForTest = result;
    }
}
