// Part of the UnionPay stand-in (com.unionpay, see UPPayAssistEx): the payment screen, which hands
// back its "pay_result" at once and closes.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", getIntent().getStringExtra("pay_result")));
        finish();
    }
}
