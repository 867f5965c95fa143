/*
 * Shows the user's wallet. On creation it fetches the balance breakdown from the server, writes
 * the four amounts (sent as integer cents and shown as currency) into text views and shared
 * preferences, and offers a toggle that masks the main balance with asterisks. Taps on the parking
 * and washing entries go through judgeHasCar, which reads a cached plate flag from shared
 * preferences. When the flag is unknown it asks the server and re-enters itself with the answer,
 * then opens the matching service screen, fetches a partnerId first, or offers a bind-plate
 * dialog. The activity registers with the event bus in initView and unregisters in
 * onDestroyMethod; the listed wallet event codes trigger a fresh balance request, and one lazily
 * created waiting dialog is shared by every request.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.AdPagerAdapter;
import com.lannotor.eyed.home.mine.entity.Banner;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.view.CycleViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveWalletActivity extends BaseActivity {
    /**
     * Service type strings sent to the server when fetching a partnerId; they also pick which
     * preference key the result is stored under and which screen opens next.
     */
    private static final String WASHCAR = "small_wash";
    private static final String STOPCAR = "small_parking";
    private static final String TAG = LoveWalletActivity.class.getSimpleName();
    /**
     * Only the first balance request shows the waiting dialog; later requests triggered by events
     * refresh the amounts without it.
     */
    private boolean mIsFirst = true;
    /**
     * Opens this screen from the given context with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoveWalletActivity.class);
        context.startActivity(starter);
    }

    private MainCommonToolBar mToolBar;
    private CycleViewPager mPager;
    private AdPagerAdapter mPagerAdapter;
    private ImageView mAdImg;
    private TextView mTvHint;
    private TextView mTextMoney;
    private TextView mWashCar;
    private TextView mStopCar;
    private TextView mCharge;
    private TextView mWashMoney;
    private TextView mTvAllMoney;
    private TextView mTvParkingMoney;
    private Button mBtn_Recharge;
    private ImageView mImg_Toggle;

    private WaitingDataDialog mWaitingDialog;//正在加载窗

    private boolean isMoneyShow = true;
    /**
     * Text shown in place of the main balance while it is masked.
     */
    private String mMoneyHidden = "****";
    /**
     * Amounts in currency units, already divided by 100 from the server's integers; all four are
     * reset to zero before each parse and on error.
     */
    private double mWashingMoney;
    private double mParkingMoney;
    private double mAllMoney;
    private double mMoneySum;
    private CancelFocusDialog mCancelDialog;
    /**
     * Grouped thousands with exactly two decimals, e.g. 1234567.5 formats as 1,234,567.50 and 0 as
     * 0.00.
     */
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");
    private List<Banner> mAdList = new ArrayList<>();

    @Override
    protected void onCreateMethod(SharedPreferencesUtil shared, FragmentManager fm, Bundle savedInstanceState) {
        // Views must be looked up before listeners are attached and before getMoney, whose
        // callbacks write into mTextMoney and the other amount views.
        setContentView(R.layout.activity_love_wallet);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        initAd();
        setListener();
        getMoney();
    }

    private void initView() {
        // Paired with the unregister in onDestroyMethod; onEventMainThread only receives events
        // between the two calls.
        EventBusUtils.register(this);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setThreeMenuResource(R.drawable.mine_wallet_icon_tran);
        mToolBar.toggleThreeMenu(true);

        mTvHint = (TextView) findViewById(R.id.text_hint);
        mTextMoney = (TextView) findViewById(R.id.text_money);
        mWashCar = (TextView) findViewById(R.id.my_washcar);
        mStopCar = (TextView) findViewById(R.id.my_stopcar);
        mCharge = (TextView) findViewById(R.id.text_charge);
        mWashMoney = (TextView) findViewById(R.id.text_wash);
        mTvAllMoney = (TextView) findViewById(R.id.text_allmoney);
        mTvParkingMoney = (TextView) findViewById(R.id.text_parking);
        mBtn_Recharge = (Button) findViewById(R.id.btn_recharge);
        mImg_Toggle = (ImageView) findViewById(R.id.img_toggle);
        isMoneyShow = (boolean) SharedPreferencesUtil.getInstance().get(this, "wallet_toggle", true);
        isMoneyShow = true;
        // The eye icon mirrors isMoneyShow, which toggleMoney later flips along with the icon.
        mImg_Toggle.setImageResource(isMoneyShow ? R.drawable.mine_wallet_icon_eye_h : R.drawable.mine_wallet_icon_eye_n);
    }

    private void setListener() {
        mWashCar.setOnClickListener(this);
        mCharge.setOnClickListener(this);
        mBtn_Recharge.setOnClickListener(this);
        mStopCar.setOnClickListener(this);
        mImg_Toggle.setOnClickListener(this);
        mTvHint.setOnClickListener(this);
        // The third toolbar menu opens the transaction detail screen.
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                TransactionDetailActivity.start(LoveWalletActivity.this);
            }
        });
    }

    private void initAd() {
        mPager = (CycleViewPager) findViewById(R.id.viewpager);
        mAdImg = (ImageView) findViewById(R.id.ad_img);
        // The click goes through onClick, which opens the protocol screen with the ad_content key.
        mAdImg.setOnClickListener(this);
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
        if (mIsFirst) {
            showWaitingDialog();
            mIsFirst = false;
        }
        // The server sends integer amounts that are each divided by 100, so remainingMoney 1234500
        // becomes 12345.0 and displays as 12,345.00.
        HttpMineUtils.getUserBalance(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "getmoneyresult==" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        // All four amounts are zeroed before the code check, so a response whose
                        // code is not 0000 still displays 0.00 rather than the previous values.
                        mMoneySum = 0.00;
                        mWashingMoney = 0.00;
                        mParkingMoney = 0.00;
                        mAllMoney = 0.00;
                        if (code.equals("0000")) {
                            JSONObject result2 = jsonObject.optJSONObject("result");
                            // Missing keys read as 0 through optInt; washingMoney 500, for
                            // example, gives 5.00.
                            mMoneySum = (double) result2.optInt("remainingMoney", 0) / 100.00;
                            mWashingMoney = (double) result2.optInt("washingMoney", 0) / 100.00;
                            mParkingMoney = (double) result2.optInt("parkingMoney", 0) / 100.00;
                            mAllMoney = (double) result2.optInt("totalMoney", 0) / 100.00;
                            // The parsed amounts are also cached in shared preferences under
                            // wallet_balance, wash_money, park_money and wallet_all_money.
                            SharedPreferencesUtil.getInstance().put(LoveWalletActivity.this, "wallet_balance", mMoneySum);
                            SharedPreferencesUtil.getInstance().put(LoveWalletActivity.this, "wash_money", mWashingMoney);
                            SharedPreferencesUtil.getInstance().put(LoveWalletActivity.this, "park_money", mParkingMoney);
                            SharedPreferencesUtil.getInstance().put(LoveWalletActivity.this, "wallet_all_money", mAllMoney);
                        } else {
                            // getString throws when msg is absent, which jumps to the catch and
                            // leaves the text views unchanged.
                            ToastUtil.showShort(LoveWalletActivity.this, jsonObject.getString("msg"));
                        }
                        // Only the main balance honours the mask; the three sub-amounts are always
                        // shown in full.
                        mTextMoney.setText(isMoneyShow ? (mDf.format(mMoneySum)) : mMoneyHidden);
                        mWashMoney.setText(mDf.format(mWashingMoney));
                        mTvParkingMoney.setText(mDf.format(mParkingMoney));
                        mTvAllMoney.setText(mDf.format(mAllMoney));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    ToastUtil.showShort(LoveWalletActivity.this, "服务器异常!");
            }
            @Override
            public void onError(Throwable error) {
                // On a failed request every amount and its view is reset to 0.00, with the main
                // balance still respecting the mask.
                mMoneySum = 0.00;
                mTextMoney.setText(isMoneyShow ? (mDf.format(mMoneySum)) : mMoneyHidden);
                mWashingMoney = 0.00;
                mWashMoney.setText(mDf.format(mWashingMoney));
                mParkingMoney = 0.00;
                mTvParkingMoney.setText(mDf.format(mParkingMoney));
                mAllMoney = 0.00;
                mTvAllMoney.setText(mDf.format(mAllMoney));
            }
            @Override
            public void onFinished() {
                // closeWaitingDialog checks the dialog first, so this is harmless for later
                // requests that never showed it.
                closeWaitingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The recharge button has a listener but no case here, so its clicks fall to default.
        switch (v.getId()) {
            case R.id.img_toggle:
                toggleMoney();
                break;
            case R.id.text_hint:
                WalletExplaintationActivity.start(this);
                break;
            case R.id.my_stopcar:
                judgeHasCar(STOPCAR);
                break;
            case R.id.my_washcar:
                judgeHasCar(WASHCAR);
                break;
            case R.id.text_charge:
                ToastUtil.showShort(this, "敬请期待!");
                break;
            case R.id.ad_img:
                ProtocolActivity.start(this, "ad_content");
                break;
            default:
                break;
        }
    }

    // 判断是否有车牌
    private void judgeHasCar(String type) {
        // The harcar flag reads 0 when unknown (the default), 1 when a plate is bound and 2 when
        // none; in this class only getBindCar writes 1 or 2.
        int flag = (int) SharedPreferencesUtil.getInstance().get(this, "harcar", 0);
        LogUtil.i(TAG, "flag==" + flag);
        switch (flag) {
            case 0://不确定有车没
                LogUtil.i(TAG, "不确定有没有车");
                getBindCar(type);
                break;
            case 1://有车
                LogUtil.i(TAG, "有车");
                // With a plate, a non-empty partnerId cached under wash_car_userid or
                // stop_car_userid opens the service screen at once; otherwise getCarId fetches and
                // stores it, then opens the screen on success.
                if (type.equals(WASHCAR)) {
                    String washUserId = (String) SharedPreferencesUtil.getInstance().get(this, "wash_car_userid", "");
                    if (!TextUtils.isEmpty(washUserId))
                        FinalSmallWashCarActivity.start(this);
                    else
                        getCarId(WASHCAR, true);
                }
                if (type.equals(STOPCAR)) {
                    String stopUserId = (String) SharedPreferencesUtil.getInstance().get(this, "stop_car_userid", "");
                    if (!TextUtils.isEmpty(stopUserId))
                        FinalSmallStopCarActivity.start(this);
                    else
                        getCarId(STOPCAR, true);
                }
                break;
            case 2:
                LogUtil.i(TAG, "无车");
                showBindDialog();
                break;
            default:
                break;
        }
    }

    //去绑定车牌
    private void showBindDialog() {
        // The dialog is created once and reused, with its text and both listeners set again on
        // every call.
        if (mCancelDialog == null)
            mCancelDialog = new CancelFocusDialog(this);
        mCancelDialog.setContent("您暂未绑定车牌，是否去绑定车牌？");
        mCancelDialog.setRightTv("绑定");
        mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming opens the plate-binding screen, then closes the dialog.
                SmallLoveCarActivity.start(LoveWalletActivity.this);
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
     * 网络请求判断是否有绑定过的车牌
     * @param type
     */
    private void getBindCar(String type) {
        // Without a connection only a toast appears and the flag stays 0, so the next tap asks the
        // server again.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "getBindePlate==" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            if (code.equals("0000")) {
                                JSONArray resultMsg = jsonObject.optJSONArray("result");
                                // A missing or empty result array stores 2 (no plate); any
                                // non-empty array stores 1.
                                if (resultMsg == null || resultMsg.length() == 0)
                                    SharedPreferencesUtil.getInstance().put(LoveWalletActivity.this, "harcar", 2);
                                else
                                    SharedPreferencesUtil.getInstance().put(LoveWalletActivity.this, "harcar", 1);
                                // The flag is now 1 or 2, so re-entering judgeHasCar takes a
                                // definite branch and this recursion happens only once per tap.
                                judgeHasCar(type);
                            } else
                                ToastUtil.showShort(LoveWalletActivity.this, jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        ToastUtil.showShort(LoveWalletActivity.this, "服务器异常!");
                }
                @Override
                public void onError(Throwable error) {
                    ToastUtil.showShort(LoveWalletActivity.this, "服务器异常!");
                }
                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else
            ToastUtil.showShort(this, R.string.not_connect_network);
    }

    /**
     * 请求partnerId
     */
    private void getCarId(String type, boolean hasCar) {
        // The type is sent to the server and decides where the returned partnerId is saved; hasCar
        // is only kept in the listener.
        showWaitingDialog();
        HttpSmallUtils.getSmallCarUserId(type, new MyOnHttpResultListener(type, hasCar));
    }

    /**
     * Carries the service type into the callback, because one listener class handles both the
     * parking and the washing request.
     */
    private class MyOnHttpResultListener implements OnHttpResultListener<String> {
        private String mSmallType;
        private boolean mHasCar;

        public MyOnHttpResultListener(String smallType, boolean hasCar) {
            mSmallType = smallType;
            mHasCar = hasCar;
        }

        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)) {
                LogUtil.i(TAG, mSmallType.equals(STOPCAR) ? "停车userid==" + result : "洗车userid==" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (code.equals("0000")) {
                        // getJSONObject throws when result is missing, so control goes to the
                        // catch and no screen opens.
                        JSONObject result2 = jsonObject.getJSONObject("result");
                        // The key follows the type: small_parking stores under stop_car_userid,
                        // small_wash under wash_car_userid, and any other type under other. A
                        // non-empty stored value lets later taps in judgeHasCar skip this request.
                        SharedPreferencesUtil.getInstance().put(LoveWalletActivity.this,
                                mSmallType.equals(STOPCAR) ? "stop_car_userid" : mSmallType.equals(WASHCAR) ? "wash_car_userid" : "other", result2.optString("partnerId"));
                        switch (mSmallType) {
                            case STOPCAR:
                                FinalSmallStopCarActivity.start(LoveWalletActivity.this);
                                break;
                            case WASHCAR:
                                FinalSmallWashCarActivity.start(LoveWalletActivity.this);
                                break;
                            default:
                                break;
                        }
                    } else {
                        ToastUtil.showShort(LoveWalletActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onError(Throwable error) {
            // Errors go to the shared handler; the waiting dialog is closed in onFinished.
            ExceptionUtils.handleException(error);
        }
        @Override
        public void onFinished() {
            closeWaitingDialog();
        }
    }

    //明文、星号切换
    private void toggleMoney() {
        // The choice is saved under wallet_toggle, and the balance is redrawn from mMoneySum, so
        // revealing it needs no new request.
        isMoneyShow = !isMoneyShow;
        SharedPreferencesUtil.getInstance().put(this, "wallet_toggle", isMoneyShow);
        mTextMoney.setText(isMoneyShow ? (mDf.format(mMoneySum)) : mMoneyHidden);
        mImg_Toggle.setImageResource(isMoneyShow ? R.drawable.mine_wallet_icon_eye_h : R.drawable.mine_wallet_icon_eye_n);
    }

    //收到相关更新事件时重新请求余额
    public void onEventMainThread(UpdateEvent event) {
        // Any of the six listed codes calls getMoney; since mIsFirst is already false, the refresh
        // runs without the waiting dialog.
        int code = event.getCode();
        switch (code) {
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_ALIPTY:
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_UPPAY:
            case EventBusUtils.EventCode.WALLET_SMALLPAY_SUCCESSFUL:
            case EventBusUtils.EventCode.WALLET_SMALLWASH_SUCCESSFUL:
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_WXPTY:
            case EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_LONG:
                getMoney();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭等待对话框
     */
    private void closeWaitingDialog() {
        // The null and isShowing checks let every onFinished callback call this even if no dialog
        // was shown.
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
            mWaitingDialog.dismiss();
    }

    /**
     * 显示加载对话框
     */
    private void showWaitingDialog() {
        // The dialog is created lazily on first use and reused for all later requests.
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingDataDialog(this);
        mWaitingDialog.show();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregistering here stops event-driven balance requests once the activity is destroyed.
        EventBusUtils.unregister(this);
    }
}
