// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing, not rebuilt). pay answers that
// nothing was paid; only a test's own call to setResult makes it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String sResult = "memo={支付宝不可用};result={}";

    public PayTask(Activity activity) {
    }

    public static void setResult(String result) {
        sResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return sResult;
    }
}
