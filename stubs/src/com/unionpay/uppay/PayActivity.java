/*
 * Stand-in for the UnionPay SDK's com.unionpay.uppay.PayActivity, a billing service that is not
 * rebuilt: no payment is made; it finishes at once with "pay_result" = "cancel".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
