/*
 * Runs the month-card renewal screen. It loads the user's bound plates, then fetches the
 * month-card records for the selected plate and shows the first record's park, expiry, month count
 * and price. The user can pick months, park, plate and payment method, and then place an order.
 * Data flows from getPlateData through getMonthData into sortEntitys, sortEntity, mMonth and
 * mMoney, which initLodingView, choseTime and the order methods all read. Payment is confirmed
 * through the AliPayUtil callback for Alipay, through onActivityResult for UnionPay, and directly
 * in the HTTP reply for the Maomao path.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.TimeTypeManageAdapter;
import com.lannotor.eyed.home.mine.entity.LicensePlate;
import com.lannotor.eyed.home.mine.entity.SortEntity;
import com.lannotor.eyed.home.mine.utils.AliPayUtil;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的月卡 ———— 的"月卡续费"页面
 *
 */

public class MonthCardRenewalActivity extends BaseActivity implements AliPayUtil.AliPayInfauce {
    /**
     * Log tag for every LogUtil call in this class.
     */
    private final static String TAG = MonthCardRenewalActivity.class.getSimpleName();
    /**
     * Created only by showWaitingDialog, so getMonthData depends on getPlateData having called
     * showWaitingDialog before it reads isShowing.
     */
    private WaitingDataDialog mWaitingDialog;
    private DataLoadFailedView mFaildView;
    private RelativeLayout mLayout_Number;
    private RelativeLayout mLayout_ParkingName;
    private RelativeLayout mLayout_Month;
    private TextView mTvNumber;
    private TextView mTvParkingName;
    private TextView mTvMonth;
    private TextView mTvStartTime;
    private TextView mTvMoney;
    private Button mBtn_Ok;
    /**
     * Plates loaded by getBindePlate; mIndex points into it and it is handed to
     * MonthCardSelectNumberActivity for plate selection.
     */
    private ArrayList<LicensePlate> mList = new ArrayList<>();
    /**
     * Record currently shown and paid for; null means there is no month card for the plate, and
     * the month and park pickers then do nothing.
     */
    private SortEntity sortEntity;
    /**
     * All records for the current plate, passed to ParkCarListActivity so the user can switch
     * parks; null whenever sortEntity is cleared by getMonthData.
     */
    private ArrayList<SortEntity> sortEntitys;
    private ScrollView mScrollView;
    /**
     * Position in mList of the plate whose records are shown; set back to 0 after every plate
     * reload and replaced by the index returned from plate selection.
     */
    private int mIndex = 0;
    private Dialog timeDialog;
    private TimeTypeManageAdapter timeAdapter;
    /**
     * Set to "1" by initLodingView or to position + 1 by choseTime; goPayment refuses to order
     * while it or mMoney is null.
     */
    private String mMonth;//选中多少月
    private String mMoney;//选中金额
    private RelativeLayout mLayout_Alipay;
    private RelativeLayout mLayout_Union;
    private RelativeLayout mLayout_Maomao;
    private CheckBox mCheckAlipay;
    private CheckBox mCheckMaomao;
    private CheckBox mCheckUnion;
    /**
     * togglePay compares against these codes, but createOrder reads the check boxes, so these
     * codes matter only while switching.
     */
    private static final int MAOMAO = 1;
    private static final int ALIPAY = 2;
    private static final int UNION = 3;

    public static void start(Context context) {
        Intent intent = new Intent(context, MonthCardRenewalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, views before listeners are
        // attached, and listeners before the first load can change visibility.
        setContentView(R.layout.activity_monthcar_renewal);
        initView();
        setListener();
        getPlateData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTvMonth = (TextView) findViewById(R.id.text_month);
        mTvNumber = (TextView) findViewById(R.id.text_number);
        mTvMoney = (TextView) findViewById(R.id.text_money);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mTvStartTime = (TextView) findViewById(R.id.text_starttime);
        mTvParkingName = (TextView) findViewById(R.id.text_parkingname);

        mLayout_Month = (RelativeLayout) findViewById(R.id.layout_month);
        mLayout_Number = (RelativeLayout) findViewById(R.id.layout_number);
        mLayout_ParkingName = (RelativeLayout) findViewById(R.id.layout_parkingname);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mBtn_Ok = (Button) findViewById(R.id.btn_ok);
        mLayout_Alipay = (RelativeLayout) findViewById(R.id.layout_alipay);
        mLayout_Union = (RelativeLayout) findViewById(R.id.layout_union);
        mLayout_Maomao = (RelativeLayout) findViewById(R.id.layout_maomao);
        mCheckAlipay = (CheckBox) findViewById(R.id.check_alipay);
        mCheckMaomao = (CheckBox) findViewById(R.id.check_maomao);
        mCheckUnion = (CheckBox) findViewById(R.id.check_unionpay);
    }

    private void setListener() {
        mLayout_ParkingName.setOnClickListener(this);
        mLayout_Number.setOnClickListener(this);
        mLayout_Month.setOnClickListener(this);
        mBtn_Ok.setOnClickListener(this);
        mLayout_Alipay.setOnClickListener(this);
        mLayout_Union.setOnClickListener(this);
        mLayout_Maomao.setOnClickListener(this);
        // Retrying restarts the whole chain, plates first and then month data.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPlateData();
            }
        });
    }

    /**
     * 获取绑定的车牌号码
     */
    private void getPlateData() {
        // When offline, the failed view is shown with its retry button so the reload listener
        // above can be used.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "getBindePlate==" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // "0000" is the success code; mList is cleared before refilling so
                            // repeated reloads do not duplicate plates.
                            if (json.optString("code").equals("0000")) {
                                if (mList == null) {
                                    mList = new ArrayList<>();
                                }
                                mList.clear();
                                JSONArray jsonArray = json.optJSONArray("result");
                                // An empty or missing array leaves mList empty, which the size
                                // check in onFinished treats as having no plates.
                                if (jsonArray == null || jsonArray.length() == 0) {
                                    return;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LicensePlate mLicensePlate = new LicensePlate();
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    mLicensePlate.setCarNumber(object.optString("carNumber"));
                                    // Only an isUsing value of 1 marks the plate as toggled on;
                                    // any other value, or a missing one, gives false.
                                    mLicensePlate.setToggle(object.optInt("isUsing") == 1);
                                    mList.add(mLicensePlate);
                                }
                            } else {
                                // getString throws JSONException when "msg" is absent, and the
                                // catch below only prints it.
                                ToastUtil.showShort(MonthCardRenewalActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(MonthCardRenewalActivity.this, "服务器异常!");
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ToastUtil.showShort(MonthCardRenewalActivity.this, "服务器异常!");
                    setLayoutVisibility(false, false);
                }

                @Override
                public void onFinished() {
                    // With at least one plate, the content is shown and the waiting dialog is left
                    // open, because getMonthData reuses it and closes it when that request
                    // finishes.
                    if (mList.size() >= 1) {
                        setLayoutVisibility(true, false);
                        mIndex = 0;//默认选择
                        getMonthData(mIndex);
                    } else {
                        // Without plates, the dialog is closed here and the failed view is shown
                        // without a retry button.
                        closeWaitingDialog();
                        setLayoutVisibility(false, false);
                    }
                }
            });
        } else {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(MonthCardRenewalActivity.this, R.string.not_connect_network);
        }
    }

    /**
     * 获取月卡信息
     */
    private void getMonthData(int position) {
        // Avoids calling show again while the plate-load dialog is still up.
        if (!mWaitingDialog.isShowing()) {
            showWaitingDialog();
        }
        // position must be a valid index into mList, or get throws IndexOutOfBoundsException.
        HttpSmallUtils.getMonthCardRenewalMessage(mList.get(position).getCarNumber(), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "获取月卡信息==" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // flag 0 means the plate has no month card; clearing both fields makes
                    // initLodingView show placeholders and makes the pickers and goPayment refuse.
                    if (json.optInt("flag") == 0) {
                        //无月卡信息
                        ToastUtil.showShort(MonthCardRenewalActivity.this,json.optString("msg"));
                        sortEntity = null;
                        sortEntitys = null;
                    } else {
                        JSONArray jsonArray = json.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            sortEntitys = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SortEntity mSortEntity = new SortEntity();
                                JSONObject object = jsonArray.optJSONObject(i);
                                mSortEntity.setDay(object.optInt("day"));
                                mSortEntity.setName(object.optString("parkName"));//停车场名称
                                mSortEntity.setStopTime(object.optString("stopTime"));//到期时间
                                mSortEntity.setLicenseNumber(object.optString("licenseNumber"));//车牌号码
                                mSortEntity.setMaxMonthCardMonths(object.optInt("maxMonthCardMonths"));//最大可续费月数
                                mSortEntity.setParkId(object.optString("parkId"));
                                mSortEntity.setMobileMemberSet(object.optBoolean("mobileMemberSet"));
                                mSortEntity.setStandardType(object.optString("standardType"));
                                mSortEntity.setUnitMoney(object.optString("unitMoney"));//月卡价格
                                sortEntitys.add(mSortEntity);
                            }
                            // The first record becomes the default selection until the user picks
                            // another park.
                            sortEntity = sortEntitys.get(0);
                        } else {
                            sortEntity = null;
                            sortEntitys = null;
                        }
                    }
                    // Runs only when parsing succeeds; on a JSONException the screen keeps the
                    // previous plate's values.
                    initLodingView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored here; the screen keeps its old content and onFinished still
            // closes the dialog.
            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 加载界面显示的内容
     */
    private void initLodingView() {
        // The plate number is written only when a record exists, so with no record the previous
        // plate text stays.
        if (sortEntity != null) {
            mTvNumber.setText(sortEntity.getLicenseNumber());
        }
        // A record with an empty parkId is handled like a missing record, and mMonth and mMoney
        // are left unchanged.
        if (sortEntity == null || "".equals(sortEntity.getParkId())) {
            mTvParkingName.setText("无停车场信息");
            mTvMonth.setText("无月卡信息");
            mTvMoney.setText("￥0.00");
            mTvStartTime.setText("");
            return;
        }
        mTvParkingName.setText(sortEntity.getName());
        // Shows only the first 11 characters of stopTime; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        mTvStartTime.setText(sortEntity.getStopTime().substring(0, 11));
        // Zero months left means no renewal this month, so the price shows zero and the earlier
        // mMonth and mMoney are kept.
        if (sortEntity.getMaxMonthCardMonths() == 0) {
            mTvMonth.setText("本月续费次数用完");
            mTvMoney.setText("￥0.00");
        } else {
            mTvMonth.setText("一个月");
            // unitMoney must be numeric, or Double.valueOf throws NumberFormatException; the
            // formatted value is stored so the order uses exactly what is shown.
            mMoney = SmallCarUtils.getDigitalString(Double.valueOf(sortEntity.getUnitMoney()));
            mTvMoney.setText("￥" + mMoney);
            // The default selection is one month at the unit price.
            mMonth = "1";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A park chosen from ParkCarListActivity replaces sortEntity, and the screen is redrawn
        // with a one-month default; sortEntitys is left as it was.
        if (requestCode == ParkCarListActivity.REQUEST_CODE_PARKING && resultCode == RESULT_OK) {
            //选择停车场
            if (data != null) {
                SortEntity entity = data.getParcelableExtra("sortEntity");
                if (entity != null) {
                    sortEntity = entity;
                    initLodingView();
                }
            }
        } else if (requestCode == MonthCardSelectNumberActivity.REQUEST_CODE_NUMBER && resultCode == RESULT_OK) {
            //选择车牌号码
            if (data != null) {
                // A missing index counts as 0; choosing the same plate again skips the reload.
                int index = data.getIntExtra("index", 0);
                if (mIndex != index) {
                    mIndex = index;
                    getMonthData(mIndex);
                }
            }
        } else {
            // Any other result is treated as the UnionPay result started by toUppay.
            if (data == null) {
                return;
            }

            // The "pay_result" extra must be present, because it is dereferenced below without a
            // null check.
            String str = data.getExtras().getString("pay_result");
            Bundle bundle = data.getExtras();

            // Logs every extra for debugging; getString returns null for extras that are not
            // strings.
            for (String key : bundle.keySet()) {
                String content = bundle.getString(key);
                LogUtil.i(TAG, "Key=" + key + ", content=" + content);
            }

            // The check ignores case; values other than success, fail or cancel give no feedback.
            if (str.equalsIgnoreCase("success")) {
                Toast.makeText(this, "续费成功!", Toast.LENGTH_SHORT).show();
                // The page is closed only after a successful payment, so a failed or cancelled
                // payment can be retried.
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                Toast.makeText(this, "续费失败!", Toast.LENGTH_SHORT).show();
            } else if (str.equalsIgnoreCase("cancel")) {
                Toast.makeText(this, "续费取消!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_month:
                //选择月份
                if (sortEntity != null) {
                    choseTime();
                }
                break;
            case R.id.layout_number:
                // The selected index comes back through onActivityResult with REQUEST_CODE_NUMBER.
                MonthCardSelectNumberActivity.start(this, mList, mIndex);
                break;
            case R.id.layout_parkingname:
                //点击进入选择停车场列表界面
                if (sortEntity != null) {
                    // Passes all records for the plate and the current park name so the list can
                    // mark the current choice.
                    ParkCarListActivity.start(this, sortEntitys, sortEntity.getName());
                }
                break;
            case R.id.btn_ok:
                //点击立即链接支付
                goPayment();
                break;
            case R.id.layout_alipay:
                //切换支付方式  ---   支付宝支付
                togglePay(ALIPAY);
                break;
            case R.id.layout_union:
                //切换支付方式  ---   银行卡支付
                togglePay(UNION);
                break;
            case R.id.layout_maomao:
                //切换支付方式  ---   猫猫币支付
                togglePay(MAOMAO);
                break;
        }
    }

    /**
     * 切换支付方式
     *
     * @param payWay 支付方式
     */
    private void togglePay(int payWay) {
        // Leaves exactly one box checked; for example, togglePay(ALIPAY) unchecks UnionPay and
        // Maomao and checks Alipay.
        mCheckUnion.setChecked(payWay == UNION);
        mCheckMaomao.setChecked(payWay == MAOMAO);
        mCheckAlipay.setChecked(payWay == ALIPAY);
    }

    /**
     * 去支付
     */
    private void goPayment() {
        // The checks run in this order: a record exists, mobileMemberSet is set, the price is not
        // zero, months are left, the card is not overdue by more than 15 days, and a month and
        // amount are chosen.
        if (sortEntity == null) {
            ToastUtil.showShort(this, "无月卡信息,不能续费");
            return;
        }
        if (!sortEntity.isMobileMemberSet()) {
            ToastUtil.showShort(this, "该月卡类型无法续费");
            return;
        }
        if (sortEntity.getUnitMoney() != null) {
            // A unit price of "0" or "0.00" parses to 0 and blocks renewal; a non-numeric value
            // throws NumberFormatException.
            if (Double.parseDouble(sortEntity.getUnitMoney()) == 0) {
                ToastUtil.showShort(this, "该月卡类型无法续费");
                return;
            }
        }
        if (sortEntity.getMaxMonthCardMonths() > 0) {
            // A day of -16 is refused, while -15 or higher passes.
            if (sortEntity.getDay() < -15) {
                ToastUtil.showShort(this, "月卡到期超过15天不能续费");
                return;
            }
        } else {
            ToastUtil.showShort(this, "该月卡本月续费次数已用完!");
            return;
        }
        if (mMonth == null || mMoney == null) {
            ToastUtil.showShort(this, "数据选择不完整");
            return;
        }
        createOrder();
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // The check boxes are tested in the order Alipay, Maomao, UnionPay; if none is checked,
        // nothing happens.
        if (NetUtils.isNetConnected(this)) {
            //判断用户选择的支付方式,然后生成订单
            if (mCheckAlipay.isChecked()) {
                //支付宝支付
                createAlipay();
            } else if (mCheckMaomao.isChecked()) {
                //猫猫币支付
                createMaomao();
            } else if (mCheckUnion.isChecked()) {
                //银联支付
                createUnion();
            }
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 生成支付宝订单
     */
    private void createAlipay() {
        showWaitingDialog();
        // The helper is built before the request; its listener is set only when an order comes
        // back, so the result arrives in onSussess or onError below.
        final AliPayUtil alipay = new AliPayUtil(this);
        //生成支付宝订单
        HttpSmallUtils.createALipayOrder(mMoney, mMonth, sortEntity, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "生成支付宝订单返回数据" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // flag 0 means the server refused the order, and its message is shown instead
                    // of opening Alipay.
                    if (json.optInt("flag") == 0) {
                        Toast.makeText(getApplicationContext(), json.optString("msg"), Toast.LENGTH_LONG).show();
                    } else {
                        // The "result" string is the order payload handed to alipay.pay.
                        String payInfo = json.optString("result");
                        alipay.setListener(MonthCardRenewalActivity.this);
                        alipay.pay(payInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Only logged; no message is shown to the user, and onFinished still closes the
                // dialog.
                LogUtil.e(TAG, "生成支付宝订单返回数据error==" + ex.toString());

            }

            @Override
            public void onFinished() {
                closeWaitingDialog();


            }
        });
    }

    /**
     * 生成银联支付订单
     */
    private void createUnion() {
        showWaitingDialog();
        // The UnionPay and Maomao orders use the same call and differ only in this first argument,
        // "1" here and "0" in createMaomao.
        HttpSmallUtils.UnionAndMaomaoPay("1", mMoney, mMonth, sortEntity, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "银联订单返回数据==" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optString("code").equals("0000")) {
                            JSONObject object = json.optJSONObject("result");
                            if (object != null) {
                                // The "tn" value from the result object starts UnionPay; no order
                                // object means nothing happens.
                                toUppay(object.optString("tn"));
                            }
                        } else {
                            ToastUtil.showShort(MonthCardRenewalActivity.this, json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(MonthCardRenewalActivity.this, "服务器异常!");
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.e(TAG, "银联订单返回数据error==" + ex.toString());
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 前往银联支付
     *
     * @param tn 银联交易流水号
     */
    private void toUppay(String tn) {
        UPPayAssistEx.startPay(this, null, null, tn, "01"); // 参数列表：mode取值:"00":为开发和测试环境,"01":为线上产品环境,
    }

    /**
     * 生成点点猫支付订单
     */
    private void createMaomao() {
        showWaitingDialog();
        // With "0", the server settles the payment itself, so a "0000" reply already means the
        // renewal is paid.
        HttpSmallUtils.UnionAndMaomaoPay("0", mMoney, mMonth, sortEntity, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "点点猫支付返回数据==" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optString("code").equals("0000")) {
                            //支付成功
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WALLET_SMALLPAY_SUCCESSFUL));
                            finish();
                            ToastUtil.showShort(MonthCardRenewalActivity.this, json.optString("msg"));
                        } else {
                            ToastUtil.showShort(MonthCardRenewalActivity.this, json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(MonthCardRenewalActivity.this, "服务器异常.");
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.e(TAG, "点点猫支付返回数据error==" + ex.toString());
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 选择续费月数
     */
    private void choseTime() {
        // Builds one entry per renewable month, for example "1个月" to "3个月" for a maximum of 3, or
        // a single notice entry when none are left.
        final ArrayList<String> timeList = new ArrayList<>();
        if (sortEntity.getMaxMonthCardMonths() == 0) {
            timeList.add("本月续费次数已用完");
        }
        for (int i = 0; i < sortEntity.getMaxMonthCardMonths(); i++) {
            timeList.add(i + 1 + "个月");
        }
        // A new dialog and adapter are created each time the picker opens, overwriting the
        // previous ones.
        timeDialog = new Dialog(this, R.style.loading_dialog);
        View view = View.inflate(this, R.layout.dialog_alter_listview, null);
        ListView mListView = (ListView) view.findViewById(R.id.dialog_lv);
        timeAdapter = new TimeTypeManageAdapter(this, timeList);
        mListView.setAdapter(timeAdapter);
        timeDialog.setCancelable(true);
        timeDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The month count is the row position plus one; for example, position 2 gives "3".
                mMonth = (position + 1) + "";
                if (sortEntity.getMaxMonthCardMonths() != 0) {
                    // The price is the unit price times the months, for example 100 × 3 = 300.0,
                    // which is then formatted; with no months left, mMoney is not changed.
                    Double money = Double.parseDouble(sortEntity.getUnitMoney()) * (position + 1);
                    mMoney = SmallCarUtils.getDigitalString(money);
                    mTvMoney.setText("￥" + mMoney);
                }
                mTvMonth.setText(timeList.get(position));
                timeDialog.dismiss();
            }
        });
        timeDialog.show();
    }

    private void setLayoutVisibility() {
        // Shows the content only when plates are loaded; otherwise it shows the failed view with a
        // "no month card" title and no reload button.
        boolean hasData = mList != null && mList.size() > 0;
        mScrollView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(false);
        mFaildView.setContentTvTitle("暂无月卡信息");
        mFaildView.setImage(R.drawable.page_icon_free);
    }

    private void setLayoutVisibility(boolean isContent, boolean isRetry) {
        // isContent decides whether the scroll view or the failed view is visible; isRetry
        // controls the reload button and switches to the network icon, while the title is always
        // the network hint.
        mScrollView.setVisibility(isContent ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isContent ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isRetry);
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFaildView.setImage(isRetry ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    private void closeWaitingDialog() {
        // Checked for null because the dialog is created lazily on the first show.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    }

    private void showWaitingDialog() {
        // Creates the dialog once and reuses it for every request after that.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    @Override
    public void onSussess(String orderNo, String money) {
        // Alipay success opens the recharge detail with the formatted mMoney rather than the money
        // passed in, then closes this page.
        RechargeDetailActivity.start(this, 1, SmallCarUtils.getDigitalString(Double.valueOf(mMoney)), 4);
        finish();
    }

    @Override
    public void onError() {
    }
}
