/*
 * Wraps the payment SDK's result map and pulls out its status code. parse must run before
 * getResultStatus, which returns null until then.
 */
package org.sydarel.util.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：SDK 返回的 Map 中 "resultStatus" 为状态码（"9000" 表示支付成功）。
 */
public class PayResult {

    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * 从结果 Map 中取出状态码；Map 为 null 时状态码为 null。
     */
    public void parse() {
        if (rawResult != null) {
            // A map without the key also leaves the status null.
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
