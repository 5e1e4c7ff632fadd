package com.mivato.controller.device.bean;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果 map: resultStatus (9000 = 支付成功) 与 result (同步返回需要验证的信息)
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
