/*
 * Stand-in for the Alipay payment SDK's com.alipay.sdk.app.PayTask (the SDK is not served here).
 * No payment takes place: payV2 answers unpaid (resultStatus 6001, cancelled) unless a test has
 * switched the answer with setTestResultStatus (tests only; the app never calls it).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";
    private static volatile String sResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next payV2 calls answer ("9000" = paid); null resets to unpaid. */
    public static void setTestResultStatus(String resultStatus) {
        sResultStatus = resultStatus == null ? UNPAID : resultStatus;
    }

    /** Answers with the SDK's result keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Answers at once; the SDK's payV2 blocks and must run off the main thread.
        Map<String, String> result = new HashMap<>();
        String status = sResultStatus;
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "stand-in: no payment made");
        return result;
    }
}
