/*
 * Shows the user's income total and income records, and starts WeChat authorization for the
 * withdraw button. onCreateMethod binds the views, registers the activity as click listener for
 * the description text and the withdraw button, and then requests the income data once. A
 * successful response fills the amount text and replaces the adapter's records. A tap on withdraw
 * calls check, whose response code picks a toast, the WeChat authorization request or the server's
 * message. authOpenId is static, so it can exchange a WeChat authorization code for an openid
 * without an instance.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.adapter.UserIncomeRecordAdapter;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.view.mine.entity.UserIncomeRecordData;
import com.lannotor.eyed.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXCashOutActivity extends BaseActivity {

    private MainCommonToolBar mToolBar;
    private TextView incomeDesc;
    private TextView income;
    private Button incomeBtn;
    private RecyclerView user_income_record;
    private LinearLayoutManager mLayoutManager;
    private UserIncomeRecordAdapter userIncomeRecordAdapter;


    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so this relies on the context being an Activity.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, WXCashOutActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.wx_cash_out_activity);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("我的收益");
        incomeDesc = ((TextView) findViewById(R.id.incomeDesc));
        income = ((TextView) findViewById(R.id.income));
        incomeBtn = ((Button) findViewById(R.id.incomeBtn));
        user_income_record = ((RecyclerView) findViewById(R.id.user_income_record));
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        userIncomeRecordAdapter = new UserIncomeRecordAdapter();
        user_income_record.setAdapter(userIncomeRecordAdapter);
        user_income_record.setLayoutManager(mLayoutManager);
        // Passing this works because the activity's onClick, overridden below, dispatches by view
        // id.
        incomeBtn.setOnClickListener(this);
    }

    private void setListener() {
        incomeDesc.setOnClickListener(this);
    }

    private void initData() {
        HttpMineUtils.getUserIncomeInfo(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns "" for a missing code, so equals cannot throw here. On
                    // "0000", "userIncome" and "userIncomeDetail" from "result" are each passed to
                    // their own display method.
                    if (jsonObject.optString("code").equals("0000")) {
                        JSONObject result = jsonObject.optJSONObject("result");

                        showUserIncome(result.optJSONObject("userIncome"));

                        showUserIncomeRecord(result.optJSONArray("userIncomeDetail"));


                    } else {
                        ToastUtil.showShort(WXCashOutActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    public void onClick(View view) {
        // Handles both listeners set in initView and setListener; any other id does nothing.
        switch (view.getId()) {
            case R.id.incomeDesc:
                ToastUtil.showShort(this,"访问浏览器");
                break;
            case R.id.incomeBtn:
                check();
                break;
        }
    }

    private void check() {
        HttpMineUtils.getCheck(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // "0000" only shows a toast, "0003" starts WeChat authorization, and any other
                    // code shows the server's msg.
                    if (code.equals( "0000")){
                        ToastUtil.showShort(WXCashOutActivity.this,"跳转去提现页面");
                    }else if (code.equals("0003")){
                            getWXOpenID();
                    }else {
                        ToastUtil.showShort(WXCashOutActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * "income" is read as an amount in hundredths and divided exactly by 100 with BigDecimal, for
     * example "1234" becomes "12.34元". Dividing by 100 always ends, so divide without a scale
     * never throws. A missing key, text that is not a number or a null object is caught and shown
     * as a network-error toast.
     */
    private void showUserIncome(JSONObject jsonObject) {
        try {
            String getIncome = jsonObject.getString("income");
            BigDecimal decimal_a = new BigDecimal(getIncome);
            BigDecimal decimal_b = new BigDecimal("100");
            BigDecimal divide = decimal_a.divide(decimal_b);
            income.setText(divide.toString() + "元");
        } catch (Exception e) {
            ToastUtil.showShort(this,"网络出错!");
        }
    }

    /**
     * The whole list is built before setNewData replaces the adapter's data, so one bad element
     * drops all records and shows a toast instead of a partial list.
     */
    private void showUserIncomeRecord(JSONArray jsonArray) {
        try {
            List<UserIncomeRecordData> userIncomeRecordDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                UserIncomeRecordData userIncomeRecordData = new UserIncomeRecordData(jsonArray.getJSONObject(i));
                userIncomeRecordDatas.add(userIncomeRecordData);
            }
            userIncomeRecordAdapter.setNewData(userIncomeRecordDatas);
        } catch (JSONException e) {
            ToastUtil.showShort(this,"网络出错!");
        }
    }

    /**
     * The request is sent only when the WeChat app is installed. WXEntryActivity.activityFlag is
     * set to 1 before handleIntent and sendReq. The scope asks for user-info authorization, and
     * the state string is returned unchanged by WeChat with the response.
     */
    private void getWXOpenID() {
        String APP_ID = "YOUR_WX_APP_ID";
        final IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将该app注册到微信
        if (api.isWXAppInstalled()) {
            WXEntryActivity.activityFlag = 1;
            api.handleIntent(getIntent(), new WXEntryActivity());
            api.registerApp(APP_ID);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test123";
            api.sendReq(req);
        } else {
            ToastUtil.showShort(this,getString(R.string.mine_rechargenewactivity_no_wechat));
        }
    }

    /**
     * Sends a GET to the WeChat OAuth access_token endpoint with the app id, secret, the
     * authorization code and grant_type authorization_code.
     */
    public static void authOpenId(String wechatCode) {
        String appID = "YOUR_WX_APP_ID";//公众号id
        String secret = "secret";//微信第三方密码 appID和secret是微信公众平台提供的，这里用自己的
        String code = wechatCode;//微信授权码   用于获取openid
        HashMap<String ,String > params = new HashMap<>();
        params.put("appid",appID);
        params.put("secret",secret);
        params.put("code",code);
        params.put("grant_type","authorization_code");
        NetUtils.getInstance().httpOldGet("https://api.weixin.qq.com/sns/oauth2/access_token", params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String url, String code, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without "openid", such as an error payload, makes getString
                    // throw; the exception is only printed.
                    String openId = obj.getString("openid"); //用户微信号

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void dealNetException(Throwable e) {

            }
        });
    }

}
