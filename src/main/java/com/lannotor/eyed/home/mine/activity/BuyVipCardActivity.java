/*
 * Runs the screen for buying a wash card whose name, message, price and config id come from the
 * launching Intent, and takes payment through WeChat Pay or Alipay. The base class's initView runs
 * setup in a fixed order: find views, build eight single-character plate fields with a custom
 * LicenseKeyboardUtil keyboard, attach listeners, write the default prefix, then load the card
 * data. The buy button checks the plate (only when the card asks for one) and the recommender
 * phone. It then calls HttpMineUtils.BuyWashCard and passes the server's order data to the chosen
 * payment SDK. The plate fields in mEditArr, payWay and showCarNumber are shared state that the
 * click, focus, text and result callbacks read and write.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.mine.utils.AliPayUtil;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.LicenseKeyboardUtil;
import com.lannotor.eyed.home.mine.utils.OtherUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.mine.entity.ChooseCarData;
import com.lannotor.eyed.version3.view.mine.entity.WashCardData;
import com.lannotor.eyed.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyVipCardActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener
        , TextWatcher, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, AliPayUtil.AliPayInfauce {
    private TextView choose_car;
    private TextView buy_number, buy_time;
    private CheckBox buy_agree;
    private TextView buy_terms, buy_money, buy_btn;
    private RadioGroup payWay_choose;
    private RadioButton weChat, alipay;
    private LinearLayout carNumberLayout;
    private WashCardData.Data.Result data;
    private EditText recommend_phone_text;
    private String recommendPhone;
    /**
     * Default plate prefix, one character per field; initDefault writes it into the first two
     * fields, and the pay methods treat a plate equal to these two characters joined as no plate
     * entered.
     */
    private String[] mPlateData = {"粤", "B"};
    /**
     * Request code for ChooseCarActivity; onActivityResult only fills the plate fields when it
     * sees this code.
     */
    private static final int CHOOSE_CAR = 0x02;
    private String carNumber;

    /**
     * Together with isEditTwoFocus, records whether either of the first two plate fields has
     * focus, so onFocusChange hides mViewVertical while at least one of them is focused.
     */
    private boolean isEditOneFocus = false;
    private boolean isEditTwoFocus = false;
    /**
     * Shown only while the eighth plate field is empty; afterTextChanged toggles it.
     */
    private LinearLayout mLayout_NewEnerge;

    /**
     * Order matters: index i here is the position given to MyOnTouchListener and passed to
     * keyboardUtil.setCurrentEditText, and OtherUtils reads the plate from these fields.
     */
    private EditText[] mEditArr;
    private TextView mTv_Cancel;
    private EditText edit_addcarnumber_11;
    private EditText edit_addcarnumber_22;
    private EditText edit_addcarnumber_33;
    private EditText edit_addcarnumber_44;
    private EditText edit_addcarnumber_55;
    private EditText edit_addcarnumber_66;
    private EditText edit_addcarnumber_77;
    private EditText edit_addcarnumber_88;
    private View mViewVertical;
    private LinearLayout btn_and_keyboard_layout;
    private LicenseKeyboardUtil keyboardUtil;
    private KeyboardView mKeyboardView;

    /**
     * Payment type sent to the server: 3 for WeChat and 1 for Alipay, set by the radio group; it
     * starts at 3, so WeChat is used until the group reports a change.
     */
    private int payWay = 3;

    @Override
    protected int setContentView() {
        return R.layout.activity_buy_vipcard;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        initView();
        initCarPlateView();
        setListener();
        initDefault();
        initData();
    }

    private void initView() {
        choose_car = (TextView) findViewById(R.id.choose_car);
        buy_number = (TextView) findViewById(R.id.buy_number);
        buy_time = (TextView) findViewById(R.id.buy_time);
        buy_agree = (CheckBox) findViewById(R.id.buy_agree);
        choose_car = (TextView) findViewById(R.id.choose_car);
        buy_number = (TextView) findViewById(R.id.buy_number);
        buy_time = (TextView) findViewById(R.id.buy_time);
        buy_terms = (TextView) findViewById(R.id.buy_terms);
        buy_money = (TextView) findViewById(R.id.buy_money);
        buy_btn = (TextView) findViewById(R.id.buy_btn);
        payWay_choose = (RadioGroup) findViewById(R.id.payWay_choose);
        weChat = (RadioButton) findViewById(R.id.weChat);
        alipay = (RadioButton) findViewById(R.id.alipay);
        carNumberLayout = (LinearLayout) findViewById(R.id.carNumberLayout);
        recommend_phone_text = (EditText) findViewById(R.id.recommend_phone_text);
    }

    private void initCarPlateView() {
        btn_and_keyboard_layout = (LinearLayout) findViewById(R.id.ly_keyboard_view);
        mTv_Cancel = (TextView) findViewById(R.id.cancel_text);
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        mViewVertical = findViewById(R.id.view_vertical);
        edit_addcarnumber_11 = (EditText) findViewById(R.id.edit_addcarnumber_11);
        // TYPE_NULL stops the system input method from editing the field, so characters only come
        // from the custom KeyboardView; each of the eight fields gets the same setting.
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

        mEditArr = new EditText[]{
                edit_addcarnumber_11,
                edit_addcarnumber_22,
                edit_addcarnumber_33,
                edit_addcarnumber_44,
                edit_addcarnumber_55,
                edit_addcarnumber_66,
                edit_addcarnumber_77,
                edit_addcarnumber_88};

        // The keyboard utility gets the whole array and writes into whichever field
        // setCurrentEditText last selected.
        keyboardUtil = new LicenseKeyboardUtil(this, mEditArr, mKeyboardView);
    }

    private void setListener() {
        choose_car.setOnClickListener(this);
        mTv_Cancel.setOnClickListener(this);
        buy_terms.setOnClickListener(this);
        payWay_choose.setOnCheckedChangeListener(this);
        buy_agree.setOnCheckedChangeListener(this);
        buy_btn.setOnClickListener(this);
        // 设置edittext触摸事件
        for (int i = 0; i < mEditArr.length; i++) {
            // Each listener keeps its own index, so touching a field makes it the keyboard's
            // target.
            mEditArr[i].setOnTouchListener(new MyOnTouchListener(i));
        }
        //设置获得焦点监听
        for (EditText editText : mEditArr) {
            editText.setOnFocusChangeListener(this);
        }
        // Only the eighth field is watched, because its content alone decides whether the
        // new-energy hint shows.
        edit_addcarnumber_88.addTextChangedListener(this);
    }

    private void initDefault() {
        edit_addcarnumber_11.setText(mPlateData[0]);
        edit_addcarnumber_22.setText(mPlateData[1]);
    }

    /**
     * 设置车牌键盘
     */
    class MyOnTouchListener implements View.OnTouchListener {

        /**
         * Index into mEditArr for the field this listener is attached to.
         */
        private int currentPostion;

        public MyOnTouchListener(int currentPostion) {
            this.currentPostion = currentPostion;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The keyboard container is only made visible when the keyboard is hidden; later
            // touches just switch the target field.
            if (!keyboardUtil.isShow()) {
                btn_and_keyboard_layout.setVisibility(View.VISIBLE);
                keyboardUtil.showKeyboard();
            }
            keyboardUtil.setCurrentEditText(currentPostion);
            // Returning false lets the EditText still process the touch and take focus, which in
            // turn drives onFocusChange.
            return false;
        }
    }

    private void initData() {
        showWaitLoading();
        // Callers must put a WashCardData.Data.Result under "data"; if the extra is missing, the
        // next line throws a NullPointerException.
        data = (WashCardData.Data.Result) getIntent().getSerializableExtra("data");
        buy_number.setText(data.getCarName());
        buy_time.setText(data.getMsg());
        buy_money.setText(String.valueOf(data.getPrice()));
        // The flag both shows or hides the plate section and decides whether the buy button checks
        // the plate.
        showCarNumber = data.isShowCarNumber();
        carNumberLayout.setVisibility(showCarNumber ? View.VISIBLE : View.GONE);
        hideWaitLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_car:
                startActivityForResult(new Intent(this, ChooseCarActivity.class), CHOOSE_CAR);
                break;
            case R.id.buy_terms:
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("agreenment", "recharge");
                startActivity(intent);
                break;
            case R.id.buy_btn:
                // The plate is only checked when the card needs one; a hidden plate section skips
                // the check.
                if (showCarNumber && !OtherUtils.isCarnum(mEditArr)) {
                    ToastUtil.showShort(this, "请输入正确的车牌号!");
                    return;
                }
                // Spaces are removed before the check, so a number typed in groups is still
                // accepted if IdentifyUtil judges the joined digits a mobile number; otherwise the
                // wrong-number toast shows and no payment starts.
                String trim = recommend_phone_text.getText().toString().replaceAll(" ", "");
                if (IdentifyUtil.isMobileNO(trim)) {
                    this.recommendPhone = trim;
                    // Only 3 and 1 start a payment; the radio group only ever sets these two
                    // values.
                    if (payWay == 3) {
                        wxPay(payWay);
                    } else if (payWay == 1) {
                        aliPay(payWay);
                    }
                } else {
                    ToastUtil.showShort(this, getString(R.string.mine_rechargenewactivity_wrongnumber));
                }
                break;
            case R.id.cancel_text:
                btn_and_keyboard_layout.setVisibility(View.GONE);
                break;
        }
    }

    private void wxPay(final int paywa) {
        if (NetUtils.isNetConnected(this)) {
            showWaitLoading();
            String carLicense = OtherUtils.getCarnumber(mEditArr);
            // A plate still equal to the untouched default prefix is sent as null, meaning no
            // plate.
            if ("粤B".equals(carLicense)) {//判断车牌是否没传
                carLicense = null;
            }
            if (carLicense != null) {
                // Plates shorter than 7 characters are also sent as null; for example, the prefix
                // plus three characters gives length 5, so no plate is sent.
                if (carLicense.length() < 7) {//判断车牌是否符合规则
                    carLicense = null;
                }
            }

            // GetHostIp may return null when no non-loopback IPv4 address is found, and that null
            // is passed on as the client address.
            HttpMineUtils.BuyWashCard(data.getConfigId(), carLicense, GetHostIp(), data.getPrice(), paywa, recommendPhone, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.e("购买洗车卡微信支付：", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On code "0000", the outer result holds the order number and a nested
                        // "result" object with the WeChat request fields; any other code shows the
                        // server's msg.
                        if (jsonObject.optString("code").equals("0000")) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            String outTradeNo = result.optString("outTradeNo");
                            JSONObject weChatResult = result.optJSONObject("result");

                            toWxPay(weChatResult, outTradeNo, String.valueOf(data.getPrice()));
                        } else {
                            ToastUtil.showShort(BuyVipCardActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onFinished() {
                    // Hides the spinner shown before the request, whatever the outcome.
                    hideWaitLoading();
                }
            });

        } else {
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
        }
    }

    private void aliPay(final int paywa) {
        if (NetUtils.isNetConnected(this)) {
            showWaitLoading();
            String carLicense = OtherUtils.getCarnumber(mEditArr);
            if ("粤B".equals(carLicense)) {//判断车牌是否没传
                carLicense = null;
            }
            if (carLicense != null) {
                if (carLicense.length() < 7) {//判断车牌是否符合规则
                    carLicense = null;
                }
            }

            // Same request as wxPay with payWay 1; here the server's result carries a signed order
            // string for Alipay.
            HttpMineUtils.BuyWashCard(data.getConfigId(), carLicense, GetHostIp(), data.getPrice(), paywa, recommendPhone, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.e("购买洗车卡支付宝支付：", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optString("code").equals("0000")) {
                            JSONObject result = jsonObject.optJSONObject("result");

                            // With a success code but no result object, nothing is paid and only
                            // the spinner is hidden in onFinished.
                            if (result != null) {
                                String sign = result.optString("sign");
                                toAliPay(sign);
                            }
                        } else {
                            ToastUtil.showShort(BuyVipCardActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }
            });

        } else {
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
        }
    }


    private void toWxPay(JSONObject result, String outTradeNo, String price) {
        // The API is registered with the appid from the server response, so the request and its
        // signature match that app.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, result.optString("appid"), true);
        boolean isWXAppInstalled = msgApi.isWXAppInstalled();
        if (!isWXAppInstalled) {
            ToastUtil.showShort(this, getString(R.string.mine_rechargenewactivity_no_wechat));
        } else {
            PayReq req = new PayReq();
            req.appId = result.optString("appid");
            req.partnerId = result.optString("partnerid");
            req.prepayId = result.optString("prepayid");
            req.nonceStr = result.optString("noncestr");
            req.timeStamp = result.optString("timestamp");
            req.packageValue = result.optString("package");
            req.sign = result.optString("sign");
            // WXPayEntryActivity is started with the price, the order number and type 3 before the
            // payment request is sent to WeChat.
            WXPayEntryActivity.start(this, price, outTradeNo, 3);
            msgApi.sendReq(req);
        }
    }

    private void toAliPay(String sign) {
        AliPayUtil aliPayUtil = new AliPayUtil(this);
        // This activity is the listener, so a successful Alipay payment reaches onSussess and
        // opens BuyRecordActivity.
        aliPayUtil.setListener(this);
        aliPayUtil.pay(sign);
    }

    @Override
    public void onSussess(String payResult, String orderNo) {
        BuyRecordActivity.start(this);
    }

    @Override
    public void onError() {
    }


    private String GetHostIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The first two fields share one divider rule: each updates its own flag, and the divider
        // is visible only when neither flag is set. These two lose their background when
        // unfocused, while the other six switch between the selected and normal drawables.
        switch (v.getId()) {
            case R.id.edit_addcarnumber_11:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.icon_shape_for_carnumber_selected);
                } else {
                    v.setBackground(null);
                }
                this.isEditOneFocus = hasFocus;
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
                this.isEditTwoFocus = hasFocus;
                if (isEditTwoFocus || isEditOneFocus) {
                    mViewVertical.setVisibility(View.GONE);
                } else {
                    mViewVertical.setVisibility(View.VISIBLE);
                }
                break;
            default:
                v.setBackgroundResource(hasFocus ? R.drawable.icon_shape_for_carnumber_selected : R.drawable.icon_shape_for_carnumber);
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
        // Typing one character into the eighth field hides the new-energy hint; clearing the field
        // shows it again.
        mLayout_NewEnerge.setVisibility(s.toString().length() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Two separate checks; a checkedId that matches neither button leaves payWay unchanged.
        if (weChat.getId() == checkedId) {
            payWay = 3;
        }
        if (alipay.getId() == checkedId) {
            payWay = 1;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The buy button is only clickable while the agreement box is checked; before the first
        // change, its state comes from the layout.
        buy_btn.setBackgroundResource(isChecked ? R.drawable.buy_vip_washcard_red_selector_bg : R.drawable.buy_vip_washcard_gray_selector_bg);
        buy_btn.setClickable(isChecked);
    }

    /**
     * Stays true until initData replaces it with the card's own setting.
     */
    boolean showCarNumber = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result delivered without an Intent is ignored, and the plate fields keep their current
        // text.
        if (data != null) {
            if (requestCode == CHOOSE_CAR) {
                ChooseCarData.Result result = (ChooseCarData.Result) data.getSerializableExtra("data");
                carNumber = result.getCarNumber();
                // The eighth field is cleared first, so a 7-character plate does not keep an old
                // eighth character, and the watcher shows the new-energy hint again.
                edit_addcarnumber_88.setText("");
                // Splits the plate into one-character strings; at least 7 characters are needed
                // for the seven fixed assignments. An 8-character plate fills all eight fields,
                // while a 7-character plate leaves the eighth field empty.
                String[] strings = new String[carNumber.length()];
                for (int i = 0; i < carNumber.length(); i++) {
                    strings[i] = carNumber.substring(i, i + 1);
                }
                edit_addcarnumber_11.setText(strings[0]);
                edit_addcarnumber_22.setText(strings[1]);
                edit_addcarnumber_33.setText(strings[2]);
                edit_addcarnumber_44.setText(strings[3]);
                edit_addcarnumber_55.setText(strings[4]);
                edit_addcarnumber_66.setText(strings[5]);
                edit_addcarnumber_77.setText(strings[6]);
                if (strings.length > 7) {
                    edit_addcarnumber_88.setText(strings[7]);
                }
            }
        }
    }
}
