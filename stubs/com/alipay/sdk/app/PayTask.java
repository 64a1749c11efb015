// Plain stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing; own code, not the vendor's).
// No payment can be made from this build, so every payment answers not paid: resultStatus "6001",
// the user left the payment. Only a test's own call to setAnswerPaidForTests(true) makes it answer
// paid (resultStatus "9000"); the default is not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaidForTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes payV2 answer paid (true) or not paid (false, the default). */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaidForTests = paid;
    }

    /**
     * orderInfo and showLoading are ignored; the Alipay SDK's payV2 runs a real payment for the
     * order, while this returns at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaidForTests ? "9000" : "6001");
        result.put("memo", answerPaidForTests ? "" : "payment cancelled");
        return result;
    }
}
