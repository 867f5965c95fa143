/*
 * Callers create it with an Activity, set a listener and then call pay with an order string; each
 * call starts its own thread. The blocking SDK call runs off the UI thread, its answer is wrapped
 * in PayResult, and the verdict is posted back with runOnUiThread, where tradeNo pulls the trade
 * number out of the result JSON.
 */
package com.lannotor.eyed.home.mine.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.mine.entity.PayResult;

import org.json.JSONObject;

import java.util.Map;

/**
 * Pays an order string through the Alipay SDK on a worker thread and tells the listener on the
 * UI thread: onSussess with Alipay's result and trade number when it answers "9000" (paid),
 * onError otherwise.
 */
public class AliPayUtil {

    public interface AliPayInfauce {
        void onSussess(String result, String tradeNo);

        void onError();
    }

    private final Activity activity;
    /**
     * Read on the UI thread when the answer arrives, not when pay starts, so a listener set or
     * replaced in between still gets the result; a null listener drops it.
     */
    private AliPayInfauce listener;

    public AliPayUtil(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AliPayInfauce listener) {
        this.listener = listener;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer = null;
                // A RuntimeException from the SDK is only logged and leaves answer null; that null
                // is still handed to PayResult, and the status check below picks the callback.
                try {
                    answer = new PayTask(activity).payV2(orderInfo, true);
                } catch (RuntimeException e) {
                    LogUtil.e("AliPayUtil", "pay failed: " + e);
                }
                final PayResult payResult = new PayResult(answer);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if ("9000".equals(payResult.getResultStatus())) {
                            listener.onSussess(payResult.getResult(), tradeNo(payResult.getResult()));
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /** The trade number in Alipay's result JSON, or "" when it has none. */
    private static String tradeNo(String result) {
        // Any failure, such as a null or malformed result or a missing
        // alipay_trade_app_pay_response object, lands in the catch and gives ""; optString also
        // gives "" when only trade_no is missing.
        try {
            return new JSONObject(result).getJSONObject("alipay_trade_app_pay_response").optString("trade_no");
        } catch (Exception e) {
            return "";
        }
    }
}
