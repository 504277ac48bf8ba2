/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, a billing service that is not rebuilt:
 * no payment is made, and pay answers as if the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
