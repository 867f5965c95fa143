// Stand-in for UnionPay's payment plugin entry UPPayAssistEx (com.unionpay). No payment can be made
// here: startPay opens UPPayStandInActivity (it must be in the app's manifest), which at once
// returns to the paying activity's onActivityResult with the extra "pay_result" = "cancel". Only a
// test may set another answer ("success", "fail") through setPayResultForTest.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    private static String testPayResult;

    /** For tests only: the next payments' "pay_result"; null (the default) = "cancel". */
    public static void setPayResultForTest(String payResult) {
        testPayResult = payResult;
    }

    /**
     * Ignores orderInfo, mode and the other arguments and always returns 0, while UnionPay's
     * plugin pays the given order.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, UPPayStandInActivity.class);
        intent.putExtra("pay_result", testPayResult == null ? "cancel" : testPayResult);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
