// Stand-in for the Alipay SDK: pay() answers unpaid (resultStatus 6001) unless a test sets nextResult for one call.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set by a test to the result string the next pay() returns (once); null means unpaid. */
    public static volatile String nextResult;

    public PayTask(Activity activity) {}

    /**
     * Ignores orderInfo; unlike Alipay, no payment screen opens.
     */
    public String pay(String orderInfo) {
        String r = nextResult;
        nextResult = null;
        return r != null ? r : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
