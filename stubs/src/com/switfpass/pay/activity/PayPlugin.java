/*
 * Stand-in for the SwiftPass SDK's com.switfpass.pay.activity.PayPlugin, a billing service that is
 * not rebuilt: no payment is made, so the order stays unpaid.
 */
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
    }
}
