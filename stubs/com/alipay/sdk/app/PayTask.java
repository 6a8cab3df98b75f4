// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): a billing service; it takes no payment and answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The status a test sets to simulate Alipay's answer ("9000" paid); set by tests only.
     */
    public static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK's call, so callers run it off the main thread. Answers "4000" (order not
     * paid) unless a test has set another status.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus != null ? testResultStatus : "4000";
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "支付未完成");
        return result;
    }
}
