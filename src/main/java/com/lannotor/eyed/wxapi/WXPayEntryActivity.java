/*
 * Shows the outcome of a WeChat payment. start keeps the amount, order number and purchase type in
 * static fields and opens the screen, which shows them with a waiting text. onCreateMethod, and
 * onNewIntent when WeChat brings the screen back with its answer, pass the intent to the WeChat
 * API, which calls onResp. A paid top-up or wash card first notifies the server and broadcasts the
 * wallet refresh only after it replies; other paid types broadcast at once.
 */
package com.lannotor.eyed.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The result of a WeChat payment. The paying screen opens it with the amount, the order and what
 * was bought before it hands the order to WeChat; WeChat's answer then
 * comes here: paid (errCode 0) shows the order as paid and has the wallet refresh, anything else
 * shows it as unpaid.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /** What was bought: 1 shop, 2 a wallet top-up, 3 a wash card. */
    public static final int TYPE_RECHARGE = 2;
    /**
     * Static so the values outlive the instance that start opened and reach the one WeChat's
     * answer arrives in; each start overwrites them, so only the latest order is shown and
     * notified.
     */
    private static String sPrice;
    private static String sOutTradeNo;
    private static int sType;

    private TextView mTextResult;

    public static void start(Context context, String price, String outTradeNo, int type) {
        sPrice = price;
        sOutTradeNo = outTradeNo;
        sType = type;
        // The intent carries no extras; the screen reads the static fields set just above.
        context.startActivity(new Intent(context, WXPayEntryActivity.class));
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_wx_pay_entry);
        setContentTitle(getString(R.string.wxpay_title));
        mTextResult = (TextView) findViewById(R.id.wxpay_result);
        ((TextView) findViewById(R.id.wxpay_money)).setText("￥" + sPrice);
        ((TextView) findViewById(R.id.wxpay_order)).setText(sOutTradeNo);
        // Stays until a payment answer replaces it.
        mTextResult.setText(R.string.wxpay_waiting);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent WeChat delivered last.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers of any other type leave the waiting text as it is.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mTextResult.setText(R.string.wxpay_paid);
            if (sType == TYPE_RECHARGE || sType == 3) {
                // The wallet credits a top-up, or hands over a wash card, once it is told it is paid.
                HttpMineUtils.noticePaySuccess(sOutTradeNo, "wechat", new OnHttpResultListener<String>() {
                    public void onSuccess(String result) {
                        // Sent only once the server confirms; on an error no refresh is sent,
                        // though the screen already says paid.
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_WXPTY));
                    }

                    public void onError(Throwable error) {
                    }

                    public void onFinished() {
                    }
                });
            } else {
                // Shop payments (type 1) and any other type skip the server notice.
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_WXPTY));
            }
        } else {
            // Any nonzero errCode, a user cancel included, counts as unpaid, and no server call or
            // event follows.
            mTextResult.setText(R.string.wxpay_unpaid);
        }
    }
}
