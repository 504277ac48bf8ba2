/*
 * Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx, a billing service that is not rebuilt:
 * starts the given pay activity for a result, which comes back to the calling activity's
 * onActivityResult with the String extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity), 10);
    }
}
