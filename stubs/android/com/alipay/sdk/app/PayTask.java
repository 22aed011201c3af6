// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no Alipay client and no billing here.
// pay() always answers "not paid" (resultStatus 6001, cancelled by the user). Only a test's own call to
// answerNextPayPaid() makes the next single pay() answer paid (resultStatus 9000); the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean sNextPayPaid;

    /**
     * The activity is ignored here, while the real PayTask shows its checkout from it.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the next pay() call (only that one) answers resultStatus 9000. */
    public static synchronized void answerNextPayPaid() {
        sNextPayPaid = true;
    }

    private static synchronized boolean takeNextPayPaid() {
        boolean paid = sNextPayPaid;
        sNextPayPaid = false;
        return paid;
    }

    /**
     * Blocking in the real SDK (call it off the main thread); answers in Alipay's
     * "resultStatus={..};result={..};memo={..}" form.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (takeNextPayPaid()) {
            return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
