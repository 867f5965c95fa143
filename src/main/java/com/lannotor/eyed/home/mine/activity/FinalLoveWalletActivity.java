/*
 * Shows a wallet screen with a total balance plus wash, parking and combined balances, and routes
 * taps to recharge, transaction detail, ad and wash or parking screens. On creation it finds its
 * views, registers with the event bus, then requests balances and discount flags. Balance replies
 * arrive as integers, are divided by 100, cached in SharedPreferences and drawn with a grouped
 * two-decimal format. Tapping the wash or parking row checks a cached car flag, requests the bound
 * plates if the flag is unknown, fetches a per-type partner id if none is cached, and opens the
 * target screen. Recharge and payment success events re-run the balance request.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseActivity's onCreateMethod and onDestroyMethod hooks and is passed as the click
 * listener (setOnClickListener(this)) for the buttons, rows, eye toggle and ad image, so all those
 * taps arrive in onClick.
 */
public class FinalLoveWalletActivity extends BaseActivity {

    /**
     * Recharge type codes that onClick passes to RechargeNewActivity.start, one for each of the
     * three recharge buttons.
     */
    public static final int RECHARGE_TYPE_MAO = 1;
    public static final int RECHARGE_TYPE_WASH = 2;
    public static final int RECHARGE_TYPE_STOP = 3;
    private static final String TAG = FinalLoveWalletActivity.class.getSimpleName();
    private Button mBtn_Recharge_Mao, mBtn_Recharge_Wash, mBtn_Recharge_Parking;
    private MainCommonToolBar mToolBar;
    private ImageView mImg_Toggle;
    // 余额总计信息
    private TextView mTextMoney;
    /**
     * Each amount is the server's integer field divided by 100, so 12345 is held as 123.45.
     * getMoney resets all four to 0 before parsing, and onError sets them to 0.
     */
    private double mMoneySum;
    private ImageView mAdImg;
    // 洗车信息
    private RelativeLayout mWashCar;
    private TextView mWashMoney;
    private double mWashingMoney;
    // 停车信息
    private RelativeLayout mStopCar;
    private TextView mTvParkingMoney;
    private double mParkingMoney;
    // 余额和洗停车列表
    private TextView mTvAllMoney;
    private double mAllMoney;
    // 优惠信息
    private ImageView mImg_Mao_Discount;
    private RelativeLayout mLayout_Wash_Discount;
    private RelativeLayout mLayout_Stop_Discount;
    private CancelFocusDialog mCancelDialog;
    private WaitingDataDialog mWaitingDialog;
    /**
     * Only the first getMoney call shows the waiting dialog. Later refreshes from events run
     * without it, and their onFinished still calls closeWaitingDialog, which does nothing when the
     * dialog is not showing.
     */
    private boolean mIsFirst = true;
    /**
     * Affects only mTextMoney. Wash, parking and combined amounts are always shown in full.
     * toggleMoney flips this flag and saves it under wallet_toggle.
     */
    private boolean isMoneyShow = true;
    private String mMoneyHidden = "****";

    // 停/洗
    private static final String STOPCAR = "small_parking";
    /**
     * Type strings passed to getSmallCarUserId. They also choose the SharedPreferences key for the
     * partner id and which screen opens.
     */
    private static final String WASHCAR = "small_wash";
    /**
     * Groups thousands and always prints two decimals. For example, 1234567.8 becomes
     * "1,234,567.80" and 0 becomes "0.00".
     */
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");

    public static void start(Context context) {
        context.startActivity(new Intent(context, FinalLoveWalletActivity.class));
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp,FragmentManager fragmentManager, Bundle savedInstanceState) {
        // initView must run before setListener and before the two requests, because those use the
        // views it finds. The network callbacks write into mTextMoney and the discount views.
        setContentView(R.layout.activity_love_wallet_final);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.white);
        initView();
        initAd();
        setListener();
        getMoney();
        getDiscount();
    }

    private void initView() {
        // Paired with unregister in onDestroyMethod. While registered, onEventMainThread receives
        // UpdateEvent posts.
        EventBusUtils.register(this);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);

        mToolBar.setThreeMenuResource(R.drawable.mine_wallet_icon_tran);
        mToolBar.toggleThreeMenu(true);

        mTextMoney = (TextView) findViewById(R.id.text_money);

        // 洗车
        mWashCar = (RelativeLayout) findViewById(R.id.layout_wash);
        mStopCar = (RelativeLayout) findViewById(R.id.layout_parking);
        mWashMoney = (TextView) findViewById(R.id.text_wash);
        mTvAllMoney = (TextView) findViewById(R.id.text_allmoney);
        mTvParkingMoney = (TextView) findViewById(R.id.text_parking);
        mImg_Mao_Discount = (ImageView) findViewById(R.id.img_diandianmao_discount);
        mLayout_Wash_Discount = (RelativeLayout) findViewById(R.id.layout_wash_discount);
        mLayout_Stop_Discount = (RelativeLayout) findViewById(R.id.layout_stop_discount);
        mBtn_Recharge_Mao = (Button) findViewById(R.id.btn_recharge_diandianmao);
        mBtn_Recharge_Wash = (Button) findViewById(R.id.btn_recharge_wash);
        mBtn_Recharge_Parking = (Button) findViewById(R.id.btn_recharge_parking);

        mImg_Toggle = (ImageView) findViewById(R.id.img_toggle);
        isMoneyShow = (boolean) SharedPreferencesUtil.getInstance().get(this, "wallet_toggle", true);
        // 无论真假都开启
        isMoneyShow = true;

        // The _h eye icon is used while the total is visible and the _n icon while it is masked.
        // toggleMoney keeps the icon in step.
        mImg_Toggle.setImageResource(isMoneyShow ? R.drawable.mine_wallet_icon_eye_h : R.drawable.mine_wallet_icon_eye_n);
    }

    private void setListener() {
        mWashCar.setOnClickListener(this);
        mBtn_Recharge_Mao.setOnClickListener(this);
        mBtn_Recharge_Wash.setOnClickListener(this);
        mBtn_Recharge_Parking.setOnClickListener(this);
        mStopCar.setOnClickListener(this);
        mImg_Toggle.setOnClickListener(this);

        // The toolbar's third menu item opens the transaction detail list.
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                TransactionDetailActivity.start(FinalLoveWalletActivity.this);
            }
        });
    }

    private void initAd() {
        mAdImg = (ImageView) findViewById(R.id.ad_img);
        mAdImg.setOnClickListener(this);
        // The image fills the parent's width, and its height is set so the image keeps its
        // 1125:342 shape. On a 1080-pixel-wide screen, 1080 * 342 / 1125 = 328.32, which the int
        // cast truncates to 328.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 原图之比为1125 * 342
        params.height = (int) (ScreenUtil.getWidth(this) * 342.0 / 1125.0);
        // Pins the ad to the bottom of its RelativeLayout parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdImg.setLayoutParams(params);
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
    }

    @Override
    protected void onStopMethod() {
        super.onStopMethod();
    }

    /**
     * 请求余额
     */
    private void getMoney() {
        if (mIsFirst){
            showWaitingDialog();
            mIsFirst = false;
        }
        HttpMineUtils.getUserBalance(new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "getmoneyresult==" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // All four amounts are zeroed before the code check, so a reply without
                        // the "0000" code still renders 0.00 everywhere instead of older values.
                        mMoneySum = 0;
                        mWashingMoney = 0;
                        mParkingMoney = 0;
                        mAllMoney = 0;
                        if (code.equals("0000")) {
                            JSONObject data = jsonObject.optJSONObject("result");
                            // optInt defaults a missing field to 0, giving 0.00. Dividing by 100.0
                            // rather than 100 keeps the fraction: totalMoney 250 becomes 2.50,
                            // whereas integer division would give 2.
                            mMoneySum = data.optInt("remainingMoney", 0) / 100.0;
                            mWashingMoney = data.optInt("washingMoney", 0) / 100.0;
                            mParkingMoney = data.optInt("parkingMoney", 0) / 100.0;
                            mAllMoney = data.optInt("totalMoney", 0) / 100.0;
                            // 保存余额到sp
                            SharedPreferencesUtil.getInstance().put(FinalLoveWalletActivity.this, "wallet_balance", mMoneySum);
                            SharedPreferencesUtil.getInstance().put(FinalLoveWalletActivity.this, "wash_money", mWashingMoney);
                            SharedPreferencesUtil.getInstance().put(FinalLoveWalletActivity.this, "park_money", mParkingMoney);
                            SharedPreferencesUtil.getInstance().put(FinalLoveWalletActivity.this, "wallet_all_money", mAllMoney);
                        } else {
                            // getString throws JSONException when msg is absent. The catch below
                            // handles that, and in that case the text updates after it are
                            // skipped.
                            ToastUtil.showShort(FinalLoveWalletActivity.this, jsonObject.getString("msg"));
                        }

                        // 设置余额
                        mTextMoney.setText(isMoneyShow ? mDf.format(mMoneySum) : mMoneyHidden);

                        // 设置洗车余额
                        mWashMoney.setText(mDf.format(mWashingMoney));

                        // 设置停车余额
                        mTvParkingMoney.setText(mDf.format(mParkingMoney));

                        // 设置汇总
                        mTvAllMoney.setText(mDf.format(mAllMoney));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body only shows a toast and leaves the views as they were.
                    ToastUtil.showShort(FinalLoveWalletActivity.this, getString(R.string.common_server_exception));
                }
            }

            // On a request error, all four amounts are set to 0 and rendered as 0.00. The total
            // still respects the mask setting.
            @Override
            public void onError(Throwable ex) {
                // 出现异常将余额都设置为0
                mMoneySum = 0;
                // 设置余额
                mTextMoney.setText(isMoneyShow ? mDf.format(mMoneySum) : mMoneyHidden);
                // 将洗车余额设置为0
                mWashingMoney = 0;
                mWashMoney.setText(mDf.format(mWashingMoney));
                // 将停车余额设置为0
                mParkingMoney = 0;
                mTvParkingMoney.setText(mDf.format(mParkingMoney));
                // 将全部余额设置为0
                mAllMoney = 0;
                mTvAllMoney.setText(mDf.format(mAllMoney));

            }

            @Override
            public void onFinished() {
                // Dismisses the dialog shown on the first call. closeWaitingDialog checks for null
                // and isShowing, so calls after the first do nothing.
                closeWaitingDialog();
            }
        });
    }

    /**
     * 请求打折信息
     */
    private void getDiscount() {
        // Shows or hides the three discount badges from the balanceOffer, washingOffer and
        // parkingOffer flags. optBoolean returns false for a missing key, which hides that badge.
        // Errors and non-"0000" codes leave the badges with their layout visibility.
        HttpMineUtils.getRechargeDiscount(new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "getmoneydiscount==" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optString("code").equals("0000")) {
                            JSONObject data = jsonObject.optJSONObject("result");
                            mImg_Mao_Discount.setVisibility(data.optBoolean("balanceOffer") ? View.VISIBLE : View.GONE);
                            mLayout_Wash_Discount.setVisibility(data.optBoolean("washingOffer") ? View.VISIBLE : View.GONE);
                            mLayout_Stop_Discount.setVisibility(data.optBoolean("parkingOffer") ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtil.showShort(FinalLoveWalletActivity.this, jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(FinalLoveWalletActivity.this, getString(R.string.common_server_exception));
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "getmoneydiscountonError" + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.i(TAG, "getmoneydiscountononFinished");
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. Recharge buttons open RechargeNewActivity with a type code, and
        // the wash and parking rows go through judgeHasCar.
        switch (view.getId()) {
            case R.id.btn_recharge_diandianmao:     // 充值
                RechargeNewActivity.start(this, RECHARGE_TYPE_MAO);
                break;
            case R.id.btn_recharge_wash:
                RechargeNewActivity.start(this, RECHARGE_TYPE_WASH);
                break;
            case R.id.btn_recharge_parking:
                RechargeNewActivity.start(this, RECHARGE_TYPE_STOP);
                break;
            case R.id.img_toggle:       // 金额显示或隐藏
                toggleMoney();
                break;
            case R.id.layout_wash:      // 洗车
                judgeHasCar(WASHCAR);
                break;
            case R.id.layout_parking:   // 停车
                judgeHasCar(STOPCAR);
                break;
            case R.id.ad_img:       // 广告
                // Opens ProtocolActivity with the key "ad_content".
                ProtocolActivity.start(this, "ad_content");
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否绑定的车牌
     * @param type
     */
    private void judgeHasCar(String type) {
        // The cached flag is 0 (the default) while unknown, 1 when getBindCar saw a non-empty
        // plate list, and 2 when it saw none. Any other value does nothing.
        int flag = (int) SharedPreferencesUtil.getInstance().get(this, "harcar", 0);
        LogUtil.i(TAG, "flag==" + flag);
        switch (flag) {
            case 0:
                LogUtil.i(TAG, "不确定有没有车");
                // getBindCar stores 1 or 2 and then calls judgeHasCar again, so this path runs at
                // most one plate request before reaching case 1 or 2.
                getBindCar(type);
                break;
            case 1:
                LogUtil.i(TAG, "有车");
                if (type.equals(WASHCAR)) {
                    // If a partner id is cached, the screen opens at once. Otherwise getCarId
                    // fetches the id, and its listener stores the id and opens the screen.
                    if (!TextUtils.isEmpty((String) SharedPreferencesUtil.getInstance().get(this, "wash_car_userid", ""))) {
                        FinalSmallWashCarActivity.start(FinalLoveWalletActivity.this);
                    } else {
                        getCarId(WASHCAR, true);
                    }
                }
                if (type.equals(STOPCAR)) {
                    if (!TextUtils.isEmpty((String) SharedPreferencesUtil.getInstance().get(this, "stop_car_userid", ""))) {
                        FinalSmallStopCarActivity.start(FinalLoveWalletActivity.this);
                    } else {
                        getCarId(STOPCAR, true);
                    }
                }
                break;
            case 2:
                LogUtil.i(TAG, "无车");
                // With no bound plate, the user is offered a dialog that leads to plate binding.
                showBindDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 添加绑定车牌dialog
     */
    private void showBindDialog() {
        // The dialog is created once and reused. Its content, button text and both listeners are
        // set again on each call.
        if (mCancelDialog == null){
            mCancelDialog = new CancelFocusDialog(this);
        }
        mCancelDialog.setContent(getString(R.string.lovecar_bind_plate_hint));
        mCancelDialog.setRightTv(getString(R.string.lovecar_bind));
        mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming opens the car binding screen and closes the dialog.
                SmallLoveCarActivity.start(FinalLoveWalletActivity.this);
                mCancelDialog.dismiss();
            }
        });
        mCancelDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancelDialog.dismiss();
            }
        });
        mCancelDialog.show();
    }

    /**
     * 网络请求获取绑定的车牌数目
     * @param type small_wash / small_parking
     */
    private void getBindCar(final String type) {
        // When offline, only a toast is shown, with no waiting dialog and no request.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "getBindePlate==" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("0000")) {
                                JSONArray data = jsonObject.optJSONArray("result");
                                // A null or empty result array stores flag 2, and any entry stores
                                // flag 1. judgeHasCar(type) then reruns with the new flag.
                                if (data != null && data.length() != 0) {
                                    // 有车
                                    SharedPreferencesUtil.getInstance().put(FinalLoveWalletActivity.this, "harcar", 1);
                                } else {
                                    // 无车
                                    SharedPreferencesUtil.getInstance().put(FinalLoveWalletActivity.this, "harcar", 2);
                                }
                                // 判断是否有车
                                judgeHasCar(type);
                            } else {
                                ToastUtil.showShort(FinalLoveWalletActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(FinalLoveWalletActivity.this, getString(R.string.common_server_exception));
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Network errors only show a toast. The flag stays 0, so the next tap retries
                    // the request.
                    ToastUtil.showShort(FinalLoveWalletActivity.this, getString(R.string.common_server_exception));
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 根据停收车请求车牌userid
     * @param type
     */
    private void getCarId(String type, boolean judgeType) {
        // The waiting dialog shown here is closed in MyOnHttpResultListener.onFinished.
        showWaitingDialog();
        HttpSmallUtils.getSmallCarUserId(type, new MyOnHttpResultListener(type,judgeType));
    }

    /**
     * 显示或隐藏金额
     */
    private void toggleMoney() {
        // Flips the visibility state, saves it under wallet_toggle, then redraws the total and the
        // eye icon from the current mMoneySum without a new request.
        isMoneyShow = !isMoneyShow;
        SharedPreferencesUtil.getInstance().put(this, "wallet_toggle", isMoneyShow);
        mTextMoney.setText(isMoneyShow ? mDf.format(mMoneySum) : mMoneyHidden);
        mImg_Toggle.setImageResource(isMoneyShow ? R.drawable.mine_wallet_icon_eye_h : R.drawable.mine_wallet_icon_eye_n);
    }

    /**
     * 订阅刷新钱包
     * @param event
     */
    public void onEventMainThread(UpdateEvent event) {
        // Six recharge and payment success codes re-request balances. Since mIsFirst is already
        // false, no waiting dialog appears. Other codes are ignored.
        int code = event.getCode();
        switch (code) {
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_ALIPTY:
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_UPPAY:
            case EventBusUtils.EventCode.WALLET_SMALLPAY_SUCCESSFUL:
            case EventBusUtils.EventCode.WALLET_SMALLWASH_SUCCESSFUL:
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_WXPTY:
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_LONG:
                // 重新获取钱包余额
                getMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the partner id reply for one type. It stores partnerId under the type's key so
     * judgeHasCar can open the screen directly next time, then opens the matching screen.
     */
    private class MyOnHttpResultListener implements OnHttpResultListener<String> {
        private String mSmallType;

        private boolean mHasCar;
        public MyOnHttpResultListener(String smallType ,boolean hasCar){
            mSmallType = smallType;
            mHasCar = hasCar;
        }

        @Override
        public void onSuccess(String response) {
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, mSmallType.equals(STOPCAR) ? "停车userid==" + response : "洗车userid==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("code").equals("0000")) {
                        JSONObject data = jsonObject.optJSONObject("result");
                        // STOPCAR maps to stop_car_userid, WASHCAR to wash_car_userid, and any
                        // other type to "other". optString turns a missing partnerId into an empty
                        // string.
                        SharedPreferencesUtil.getInstance().put(FinalLoveWalletActivity.this,
                                (mSmallType.equals(STOPCAR)) ? "stop_car_userid" : mSmallType.equals(WASHCAR) ? "wash_car_userid" : "other",
                                data.optString("partnerId"));
                        // Only the two known types open a screen. Any other type stores the id and
                        // opens nothing.
                        switch (mSmallType){
                            case STOPCAR:
                                FinalSmallStopCarActivity.start(FinalLoveWalletActivity.this);
                                break;
                            case WASHCAR:
                                FinalSmallWashCarActivity.start(FinalLoveWalletActivity.this);
                                break;
                        }
                    } else {
                        ToastUtil.showShort(FinalLoveWalletActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Request errors are passed to ExceptionUtils without any message from this screen.
            ExceptionUtils.handleException(ex);
        }

        @Override
        public void onFinished() {
            closeWaitingDialog();
        }
    }

    /**
     * 关闭等待对话框
     */
    private void closeWaitingDialog() {
        // The null and isShowing checks make this safe to call when the dialog was never created
        // or already closed.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 显示等待对话框
     */
    private void  showWaitingDialog() {
        // The dialog is created on first use and reused afterwards.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregisters so event posts stop reaching this activity once it is destroyed.
        EventBusUtils.unregister(this);
    }
}
