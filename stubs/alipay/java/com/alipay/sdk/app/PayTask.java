// Stand-in for Alipay's PayTask (com.alipay.sdk.app, a payment service). It never pays: payV2
// answers at once with resultStatus "6001" (the user cancelled), so every Alipay payment stays
// unpaid. The order string is not sent anywhere.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Result map with the keys "resultStatus", "result" and "memo". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
