/*
 * Runs the offline car-wash payment screen: it finds a wash site, takes a licence plate, and pays
 * for the wash once the user agrees and confirms. The site is found either from a Baidu location
 * fix or from a scanned QR code, and both paths end in getWashStationBylocation. That method fills
 * the address and price and sets siteCode. The plate is typed into eight single-character cells
 * through LicenseKeyboardUtil, or filled in from ChooseCarActivity. Confirming opens a dialog,
 * then getParkID fetches a partner id, and MyOnHttpResultListener saves it and calls payOrder.
 * payOrder needs siteCode to have been set by an earlier station lookup.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.activity.ChooseCarActivity;
import com.lannotor.eyed.home.mine.activity.WashUserGuideActivity;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.LicenseKeyboardUtil;
import com.lannotor.eyed.home.mine.utils.OtherUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.view.mine.entity.ChooseCarData;
import com.lannotor.eyed.zxing.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车离线支付
 */
public class OfflinePayActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        TextWatcher {

    private static final String TAG = OfflinePayActivity.class.getSimpleName();
    private TextView tvAddress; // 洗车地址
    private TextView tvPrice; // 洗车费用
    private TextView choose_car;
    private CheckBox agreeBtn2;
    private TextView smallCatBtn2;
    private LinearLayout btn_and_keyboard_layout; // 键盘布局
    private KeyboardView mKeyboardView; // 键盘view
    private LicenseKeyboardUtil keyboardUtil; // 键盘工具类
    /**
     * The plate cells in display order; each index is handed to MyOnTouchListener and
     * keyboardUtil.setCurrentEditText, so the order here decides which cell the keyboard writes
     * into.
     */
    private EditText[] mEditArr;
    /**
     * Request type passed to getSmallCarUserId and kept by the MyOnHttpResultListener created for
     * that request.
     */
    private static final String STOPCAR = "small_parking"; // 停车id请求标识

    private LocationClient locationClient;// 百度定位客户端
    private LatLng mCurrentll; // 保存当前定位信息
    /**
     * Set only from the "code" field of a station lookup; payOrder refuses to send a payment while
     * it is empty.
     */
    private String siteCode; // 标识站点的编号
    private String carNumber;// 车牌
    /**
     * Request codes that onActivityResult uses to tell a QR scan result from a chosen car.
     */
    private static final int TAKE_SCAN = 1;
    private static final int CHOOSE_CAR = 2;
    private EditText edit_addcarnumber_11,edit_addcarnumber_22,edit_addcarnumber_33,edit_addcarnumber_44,edit_addcarnumber_55, edit_addcarnumber_66,edit_addcarnumber_77,edit_addcarnumber_88;
    /**
     * Focus state of the first two cells; the vertical divider is shown only while both are false.
     */
    private boolean isEditOneFocus =false;
    private boolean isEditTwoFocus = false;
    private LinearLayout mLayout_NewEnerge; // 新能源
    private TextView mTv_Cancel;
    private LinearLayout carNumberLayout;
    private View mViewVertical; // 竖线
    private LocationService locService;

    public static void start(Context context) {
        Intent starter = new Intent(context, OfflinePayActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int setContentView() {
        return R.layout.acitivty_offline;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        choose_car = (TextView) findViewById(R.id.choose_car);
        btn_and_keyboard_layout = (LinearLayout) findViewById(R.id.ly_keyboard_view);
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);

        edit_addcarnumber_11 = (EditText) findViewById(R.id.edit_addcarnumber_11);
        // TYPE_NULL keeps the system soft keyboard from opening, so characters reach the cells
        // only through LicenseKeyboardUtil.
        edit_addcarnumber_11.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_22 = (EditText) findViewById(R.id.edit_addcarnumber_22);
        edit_addcarnumber_22.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_33 = (EditText) findViewById(R.id.edit_addcarnumber_33);
        edit_addcarnumber_33.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_44 = (EditText) findViewById(R.id.edit_addcarnumber_44);
        edit_addcarnumber_44.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_55 = (EditText) findViewById(R.id.edit_addcarnumber_55);
        edit_addcarnumber_55.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_66 = (EditText) findViewById(R.id.edit_addcarnumber_66);
        edit_addcarnumber_66.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_77 = (EditText) findViewById(R.id.edit_addcarnumber_77);
        edit_addcarnumber_77.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_88 = (EditText) findViewById(R.id.edit_addcarnumber_88);
        edit_addcarnumber_88.setInputType(InputType.TYPE_NULL);

        mLayout_NewEnerge = (LinearLayout) findViewById(R.id.layout_newenergy);

        mViewVertical = findViewById(R.id.view_vertical);

        mTv_Cancel = (TextView) findViewById(R.id.cancel_text);

        // Built only after every cell is found, because the keyboard utility and setListener both
        // iterate this array.
        mEditArr = new EditText[]{edit_addcarnumber_11,edit_addcarnumber_22,edit_addcarnumber_33,edit_addcarnumber_44,edit_addcarnumber_55,edit_addcarnumber_66,edit_addcarnumber_77,edit_addcarnumber_88};

        /**
         * 自定义车牌键盘
         */
        keyboardUtil = new LicenseKeyboardUtil(this, mEditArr, mKeyboardView);
        setListener();

        // Location is started only when device location services are on; otherwise the site must
        // come from a QR scan.
        boolean isOpen = SystemUtils.isLocationEnabled(this);
        if (isOpen) {
            if (mCurrentll == null) {
                initLocation(this);
            }
        } else {
            showToast("定位服务无法使用,请检查！");
        }

        agreeBtn2 = (CheckBox) findViewById(R.id.agreeBtn2);
        agreeBtn2.setOnClickListener(this);
        smallCatBtn2 = (TextView) findViewById(R.id.smallCatBtn2);
        smallCatBtn2.setOnClickListener(this);
        // Initial button look mirrors the agreement checkbox; the agreeBtn2 case in onClick
        // repeats this expression and must stay in step with it.
        findViewById(R.id.tvSure).setBackgroundResource(agreeBtn2.isChecked() ?
                R.drawable.red_circle_round_bg_normal : R.drawable.gray_circle_round_bg_normal);

    }

    /**
     * 事件监听
     */
    private void setListener() {

        findViewById(R.id.tvSure).setOnClickListener(this);
        findViewById(R.id.tvSaoma).setOnClickListener(this);

        mTv_Cancel.setOnClickListener(this);
        choose_car.setOnClickListener(this);

        // Each cell gets a touch listener that knows its own index, while all cells share the
        // activity's focus listener.
        for (int i = 0; i < mEditArr.length; i++) {
            mEditArr[i].setOnTouchListener(new MyOnTouchListener(i));
            mEditArr[i].setOnFocusChangeListener(this);
        }

        // Only the eighth (optional) cell is watched, so afterTextChanged reacts to that cell
        // alone.
        edit_addcarnumber_88.addTextChangedListener(this);
    }


    /**
     * 初始化定位
     */
    @SuppressWarnings("deprecation")
    private void initLocation(Context context) {
        // A new client is made on each call; onDestroy unregisters the listener and stops whatever
        // client this field last held.
        locationClient = new LocationClient(context);
        // 注册定位
        locationClient.registerLocationListener(locListener);
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        // High accuracy mode with GPS on, plus address and POI list, so the callback can carry a
        // street-level fix.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationPoiList(true);

        locationClient.setLocOption(option);
        locationClient.start(); // 开始定位
        // requestLocation after start asks for an immediate fix; the result arrives in
        // locListener.onReceiveLocation.
        locationClient.requestLocation();
    }

    @Override
    protected void onDestroy() {
        // Null when location services were off in initView and initLocation never ran.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 检查定位权限
     */
    @Deprecated
    private void checkLocationPermission() {
        // Permission-gated start of location. On success it starts a LocationService with the same
        // listener and shows the loading indicator, which getWashStationBylocation's onFinished
        // later hides. Refusal or the negative button hides the indicator, and returning from
        // settings runs the check again.
        CheckPermissionUtil.permission(this, new CheckPermissionUtil.OnPermissionResult() {
                    @Override
                    public void permissionSuccess() {
                        locService = new LocationService(OfflinePayActivity.this, locListener);
                        locService.mLocClient.start();
                        locService.mLocClient.requestLocation();

                        showWaitLoading();
                    }

                    @Override
                    public void permissionError() {
                        hideWaitLoading();
                    }

                    @Override
                    public void negativeButton() {
                        hideWaitLoading();
                    }

                    @Override
                    public void settingComeback() {
                        checkLocationPermission();
                    }
                },
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 跟据坐标获取洗车站点
     */
    private void getWashStationBylocation(double lon, double lat, String siteCode) {
        // Takes the first station in data.data; price is divided by 100 for display, e.g. price
        // 1500 shows "15.0" followed by the currency string. An empty array makes getJSONObject(0)
        // throw JSONException, which is only printed, so address, price and siteCode keep their
        // old values.
        HttpSmallUtils.getWashStations(lon, lat, siteCode, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("success")) {
                        JSONObject data = object.optJSONObject("data");
                        LogUtil.e("洗车站点定位：", data.toString());
                        JSONArray jsonArray = data.optJSONArray("data");
                        if (jsonArray != null) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String name = jsonObject.optString("name");
                            tvAddress.setText(name);
                            int price = jsonObject.optInt("price");
                            tvPrice.setText(price / 100.0 +
                                    getString(R.string.lovecar_offlinepayactivity_cny));
                            // The parameter named siteCode shadows the field, hence the qualified
                            // assignment that stores the chosen station for payOrder.
                            OfflinePayActivity.this.siteCode = jsonObject.optString("code");
                        } else {
                            showToast(object.optString("msg"));
                        }
                    } else {
                        showToast(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.not_connect_network);
            }

            @Override
            public void onFinished() {
                // Runs after success and after error, so the loading indicator is cleared on
                // either outcome.
                hideWaitLoading();
            }
        });
    }

    /**
     * 百度定位监听
     */
    private BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null == location) {
                return;
            }
            // Network-based and GPS fixes trigger a station lookup. Cached results fall into
            // the failure toast.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeGpsLocation) { //161表示网络定位结果

                Log.i(TAG, "定位回调 " + location.getLocType() + "-" + location.getCity() + " " +
                        location.getLongitude() + " " + location.getLatitude());
                // An empty siteCode makes the lookup search by coordinates; the QR path does the
                // reverse, passing 0, 0 and a code.
                getWashStationBylocation(location.getLongitude(), location.getLatitude(), "");
            } else {
                ToastUtil.showShort(OfflinePayActivity.this, "定位失败，服务不可用!");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text:
                btn_and_keyboard_layout.setVisibility(View.GONE);
                break;
            case R.id.tvSure: // 确认支付
                // The agreement checkbox gates the whole payment flow; nothing else is checked
                // until it is ticked.
                if (!agreeBtn2.isChecked()) {
                    ToastUtil.showShort(this, "请先同意服务协议");
                    return;
                }
                // The cells are joined into one string; 7 or more characters pass. For example,
                // seven filled cells give length 7 and open the dialog, while six give the "enter
                // a correct plate" toast.
                carNumber = OtherUtils.getCarnumber(mEditArr);
                if (null != carNumber&&carNumber.length()>=7) {
                    CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(this);
                    cancelFocusDialog.setContent(getString(R.string.lovecar_offlinepayactivity_offline_hint));
                    // The cancel button adds no action of its own; only the confirm button moves
                    // the flow on.
                    cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Confirming starts the chain getParkID →
                            // MyOnHttpResultListener.onSuccess → payOrder.
                            getParkID();
                        }
                    });
                    cancelFocusDialog.show();
                } else {
                    showToast("请输入正确的车牌");
                }
                break;
            case R.id.tvSaoma: // 扫码
                startActivityForResult(new Intent(this, CaptureActivity.class), TAKE_SCAN);
                break;
            case R.id.smallCatBtn2: // 洗车指南
                //H5客户端
                WashUserGuideActivity.start(this, "http://product-images.example/system/extension/useguide_washcar.html");
                break;
            case R.id.agreeBtn2:
                // CheckBox toggles its state before the click listener runs, so isChecked here is
                // the new state.
                findViewById(R.id.tvSure).setBackgroundResource(agreeBtn2.isChecked() ?
                        R.drawable.red_circle_round_bg_normal : R.drawable.gray_circle_round_bg_normal);
                break;
            case R.id.choose_car:
                Intent intent = new Intent(this, ChooseCarActivity.class);
                startActivityForResult(intent, CHOOSE_CAR);
                break;
        }
    }

    /**
     * 获取停车id
     */
    private void getParkID() {
        // Shown here and hidden in MyOnHttpResultListener.onFinished; payOrder shows it again for
        // the payment request.
        showWaitLoading();
        HttpSmallUtils.getSmallCarUserId(STOPCAR, new MyOnHttpResultListener(STOPCAR));
    }

    /**
     * Opens the plate keyboard on touch and points it at the touched cell, identified by the index
     * given at construction.
     */
    class MyOnTouchListener implements View.OnTouchListener {


        private int currentPostion;

        public MyOnTouchListener(int currentPostion) {
            this.currentPostion = currentPostion;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The keyboard layout is made visible only on the first touch while hidden; later
            // touches only move the target cell.
            if (!keyboardUtil.isShow()) {
                btn_and_keyboard_layout.setVisibility(View.VISIBLE);
                keyboardUtil.showKeyboard();
            }
            keyboardUtil.setCurrentEditText(currentPostion);
            // Returning false lets the EditText handle the touch itself, so it still gains focus
            // and onFocusChange updates the highlight.
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The first two cells drop their background when unfocused and drive the divider; any
        // other cell switches between the selected and the normal cell shape.
        switch (v.getId()) {
            case R.id.edit_addcarnumber_11:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                } else {
                    v.setBackground(null);
                }
                isEditOneFocus = hasFocus;

                // The divider shows only when neither of the first two cells has focus. When focus
                // moves from cell one to cell two, the loss and the gain each arrive here, and the
                // gain leaves it hidden.
                if (!isEditTwoFocus && !isEditOneFocus) {
                    mViewVertical.setVisibility(View.VISIBLE);
                } else {
                    mViewVertical.setVisibility(View.GONE);
                }

                break;
            case R.id.edit_addcarnumber_22:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                } else {
                    v.setBackground(null);
                }
                isEditTwoFocus = hasFocus;

                if (!isEditTwoFocus && !isEditOneFocus) {
                    mViewVertical.setVisibility(View.VISIBLE);
                } else {
                    mViewVertical.setVisibility(View.GONE);
                }
                break;
            default:
                v.setBackgroundResource(hasFocus ? R.drawable.icon_shape_for_carnumber_selected :
                        R.drawable.icon_shape_for_carnumber);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The new-energy hint hides once the eighth cell holds a character and reappears when that
        // cell is cleared, including when onActivityResult clears it.
        mLayout_NewEnerge.setVisibility(s.toString().length()>0?View.GONE:View.VISIBLE);
    }


    /** 洗车订单支付 */
    private void payOrder(String partnerId) {
        // Without a siteCode from a station lookup no request is sent; the user is asked to pick a
        // wash site.
        if(TextUtils.isEmpty(siteCode)){
            showToast(getString(R.string.lovecar_offlinepayactivity_select_washsite));
            return;
        }
        showWaitLoading();
        HttpSmallUtils.payWashOrder(partnerId, siteCode, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("success")) {
                        JSONObject data = object.optJSONObject("data");
                        String msg = data.optString("msg");
                        int flag = data.optInt("flag");
                        showToast(msg);
                        // Only flag 1 counts as a completed payment: it logs the analytics event,
                        // opens WashHelpActivity and closes this screen. Any other flag just shows
                        // the server message.
                        if (flag == 1) {
                            MobclickAgent.onEvent(OfflinePayActivity.this,"线下支付");
                            startActivity(new Intent(OfflinePayActivity.this, WashHelpActivity.class));
                            finish();
                        }
                    } else {
                        showToast(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.not_connect_network);
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes the text after the first "siteCode=" in the scanned string, e.g. "…?siteCode=ABC"
        // gives "ABC", and looks that site up with zero coordinates. A string without that marker
        // is ignored.
        if (requestCode == TAKE_SCAN && data != null) {
            String result = data.getStringExtra("qr_scan_result");
            String[] array = result.split("siteCode=");
            if (array.length > 1)
                getWashStationBylocation(0, 0, array[1]);
        }
        if (requestCode == CHOOSE_CAR && data != null) {
            ChooseCarData.Result resultData = (ChooseCarData.Result) data.getSerializableExtra("data");

            carNumber = resultData.getCarNumber();
            //清空键盘的相关信息
            edit_addcarnumber_88.setText("");
            // Splits the plate into one-character strings; the next lines fill the first seven
            // cells unconditionally, so the chosen plate must have at least 7 characters.
            String[] split = new String[carNumber.length()];
            for (int i = 0; i < carNumber.length(); i++) {
                split[i] = carNumber.substring(i, i + 1);
            }
            edit_addcarnumber_11.setText(split[0]);
            edit_addcarnumber_22.setText(split[1]);
            edit_addcarnumber_33.setText(split[2]);
            edit_addcarnumber_44.setText(split[3]);
            edit_addcarnumber_55.setText(split[4]);
            edit_addcarnumber_66.setText(split[5]);
            edit_addcarnumber_77.setText(split[6]);
            // The eighth cell is filled only for an 8-character plate.
            if (split.length > 7)
                edit_addcarnumber_88.setText(split[7]);// 7 位车牌没有绿牌
        }
    }

    /**
     * 获取用户停车ID的请求返回类
     */
    private class MyOnHttpResultListener implements OnHttpResultListener<String> {
        public String mSmallType;

        public MyOnHttpResultListener(String smallType) {
            this.mSmallType = smallType;
        }

        @Override
        public void onSuccess(String result) {
            // An empty body is ignored without a message; onFinished still hides the loading
            // indicator.
            if (!TextUtils.isEmpty(result)) {
                LogUtil.e("获取停车ID：", result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String code = jsonResult.optString("code");
                    // Only code "0000" continues: the partnerId is saved under "stop_car_userid"
                    // and passed straight to payOrder. Any other code shows the response's msg.
                    if (code.equals("0000")) {
                        JSONObject jsonObject = jsonResult.getJSONObject("result");
                        SharedPreferencesUtil.getInstance().put(OfflinePayActivity.this,
                                "stop_car_userid", jsonObject.optString("partnerId"));
                        payOrder(jsonObject.optString("partnerId"));
                    } else {
                        ToastUtil.showShort(OfflinePayActivity.this, jsonResult.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            ExceptionUtils.handleException(e);
        }

        @Override
        public void onFinished() {
            hideWaitLoading();
        }
    }
}
