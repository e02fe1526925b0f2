// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask): Alipay is never installed, so every payment comes back cancelled, unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={...};memo={...};result={...}"; 6001 is a payment the payer did not make. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={Alipay is not installed};result={}";
    }
}
