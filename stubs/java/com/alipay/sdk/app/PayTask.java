// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask; not served by any registry). Alipay is
// a payment service; without it no payment can be made, so every payment comes back unpaid with
// result status 6001 (cancelled by the user), as the real SDK reports a payment the user left.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Both arguments are ignored, while the real payV2 starts a payment for orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
