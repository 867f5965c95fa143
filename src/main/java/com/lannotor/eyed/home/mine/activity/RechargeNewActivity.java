/*
 * Data moves one way. onCreateMethod sets up the purse title, the offer list and the pay-type
 * radio group, then fetches the offers. The recharge button validates the amount and the
 * recommender, may confirm through SelectPayDialog, and createOrder asks the backend for an order
 * of the chosen pay type. pay hands that order to the pay type's SDK or app; the Alipay listener
 * and onActivityResult then call paid, which reports the order and opens the result screen.
 * mMoney, mPayType and mOrderId carry the state along this path.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.SelectPayDialog;
import com.lannotor.eyed.home.mine.adapter.RechargeAdapter;
import com.lannotor.eyed.home.mine.entity.RechargeDataBean;
import com.lannotor.eyed.home.mine.utils.AliPayUtil;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tops up one of the wallet's purses (1 balance, 2 wash, 3 parking): the purse's offers, the last
 * of which takes an amount of one's own, a way to pay (Alipay, UnionPay, WeChat, CCB 龙支付) and
 * an optional recommender. The order comes from v3/wallet/orderPay and goes to the payment SDK;
 * a paid order is reported to the wallet (successCallback), which then credits the purse.
 */
public class RechargeNewActivity extends BaseActivity implements AliPayUtil.AliPayInfauce {
    private static final String RECHARGE_TYPE = "rechargeType";
    /** The SelectPayDialog's pay types. */
    private static final int PAY_ALI = 0, PAY_UNION = 1, PAY_WECHAT = 2, PAY_LONG = 3;

    /**
     * The purse number, 1 to 3. It is sent as the type of the offer request, and, minus one, used
     * as the index into the purses title array.
     */
    private int mRechargeType;
    private final List<RechargeDataBean.RechargeData> mOffers = new ArrayList<>();
    private RechargeAdapter mAdapter;
    /**
     * The chosen amount, displayed divided by 100.0, so 5000 is displayed from 50.0. It stays 0
     * until the adapter reports a pick, and recharge refuses 0.
     */
    private int mMoney;
    /**
     * Alipay until the radio group reports another choice.
     */
    private int mPayType = PAY_ALI;
    /**
     * Set from the order reply before paying; paid and the UnionPay result both send it back to
     * the wallet.
     */
    private String mOrderId;
    private EditText mEditPhone;

    public static void start(Context context, int rechargeType) {
        Intent intent = new Intent(context, RechargeNewActivity.class);
        intent.putExtra(RECHARGE_TYPE, rechargeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_new);
        mRechargeType = getIntent().getIntExtra(RECHARGE_TYPE, FinalLoveWalletActivity.RECHARGE_TYPE_MAO);
        // A type of 2 picks entry 1 of mine_rechargenewactivity_purses. A value outside 1 to the
        // array length throws ArrayIndexOutOfBoundsException.
        setContentTitle(getResources().getStringArray(R.array.mine_rechargenewactivity_purses)[mRechargeType - 1]);
        mEditPhone = (EditText) findViewById(R.id.edit_recommend_phone);
        RecyclerView offers = (RecyclerView) findViewById(R.id.recharge_recyclerview);
        offers.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports each pick through this callback. Only mMoney changes, so offerId
        // later has to map the amount back to an offer.
        mAdapter = new RechargeAdapter(this, mOffers, new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int money) {
                mMoney = money;
            }
        });
        offers.setAdapter(mAdapter);
        ((RadioGroup) findViewById(R.id.group_paytype)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the three named buttons, including -1 when the check is
                // cleared, maps to Alipay.
                mPayType = checkedId == R.id.rb_union ? PAY_UNION : checkedId == R.id.rb_wechat ? PAY_WECHAT
                        : checkedId == R.id.rb_long ? PAY_LONG : PAY_ALI;
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.text_agreement).setOnClickListener(this);
        // The offer list starts empty, so recharge refuses to order until this reply arrives.
        getOffers();
    }

    private void getOffers() {
        HttpMineUtils.getRechargeList(mRechargeType, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                RechargeDataBean bean = GsonUtil.jsonToBean(result, RechargeDataBean.class);
                // Only code '0000' with a result replaces the list. Another code shows the
                // server's msg, and a null bean leaves the list unchanged without a message.
                if (bean != null && "0000".equals(bean.getCode()) && bean.getResult() != null) {
                    mOffers.clear();
                    mOffers.addAll(bean.getResult());
                    mAdapter.notifyDataSetChanged();
                } else if (bean != null) {
                    ToastUtil.showShort(RechargeNewActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showShort(RechargeNewActivity.this, getString(R.string.not_connect_network));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                recharge();
                break;
            case R.id.text_agreement:
                // Opens the 'recharge' agreement, which ProtocolActivity loads from the backend's
                // protocol pages.
                ProtocolActivity.start(this, "recharge");
                break;
        }
    }

    private void recharge() {
        final String recommendPhone = mEditPhone.getText().toString().trim();
        // An unpicked amount and an empty offer list are both refused; the empty list because
        // offerId needs at least one offer.
        if (mMoney <= 0 || mOffers.isEmpty()) {
            ToastUtil.showShort(this, getString(R.string.mine_rechargenewactivity_wrongnumber));
            return;
        }
        // The recommender phone is optional; only a non-empty value has to pass
        // IdentifyUtil.isMobileNO.
        if (!recommendPhone.isEmpty() && !IdentifyUtil.isMobileNO(recommendPhone)) {
            ToastUtil.showShort(this, getString(R.string.mine_rechargenewactivity_wrong_phone));
            return;
        }
        String phone = MyApplication.getInstance().getUserPHONE();
        // Without a stored phone of at least 11 characters, the confirm dialog is skipped and the
        // order is made at once with the radio group's pay type.
        if (phone == null || phone.length() < 11) {
            createOrder(mPayType, recommendPhone);
            return;
        }
        SelectPayDialog dialog = new SelectPayDialog(this);
        // The dialog starts on mPayType, but the type passed to OK is the one ordered, so a change
        // made in the dialog wins. An mMoney of 1999 is shown from 19.99.
        dialog.setData("￥" + SmallCarUtils.getDigitalString(mMoney / 100.0), mPayType, phone);
        dialog.setListener(new SelectPayDialog.OnOkClicklisenter() {
            @Override
            public void OK(int payType) {
                createOrder(payType, recommendPhone);
            }
        });
        dialog.show();
    }

    /** The offer the chosen amount falls under: the offer of that amount, else the last one (an amount of one's own). */
    private int offerId() {
        // The loop stops before the last offer, which catches every amount that matches no other
        // offer's min. With mins 1000 and 5000 plus a last offer, 5000 returns the second id and
        // 3000 returns the last.
        for (int i = 0; i < mOffers.size() - 1; i++) {
            if (mOffers.get(i).getMin() == mMoney) {
                // Ids arrive as strings; one that is not a number makes parseInt throw
                // NumberFormatException.
                return Integer.parseInt(mOffers.get(i).getId());
            }
        }
        return Integer.parseInt(mOffers.get(mOffers.size() - 1).getId());
    }

    private void createOrder(final int payType, String recommendPhone) {
        // Throws NumberFormatException if the stored user id is null or not numeric.
        int userId = Integer.parseInt(MyApplication.getInstance().getUserID());
        String amount = String.valueOf(mMoney);
        OnHttpResultListener<String> listener = new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Any code other than '0000' shows msg and stops, and mOrderId keeps its
                    // earlier value.
                    if (!"0000".equals(json.optString("code"))) {
                        ToastUtil.showShort(RechargeNewActivity.this, json.optString("msg"));
                        return;
                    }
                    // getJSONObject throws when result is missing, which lands in the catch with
                    // the server-exception message. Missing keys inside result come out as empty
                    // strings through optString.
                    JSONObject order = json.getJSONObject("result");
                    mOrderId = order.optString("orderId");
                    pay(payType, order);
                } catch (JSONException e) {
                    ToastUtil.showShort(RechargeNewActivity.this, getString(R.string.common_server_exception));
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showShort(RechargeNewActivity.this, getString(R.string.not_connect_network));
            }

            @Override
            public void onFinished() {
            }
        };
        // Each pay type has its own order call. All of them send mMoney as a string and the offer
        // id from offerId.
        switch (payType) {
            case PAY_UNION:
                HttpMineUtils.createUpOrder(userId, amount, recommendPhone, offerId(), listener);
                break;
            case PAY_WECHAT:
                // The WeChat order also gets the current time in milliseconds, as a string.
                HttpMineUtils.createWOrder(userId, amount, "127.0.0.1", String.valueOf(System.currentTimeMillis()),
                        recommendPhone, offerId(), listener);
                break;
            case PAY_LONG:
                HttpMineUtils.createLongOrder(userId, amount, "127.0.0.1", recommendPhone, offerId(), listener);
                break;
            // PAY_ALI and any other value order through Alipay, matching the default branch of
            // pay.
            default:
                HttpMineUtils.createAliOrder(userId, amount, recommendPhone, offerId(), listener);
                break;
        }
    }

    private void pay(int payType, JSONObject order) {
        switch (payType) {
            case PAY_UNION:
                // UnionPay's server mode "00" is production, "01" its test environment.
                UPPayAssistEx.startPay(this, null, null, order.optString("tn"), "00");
                break;
            case PAY_WECHAT:
                // The appid from the order both builds the API and fills the request, so the two
                // match.
                IWXAPI api = WXAPIFactory.createWXAPI(this, order.optString("appid"), true);
                if (!api.isWXAppInstalled()) {
                    ToastUtil.showShort(this, getString(R.string.mine_rechargenewactivity_no_wechat));
                    return;
                }
                PayReq req = new PayReq();
                req.appId = order.optString("appid");
                req.partnerId = order.optString("partnerid");
                req.prepayId = order.optString("prepayid");
                req.nonceStr = order.optString("noncestr");
                req.timeStamp = order.optString("timestamp");
                req.packageValue = order.optString("package");
                req.sign = order.optString("sign");
                // The result screen opens before the request is sent, carrying the amount, the
                // order id and TYPE_RECHARGE. This activity never calls paid for WeChat.
                WXPayEntryActivity.start(this, SmallCarUtils.getDigitalString(mMoney / 100.0), mOrderId, WXPayEntryActivity.TYPE_RECHARGE);
                api.sendReq(req);
                break;
            case PAY_LONG:
                // CCB's app pays the order at this address and comes back to RechargeDetailActivity.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.optString("payUrl"))));
                break;
            default:
                // This activity is the listener, so AliPayUtil reports back through onSussess or
                // onError.
                AliPayUtil aliPayUtil = new AliPayUtil(this);
                aliPayUtil.setListener(this);
                aliPayUtil.pay(order.optString("orderInfo"));
                break;
        }
    }

    /** Tells the wallet the order is paid; the purse then holds the money. */
    private void paid(final int detailPayType, final int eventCode, String platformOrder) {
        // The order id sent is mOrderId, as set by the latest createOrder reply.
        HttpMineUtils.noticePaySuccess(mOrderId, platformOrder, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The event code differs for Alipay and UnionPay. After posting it, the result
                // screen opens with the amount and this activity finishes.
                EventBusUtils.sendEvent(new UpdateEvent(eventCode));
                RechargeDetailActivity.start(RechargeNewActivity.this, detailPayType,
                        SmallCarUtils.getDigitalString(mMoney / 100.0), RechargeDetailActivity.RECHARGETYPE);
                finish();
            }

            @Override
            public void onError(Throwable error) {
                // If the report fails, the activity stays open and shows the network message;
                // nothing retries.
                ToastUtil.showShort(RechargeNewActivity.this, getString(R.string.not_connect_network));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onSussess(String result, String tradeNo) {
        // Alipay's trade number goes to the wallet as the platform order.
        paid(RechargeDetailActivity.ALIPAY, EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_ALIPTY, tradeNo);
    }

    @Override
    public void onError() {
        ToastUtil.showShort(this, getString(R.string.mine_rechargenewactivity_unpaid));
    }

    /** UnionPay's answer: "success", "fail" or "cancel" in pay_result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, and a missing data intent, are ignored.
        if (requestCode != UPPayAssistEx.REQUEST_CODE || data == null) {
            return;
        }
        // Compared without regard to case; 'fail', 'cancel' or a missing pay_result all show the
        // unpaid message.
        if ("success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
            // No separate trade number is read here, so mOrderId is also sent as the platform
            // order.
            paid(RechargeDetailActivity.UNIONPAY, EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_UPPAY, mOrderId);
        } else {
            ToastUtil.showShort(this, getString(R.string.mine_rechargenewactivity_unpaid));
        }
    }
}
