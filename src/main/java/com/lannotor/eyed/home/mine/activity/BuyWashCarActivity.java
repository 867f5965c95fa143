/*
 * Loads the purchasable cards from HttpSmallUtils.getSysCardInfo into a two-column grid, lets the
 * user pick one card, and pays for it by one of two methods. Tapping a card sets the shared fields
 * money and cardCode, and pay() refuses to start until money is non-empty. The checked box decides
 * the payment path. aliPay fetches an order string, runs PayTask.payV2 on a new thread and posts
 * the result map to MyHandler on the main thread. catPay posts the purchase to ddmPay and reads a
 * flag from the reply. Either success finishes this screen and opens MineWashCardActivity.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.adapter.BuyWashCardInfoAdapter;
import com.lannotor.eyed.home.mine.entity.PayResult;
import com.lannotor.eyed.home.mine.entity.WashCardInfo;
import com.lannotor.eyed.home.mine.entity.WashCardoOrderInfo;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：购买洗车卡
 */
public class BuyWashCarActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "BuyWashCarActivity";
    /**
     * Used as Message.what, so MyHandler can tell a payment result apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created while the activity is constructed, so the no-argument Handler constructor binds it
     * to that thread's Looper, which is the main thread; payment results posted from the worker
     * thread are therefore handled on the UI thread.
     */
    private MyHandler handler = new MyHandler(this);
    @BindView(R.id.ry_Card)
    RecyclerView ryCard;
    private BuyWashCardInfoAdapter washInfoAdapter;
    @BindView(R.id.check_alipay)
    CheckBox checkAlipay;
    /**
     * Bound to the check_unionpay box; togglePayType(1) checks it, and any pay with checkAlipay
     * unchecked goes through catPay.
     */
    @BindView(R.id.check_unionpay)
    CheckBox checkDDcat;
    private DataLoadFailedView failedView;
    @BindView(R.id.rl_pay)
    LinearLayout llPayp;
    /**
     * Set by onItemClick to the selected card's code, or "" when the selection is cleared; it
     * stays null until the first tap.
     */
    private String cardCode;
    /**
     * Price of the selected card, used by pay() as the "something is selected" test: null before
     * any tap and "" after deselecting both count as nothing chosen.
     */
    private String money;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, BuyWashCarActivity.class));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_bywashcar;
    }


    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil) {
        ryCard.setLayoutManager(new GridLayoutManager(this, 2));
        washInfoAdapter = new BuyWashCardInfoAdapter();
        ryCard.setAdapter(washInfoAdapter);
        washInfoAdapter.setOnItemClickListener(this);
        // Built here but only attached to the adapter as its empty view when loading fails with a
        // network error.
        failedView = new DataLoadFailedView(this);
        failedView.setVisibility(View.VISIBLE);
        getData();
    }


    private void getData() {
        showWaitLoading();
        HttpSmallUtils.getSysCardInfo(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "result " + result);
                try {
                    JSONObject res = new JSONObject(result);
                    // Expected reply: a boolean success, plus a data object holding an int flag, a
                    // msg and a nested data array; flag 1 means the array holds the cards.
                    if (res.getBoolean("success")) {
                        // The pay bar is shown as soon as success is true, before flag is checked.
                        llPayp.setVisibility(View.VISIBLE);
                        JSONObject data = res.getJSONObject("data");
                        if (data.getInt("flag") == 1) {
                            List<WashCardInfo> infoList = new ArrayList<>();
                            JSONArray array = data.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each array element is turned back into a JSON string and parsed
                                // by Gson into a WashCardInfo.
                                WashCardInfo info = GsonUtil.jsonToBean(object.toString(), WashCardInfo.class);
                                infoList.add(info);
                            }
                            // Replaces the adapter's whole list with the freshly parsed cards.
                            washInfoAdapter.setNewData(infoList);
                        } else {
                            showToast(data.getString("msg"));
                        }

                    } else {
                        showToast(res.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex) {
                hideWaitLoading();
                // Hides the pay bar so nothing can be bought while the card list failed to load.
                llPayp.setVisibility(View.GONE);
                LogUtil.i(TAG, "error " + ex.toString());
                // Only a network exception gets the reload view; JSON and other exceptions are
                // left with no visible change.
                ExceptionUtils.handleException(ex, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealNetException() {
//显示没有网络时的View
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadBtnText("重新加载", R.color.APP_color);
                        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reloading re-enters getData, which shows the loading indicator
                                // again and repeats the whole request.
                                getData();
                            }
                        });
//设置空布局
                        washInfoAdapter.setEmptyView(failedView);
                    }

                    @Override
                    public void dealJSONException() {

                    }

                    @Override
                    public void dealOtherException() {

                    }
                });
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
            }
        });
    }

    @OnClick({R.id.layout_alipay, R.id.layout_union, R.id.activity_login_btn_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_alipay:
                togglePayType(0);
                break;

            case R.id.layout_union:
                togglePayType(1);
                break;
            case R.id.activity_login_btn_text:
                pay();
                break;
        }
    }

    private void pay() {
        if (TextUtils.isEmpty(money)) {
            showToast("请选择洗车卡");
            return;
        }
        showWaitLoading();
        // Any state where checkAlipay is not checked, including neither box checked, falls through
        // to catPay; the loading indicator is dismissed by that path's callbacks.
        if (checkAlipay.isChecked()) {
            aliPay();
        } else {
            catPay();
        }
    }

    private void aliPay() {
        // Sends the selected price and card code; the reply is parsed whole into
        // WashCardoOrderInfo.
        HttpSmallUtils.getWashCardShopInfo(money, cardCode, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "zf订单信息result " + result);
                final WashCardoOrderInfo cardoOrderInfo = GsonUtil.jsonToBean(result, WashCardoOrderInfo.class);
                // A reply with success false starts no payment, and onFinished still hides the
                // loading indicator.
                if (cardoOrderInfo.isSuccess()) {
                    // payV2 returns only after the payment flow ends, so it runs on its own thread
                    // and hands its result map to the handler instead of touching views.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(BuyWashCarActivity.this);
                            // The order string comes from the server reply's data.result; the
                            // returned map is what PayResult unpacks in handleMessage.
                            Map<String, String> result = alipay.payV2(cardoOrderInfo.getData().getResult(), true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "zf订单信息error  " + ex.toString());
                ExceptionUtils.handleException(ex);
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
            }
        });
    }

    /**
     * An inner class, so it calls the enclosing activity's showToast, finish and start methods
     * directly.
     */
    private class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.i(TAG, "pay " + payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // The current screen is closed and the card list screen opened, so Back
                        // does not return to the purchase page.
                        finish();
                        MineWashCardActivity.start(BuyWashCarActivity.this);
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
            }
        }
    }

    private void catPay() {
        HttpSmallUtils.ddmPay(money, cardCode, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                hideWaitLoading();
                LogUtil.i(TAG, "ddPay result " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        JSONObject data = object.optJSONObject("data");
                        // Unlike getData, flag is compared here as the string "1".
                        if (data.getString("flag").equals("1")) {
                            showToast(data.getString("msg"));
                            // Broadcasts a purchase-success event so other screens holding card
                            // data can refresh.
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WALLET_SMALLWASH_SUCCESSFUL));
                            finish();
                            MineWashCardActivity.start(BuyWashCarActivity.this);
                        } else {
                            showToast(data.getString("msg"));
                        }
                    } else {
                        // optString returns "" when msg is missing, instead of throwing.
                        showToast(object.optString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex) {
                hideWaitLoading();
                ExceptionUtils.handleException(ex);
                LogUtil.i(TAG, "ddpay error " + ex.toString());
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
            }
        });
    }

    /**
     * Keeps the two payment boxes mutually exclusive: 0 selects the checkAlipay box, 1 the
     * checkDDcat box, and any other value changes neither.
     */
    private void togglePayType(int type) {
        switch (type) {
            case 0:
                checkAlipay.setChecked(true);
                checkDDcat.setChecked(false);
                break;
            case 1:
                checkDDcat.setChecked(true);
                checkAlipay.setChecked(false);
                break;
            case 3:
                break;
        }
    }

    /**
     * Single-selection toggle over every item. Example: cards 0, 1 and 2 with 1 selected; tapping
     * 1 deselects it and sets money and cardCode to "", while tapping 2 selects 2, clears 1 and
     * takes 2's price and code.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            WashCardInfo info = (WashCardInfo) adapter.getItem(i);
            if (i == position) {
                info.setSelected(!info.isSelected());
                money = info.isSelected() ? info.getPrice() : "";
                cardCode = info.isSelected() ? info.getCode() : "";
            } else {
                info.setSelected(false);
            }
        }
        // A full refresh is used because up to two rows, the old and the new selection, change.
        adapter.notifyDataSetChanged();
    }

}
