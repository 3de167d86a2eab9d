// Stand-in for the Alipay SDK's PayTask: no payment service is reachable here, so every payment
// answers "not paid" (resultStatus 4000, never 9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Version of the Alipay SDK this stands in for; sent to the server with the order. */
    public String getVersion() {
        return "15.8.12";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付服务在此不可用");
        return result;
    }
}
