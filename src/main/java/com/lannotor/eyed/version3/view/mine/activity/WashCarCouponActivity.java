/*
 * Sells car-wash coupons: the screen gathers a plate number typed on a custom keyboard into eight
 * input-locked fields, a contact phone, a count from 1 to MAXNUM and a wash site. Once location
 * permission is granted, a location fix triggers a site request. The nearest site becomes
 * mWashCouponSite, and updateAllView fills in the price and sets bOperater, which unlocks the buy,
 * count and site controls. A RESULT_OK result with WASHSITE_REQUESTCODE swaps in another site.
 * Buying checks the plate and phone, shows a confirm dialog, posts the order, and opens the
 * success screen when data.code is 1.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WashCouponPayDialog;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.LicenseKeyboardUtil;
import com.lannotor.eyed.home.mine.utils.OtherUtils;
import com.lannotor.eyed.home.mine.utils.PhoneWatcher;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponSite;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashCarCouponActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = WashCarCouponActivity.class.getSimpleName();

    /**
     * Request code checked in onActivityResult; SITE_DATA is the extra key under which the
     * returned WashCouponSite is read.
     */
    public static final int WASHSITE_REQUESTCODE = 100;
    public static final String SITE_DATA = "site_data";

    private MainCommonToolBar mToolBar;

    /**
     * The eight plate fields in character order; a field's array index is what MyOnTouchListener
     * passes to the keyboard helper.
     */
    private EditText[] mEditArr;
    /**
     * Default first two plate characters, written into the first two fields by initData.
     */
    private String[] mPlateData = {"粤", "B"};
    /**
     * Focus flags of the first two fields; the separator mViewVertical stays hidden while either
     * one is focused and shows again once both have lost focus.
     */
    private boolean isEditOneFocus = false;
    private boolean isEditTwoFocus = false;

    private LinearLayout btn_and_keyboard_layout;
    /*车牌*/
    private LicenseKeyboardUtil keyboardUtil;

    private TextView mBtnOk;
    /*底栏洗车地址*/
    private TextView mTv_Address;
    /*底栏价格*/
    private TextView mTv_Price;
    /*底栏合计金额*/
    private TextView mTv_SumPrice;
    /*数量Tag*/
    private TextView mTv_Num;
    /*数量*/
    private TextView mTv_Num_Cart;

    /*洗车站点*/
    private TextView mTv_Name;
    /*洗车站点根布局*/
    private RelativeLayout mLayout_Name;

    /*车牌的前3位换号*/
    private EditText edit_addcarnumber_11, edit_addcarnumber_22, edit_addcarnumber_33;
    /*车牌后5位码*/
    private EditText edit_addcarnumber_44, edit_addcarnumber_55, edit_addcarnumber_66;
    private EditText edit_addcarnumber_77, edit_addcarnumber_88;
    /*新能源布局*/
    private LinearLayout mLayout_NewEnerge;

    /*隐藏虚拟键盘*/
    private View mViewVertical;
    private TextView mTv_Cancel;
    private KeyboardView mKeyboardView;
    /*联系人电话*/
    private EditText mEdit_Phone;

    private static DecimalFormat mDf = new DecimalFormat("######0.0");

    /*加号*/
    private ImageView mImg_Add;
    /*减号*/
    private ImageView mImg_substract;

    /**
     * Upper bound for the coupon count, enforced by the add button handler.
     */
    private static final int MAXNUM = 3;

    private WashCouponPayDialog mBuyDialog;

    /**
     * Unit price in yuan and the coupon count; the count is sent as the order quantity and
     * multiplies the shown total.
     */
    private double mPrice = 0;
    private int mNum = 1;

    /*地址信息*/
    private ArrayList<WashCouponSite> mList;
    /**
     * False until updateAllView has loaded a site; the buy, count and site-list handlers only
     * toast while it is false, and updateStatus keeps the buy button in its unable look.
     */
    private boolean bOperater = false;
    /**
     * Phone digits with spaces removed, refreshed in updateStatus; valid and payOrder read this
     * value, not the field.
     */
    private String mPhoneNumber = "";

    /*定位*/
    private LocationService locService;
    /**
     * Site the order is placed for; null until the first successful site load or a site-list
     * result.
     */
    private WashCouponSite mWashCouponSite;


    public static void start(Context context) {
        Intent intent = new Intent(context, WashCarCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.acitivty_washcar_coupon;
    }

    /**
     * Order matters: the views and keyboardUtil must exist before setListener attaches touch
     * listeners, and initData runs before the text watchers are added, so its setText calls do not
     * trigger updateStatus.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPreferencesUtil) {
        initCarPlateView();
        initNormalView();
        initData();
        setListener();
        checkLocationPermission();
    }

    private void initCarPlateView() {
        btn_and_keyboard_layout = findViewById(R.id.ly_keyboard_view);
        mTv_Cancel = findViewById(R.id.cancel_text);
        mKeyboardView = findViewById(R.id.keyboard_view);

        mViewVertical = findViewById(R.id.view_vertical);

        edit_addcarnumber_11 = findViewById(R.id.edit_addcarnumber_11);
        // TYPE_NULL keeps the system soft keyboard from taking input here; characters come in
        // through LicenseKeyboardUtil instead.
        edit_addcarnumber_11.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_22 = findViewById(R.id.edit_addcarnumber_22);
        edit_addcarnumber_22.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_33 = findViewById(R.id.edit_addcarnumber_33);
        edit_addcarnumber_33.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_44 = findViewById(R.id.edit_addcarnumber_44);
        edit_addcarnumber_44.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_55 = findViewById(R.id.edit_addcarnumber_55);
        edit_addcarnumber_55.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_66 = findViewById(R.id.edit_addcarnumber_66);
        edit_addcarnumber_66.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_77 = findViewById(R.id.edit_addcarnumber_77);
        edit_addcarnumber_77.setInputType(InputType.TYPE_NULL);

        edit_addcarnumber_88 = findViewById(R.id.edit_addcarnumber_88);
        edit_addcarnumber_88.setInputType(InputType.TYPE_NULL);

        mLayout_NewEnerge = findViewById(R.id.layout_newenergy);
        mEditArr = new EditText[]{edit_addcarnumber_11, edit_addcarnumber_22, edit_addcarnumber_33, edit_addcarnumber_44, edit_addcarnumber_55, edit_addcarnumber_66,
                edit_addcarnumber_77, edit_addcarnumber_88};


        // The helper gets every field and the keyboard view; which field receives keys is set per
        // touch through setCurrentEditText.
        keyboardUtil = new LicenseKeyboardUtil(this, mEditArr, mKeyboardView);


    }

    private void initNormalView() {
        mToolBar = findViewById(R.id.toolbar);
        mBtnOk = findViewById(R.id.text_buy);
        mTv_Address = findViewById(R.id.text_address);
        mTv_Price = findViewById(R.id.text_price);
        mTv_SumPrice = findViewById(R.id.text_sumprice);
        mTv_Num = findViewById(R.id.text_num);
        mTv_Num_Cart = findViewById(R.id.text_num_cart);
        mTv_Name = findViewById(R.id.text_name);
        mLayout_Name = findViewById(R.id.layout_name);
        mEdit_Phone = findViewById(R.id.edit_phone);
        mImg_Add = findViewById(R.id.img_add);
        mImg_substract = findViewById(R.id.img_subtract);
        //显示右边的图标
        mToolBar.setThreeMenuResource(R.drawable.wash_coupon_menu);
    }

    private void setListener() {
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                WashCouponListActivity.start(WashCarCouponActivity.this);
            }
        });
        mBtnOk.setOnClickListener(this);
        // Two watchers on the phone field: PhoneWatcher, then one that recomputes the buy button
        // state after every edit.
        mEdit_Phone.addTextChangedListener(new PhoneWatcher(mEdit_Phone));
        mEdit_Phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStatus();
            }
        });

        mLayout_Name.setOnClickListener(this);
        mImg_substract.setOnClickListener(this);
        mImg_Add.setOnClickListener(this);
        mTv_Cancel.setOnClickListener(this);
        // Focusing the phone field hides the plate keyboard panel; losing focus hides the system
        // input method through the decor view's window token, skipped if there is no decor view
        // yet.
        mEdit_Phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn_and_keyboard_layout.setVisibility(View.GONE);
                } else {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        // For each plate field, a touch opens the custom keyboard on that index, focus changes
        // swap the highlight, and any text change recomputes the buy button.
        for (int i = 0; i < mEditArr.length; i++) {
            mEditArr[i].setOnTouchListener(new MyOnTouchListener(i));
            mEditArr[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    switch (v.getId()) {
                        case R.id.edit_addcarnumber_11:
                            if (hasFocus) {
                                v.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                            } else {
                                // On blur the first two fields drop their background entirely,
                                // while the other fields switch to the unselected shape.
                                v.setBackground(null);
                            }
                            isEditOneFocus = hasFocus;
                            if (isEditTwoFocus || isEditOneFocus) {
                                mViewVertical.setVisibility(View.GONE);
                            } else {
                                mViewVertical.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.id.edit_addcarnumber_22:
                            if (hasFocus) {
                                v.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                            } else {
                                v.setBackground(null);
                            }
                            isEditTwoFocus = hasFocus;
                            isEditTwoFocus = hasFocus;
                            if (isEditTwoFocus || isEditOneFocus) {
                                mViewVertical.setVisibility(View.GONE);
                            } else {
                                mViewVertical.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            v.setBackgroundResource(hasFocus ? R.drawable.icon_shape_for_carnumber_selected
                                    : R.drawable.icon_shape_for_carnumber);
                            break;
                    }
                }
            });
            mEditArr[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateStatus();
                }
            });

        }
        // The eighth character is optional: while the field is empty the new-energy layout shows,
        // and once it holds text that layout is hidden.
        edit_addcarnumber_88.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mLayout_NewEnerge.setVisibility(s.toString().length() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initData() {
        edit_addcarnumber_11.setText(mPlateData[0]);
        edit_addcarnumber_22.setText(mPlateData[1]);
    }

    /**
     * Called after the nearest site is found and after a site-list result, so any site switch
     * resets the count to 1 and sets the total to one unit price.
     */
    private void updateAllView() {
        mTv_Name.setText(mWashCouponSite.getName());
        mTv_Address.setText(mWashCouponSite.getAddress());
        mTv_Num.setText("1");
        mTv_Num_Cart.setText("1");
        mNum = 1;
        // The server price is divided by 100 into yuan, so "1500" shows as 15.0; the count and
        // mNum are reset to 1 here.
        mPrice = Double.valueOf(mWashCouponSite.getPrice()) / 100;
        mTv_Price.setText(SmallCarUtils.getFormatString(mPrice));
        mTv_SumPrice.setText("￥" + SmallCarUtils.getFormatString(mPrice));
        //能够操作
        bOperater = true;
    }

    /*状态更新*/
    private void updateStatus() {
        // The button background only reflects the state; a click still goes through valid(), which
        // shows a toast naming the first failing field.
        mPhoneNumber = mEdit_Phone.getText().toString().replaceAll(" ", "");
        //底部按钮的状态
        mBtnOk.setBackgroundResource(OtherUtils.isCarnum(mEditArr) && IdentifyUtil.isMobileNO(mPhoneNumber) && bOperater
                ? R.drawable.washcar_coupon_buy_bg : R.drawable.washcar_coupon_buy_bg_unable);
    }

    /*检查定位权限*/
    private void checkLocationPermission() {
        // Three location permissions are requested; on success the client starts and the loading
        // view shows until the site request's onFinished, and returning from settings repeats the
        // whole check.
        CheckPermissionUtil.permission(this, new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                // -----------location config ------------
                locService = new LocationService(WashCarCouponActivity.this, locListener);
                //开始定位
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
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /*定位回调*/
    private BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Log.i(TAG, "定位回调 " + location.getLocType() + "-" + location.getCity() + " " + location.getLongitude() + " " + location.getLatitude());
                getWashStationBylocation(location.getLongitude(), location.getLatitude());
            }
        }
    };

    /*获取离用户最近的洗车站点*/
    private void getWashStationBylocation(double longitude, double latitude) {
        // Expected response shape: a success flag, msg on failure, and the site list nested at
        // data.data.
        HttpSmallUtils.getWashCouponStations(longitude, latitude, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e("获取洗车站点信息：", response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    boolean success = mJsonObject.optBoolean("success");
                    if (success) {
                        JSONObject mJSONObject2 = mJsonObject.optJSONObject("data");
                        JSONArray mJSONArray = mJSONObject2.optJSONArray("data");
                        // Created lazily and only appended to; it is the list handed to the
                        // site-list screen.
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        if (mJSONArray != null && mJSONArray.length() > 0) {
                            // -1 marks "no site yet", so the first site is always taken and later
                            // ones replace it only when strictly closer. Example: distances 800,
                            // 500, 500 choose the second site, since a tie keeps the earlier one.
                            double minDistance = -1;
                            double distance;
                            JSONObject itemJsonObject;
                            for (int i = 0; i < mJSONArray.length(); i++) {
                                itemJsonObject = mJSONArray.optJSONObject(i);
                                WashCouponSite mSite = new WashCouponSite();
                                mSite.setAddress(itemJsonObject.optString("address"));
                                mSite.setCode(itemJsonObject.optString("code"));
                                mSite.setCompanyName(itemJsonObject.optString("companyName"));
                                mSite.setLatitude(itemJsonObject.optDouble("latitude"));
                                mSite.setLongitud(itemJsonObject.optDouble("longitud"));
                                mSite.setName(itemJsonObject.optString("name"));
                                mSite.setPrice(itemJsonObject.optString("price"));
                                // LatLng takes latitude first, while this method receives
                                // longitude first; the site's longitude is read from the key
                                // "longitud".
                                LatLng mLatLng1 = new LatLng(latitude, longitude);
                                LatLng mLatLng2 = new LatLng(itemJsonObject.optDouble("latitude"), itemJsonObject.optDouble("longitud"));
                                distance = DistanceUtil.getDistance(mLatLng1, mLatLng2);
                                mSite.setDistance(distance);
                                LogUtil.i("wash_site", mSite.getName() + "distance==" + distance);
                                if (minDistance == -1 || minDistance > distance) {
                                    mWashCouponSite = mSite;
                                    minDistance = distance;
                                }
                                mList.add(mSite);
                            }
                            // Runs only for a non-empty array; an empty list leaves bOperater
                            // false, so the controls keep showing the failure toast.
                            updateAllView();
                        }
                    } else {
                        showToast(mJsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                showToast(R.string.not_connect_network);
            }

            @Override
            public void onFinished() {
                // Hides the loading view shown in permissionSuccess, whatever the outcome.
                hideWaitLoading();
            }
        });
    }

    /**
     * The plate is checked before the phone, and only the first failure is toasted.
     */
    private boolean valid() {
        if (!OtherUtils.isCarnum(mEditArr)) {
            ToastUtil.showShort(this, getString(R.string.activity_washcarcouponactivity_fill_correct_number_please));
            return false;
        }
        if (!IdentifyUtil.isMobileNO(mPhoneNumber)) {
            ToastUtil.showShort(this, getString(R.string.activity_washcarcouponactivity_fill_correct_phone_please));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_buy:
                // Without a loaded site this only toasts; otherwise a failed validation toasts
                // inside valid() and the dialog is not shown.
                if (!bOperater) {
                    ToastUtil.showShort(this, "获取数据失败,请退出后重新进入该页面");
                }
                if (bOperater && valid()) {
                    goPay();
                }
                break;
            case R.id.img_subtract:
                if (!bOperater) {
                    ToastUtil.showShort(this, "获取数据失败,请退出后重新进入该页面");
                    return;
                }
                // The floor is read from the count text, which always equals mNum. Example: at 2
                // with price 15.0, a tap gives count 1 and total ￥15.0; at 1 it only toasts.
                if (Integer.valueOf(mTv_Num.getText().toString()) <= 1) {
                    ToastUtil.showShort(this, "至少购买1张");
                    return;
                }
                mNum--;
                mTv_Num.setText(String.valueOf(mNum));
                mTv_Num_Cart.setText(mTv_Num.getText());
                mTv_SumPrice.setText("￥" + SmallCarUtils.getFormatString(mPrice * (mNum)));
                break;
            case R.id.img_add:
                if (!bOperater) {
                    ToastUtil.showShort(this, "获取数据失败,请退出后重新进入该页面");
                    return;
                }
                // Example: price 15.0 at count 2, a tap gives 3 and total ￥45.0; at MAXNUM 3 it
                // only toasts.
                if (Integer.valueOf(mTv_Num.getText().toString()) >= MAXNUM) {
                    ToastUtil.showShort(this, "最多只能购买" + MAXNUM + "张");
                    return;
                }
                mNum++;
                mTv_Num.setText(String.valueOf(mNum));
                mTv_Num_Cart.setText(mTv_Num.getText());
                mTv_SumPrice.setText("￥" + SmallCarUtils.getFormatString(mPrice * (mNum)));
                break;
            case R.id.cancel_text:
                btn_and_keyboard_layout.setVisibility(View.GONE);
                break;
            case R.id.layout_name:
                if (!bOperater) {
                    ToastUtil.showShort(this, "获取数据失败,请退出后重新进入该页面");
                    return;
                }
                //点击站点
                WashCouponSiteListActivity.start(this, mList);
                break;
        }
    }

    private void goPay() {
        // The dialog is built once and reused; setData refreshes the total and site name on every
        // show, so count changes made after the first purchase attempt still appear.
        if (mBuyDialog == null) {
            mBuyDialog = new WashCouponPayDialog(this);
            mBuyDialog.setListener(new WashCouponPayDialog.OnOkClicklisenter() {
                @Override
                public void buyImediately() {
                    //立即购买
                    payOrder();
                }
            });
        }
        mBuyDialog.setData(mTv_SumPrice.getText().toString(), mTv_Name.getText().toString());
        mBuyDialog.show();
    }

    /*支付*/
    private void payOrder() {
        showWaitLoading();
        String mStopUserID = MyApplication.getInstance().getStopUserID();
        Log.i("pay_log", " stopId " + mStopUserID);
        // The order carries the user id from the application, the plate assembled from the eight
        // fields, the stripped phone, the site code and the count.
        HttpSmallUtils.payWashCoupon(mStopUserID, OtherUtils.getCarnumber(mEditArr), mPhoneNumber, mWashCouponSite.getCode(), String.valueOf(mNum), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsObj = new JSONObject(response);
                    boolean success = jsObj.optBoolean("success");
                    if (success) {
                        JSONObject dataJson = jsObj.optJSONObject("data");
                        int code = dataJson.optInt("code");
                        // Payment counts as done only when both success is true and data.code is
                        // 1; the screen then finishes, so back does not return to this form.
                        if (code == 1) {
                            WashCoupnPaySuccessActivity.start(WashCarCouponActivity.this);
                            finish();
                        } else {
                            showToast(dataJson.optString("msg"));
                        }
                    } else {
                        showToast(getString(R.string.common_server_exception));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                showToast(R.string.not_connect_network);
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未获得定位权限时 locService 未创建
        if (locService != null) {
            locService.stopLocation();
            // Unregistering the listener stops further fixes from starting site requests after
            // this screen is gone.
            locService.mLocClient.unRegisterLocationListener(locListener);
            locService.dettachLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for WASHSITE_REQUESTCODE is handled; the extra must be a
        // WashCouponSite or the cast fails, and updateAllView then resets the count to 1.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == WASHSITE_REQUESTCODE) {
                Parcelable mParcelableExtra = data.getParcelableExtra(SITE_DATA);
                mWashCouponSite = (WashCouponSite) mParcelableExtra;
                updateAllView();
            }
        }
    }

    /**
     * Remembers the plate field's index; a touch opens the keyboard panel if it is hidden, then
     * points the keyboard at that field.
     */
    class MyOnTouchListener implements View.OnTouchListener {
        private int currentPostion;

        public MyOnTouchListener(int currentPostion) {
            this.currentPostion = currentPostion;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!keyboardUtil.isShow()) {
                btn_and_keyboard_layout.setVisibility(View.VISIBLE);
                keyboardUtil.showKeyboard();
            }
            keyboardUtil.setCurrentEditText(currentPostion);
            // Returning false leaves the touch to the EditText, so it still takes focus and its
            // focus listener swaps the highlight.
            return false;
        }
    }
}
