/*
 * Lets the user top up a balance: an amount typed into a restricted text field is checked, the
 * chosen payment method creates an order on the server, and the matching payment SDK is launched.
 * After validate stores the trimmed amount in mMoney, showRechargeDialog offers the payment
 * methods; Alipay leads to createAliOrder and card to createUpOrder, each covered by the waiting
 * dialog while its request runs. Alipay reports back through the AliPayInfauce callbacks onSussess
 * and onError, while the UnionPay screen reports through onActivityResult. Either success posts an
 * UpdateEvent on the event bus with its own code and closes the screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.SelectPayDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.utils.AliPayUtil;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements AliPayUtil.AliPayInfauce {
    private static final String TAG = RechargeActivity.class.getSimpleName();
    private CommonToolBar mToolBar;
    private EditText mEtMoney;
    private Button mBtnNext;
    /**
     * Last validated amount as typed, for example "12.5"; read by the pay listener when a method
     * is chosen.
     */
    private String mMoney = "0";//充值金额
    /**
     * Groups thousands and forces two decimals: 1234.5 is shown as "1,234.50" and 0.5 as "0.50".
     */
    private DecimalFormat mDf= new DecimalFormat("###,###,##0.00"); //保留两位小数
    private SelectPayDialog mSelectPayDialog;
    private WaitingDataDialog mWaitingDialog;

    /**
     * No extras are needed because the amount is entered on this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod( SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (CommonToolBar)findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("余额充值");
        mBtnNext = (Button)findViewById(R.id.btn_next);
        mEtMoney = (EditText)findViewById(R.id.recharge_et);
        mWaitingDialog = new WaitingDataDialog(this);
    }

    private void setListener() {
        mBtnNext.setOnClickListener(this);
        /**
         * 金额输入限制
         */
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each rule rewrites the field with setText, which runs this watcher again on the new
            // text. A lone "." is cleared; a leading 0 followed by anything but "." collapses to
            // "0" ("05" becomes "0"); more than two digits after the dot drops the last one
            // ("12.345" becomes "12.34"); and a dot typed as the tenth character after nine digits
            // is removed ("123456789." becomes "123456789").
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (!TextUtils.isEmpty(temp)){
                    if (temp.equals(".")){
                        mEtMoney.setText("");
                    }
                    if (temp.length()>=2&&"0".equals(String.valueOf(temp.charAt(0)))&&!".".equals(String.valueOf(temp.charAt(1)))){
                        mEtMoney.setText("0");
                    }
                    if (temp.length()>4&&temp.contains(".")&&temp.indexOf(".")<temp.length()-3){
                        mEtMoney.setText(temp.substring(0,temp.length()-1));
                    }
                    if (temp.length()==10&&temp.indexOf(".")==9){
                        mEtMoney.setText(temp.substring(0,temp.length()-1));
                    }
                    // setText moves the cursor to the start, so it is put back at the end after
                    // every pass.
                    mEtMoney.setSelection(mEtMoney.getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                if (validate()){
                    showRechargeDialog();
                }
                break;
        }
    }

    /**
     *  检验金额，符合则去充值，不符合则提示充值金额
     * @return
     */

    private boolean validate() {
        // Only an empty field or exactly "0" is rejected; the trimmed text stays in mMoney for the
        // dialog and for the order request.
        boolean state = true;
        mMoney = mEtMoney.getText().toString().trim();
        if (TextUtils.isEmpty(mMoney)||"0".equals(mMoney)){
            ToastUtil.showShort(this,"请输入充值金额");
            state = false;
        }
        return state;
    }

    /**
     * 展示充值方式
     */
    private void showRechargeDialog() {
        // The dialog and its listener are created once and reused; the listener reads mMoney when
        // a method is tapped, so it uses the amount validated last, not the one from the first
        // showing.
        if(mSelectPayDialog == null)
            mSelectPayDialog = new SelectPayDialog(this);
        mSelectPayDialog.setmTextMoney(mDf.format(Double.valueOf(mMoney)));
        if(!mSelectPayDialog.hasPayClickListener())
            mSelectPayDialog.sePayClidkListener(new SelectPayDialog.PayClickListener() {
                @Override
                public void onAlipaySelect() {
                    createAliOrder(mMoney);
                }

                @Override
                public void onWxSelect() {
                }

                @Override
                public void onCardSelect() {
                    createUpOrder(mMoney);
                }

            });
        mSelectPayDialog.show();
    }

    /**
     * 生成支付宝订单
     * @param money
     */
    private void createAliOrder(String money) {
        // Shown before the request and closed in onFinished rather than in each branch.
        showWaitingDialog();
        HttpMineUtils.createAliOrder(money, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String alipayresult) {
                LogUtil.i(TAG,"alipayresult=="+alipayresult);
                if (!TextUtils.isEmpty(alipayresult)){
                    try {
                        JSONObject jsonObject = new JSONObject(alipayresult);
                        // Only code 0000 leads to payment, using result.orderInfo; a missing
                        // result object does nothing, and any other code shows the server's msg.
                        if (jsonObject.optString("code").equals("0000")){
                            //调起支付宝
                            JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                            if (jsonObject1!=null){
                                toAliPay(jsonObject1.optString("orderInfo"));
                            }

                        }
                        else{
                            // getString throws when msg is absent, which ends in the catch block
                            // without a toast.
                            ToastUtil.showShort(RechargeActivity.this,jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtil.showShort(RechargeActivity.this,"服务器错误!");
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showShort(RechargeActivity.this,"服务器错误!");
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }

        });
    }

    /**
     * 生成银联订单
     * @param money
     */
    private void createUpOrder(String money) {
        showWaitingDialog();
        HttpMineUtils.createUpOrder(money, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String uppayresult) {
                LogUtil.i(TAG,"uppayresult=="+uppayresult);
                if (!TextUtils.isEmpty(uppayresult)){
                    try {
                        JSONObject jsonObject= new JSONObject(uppayresult);
                        // Same handling as the Alipay order, but the value handed on is result.tn.
                        if (jsonObject.optString("code").equals("0000")){
                            //调起银联支付
                            JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                            if (jsonObject1!=null){
                                toUppay(jsonObject1.optString("tn"));
                            }
                        }
                        else{
                            ToastUtil.showShort(RechargeActivity.this,jsonObject.getString("msg"));
                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtil.showShort(RechargeActivity.this,"服务器错误!");
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showShort(RechargeActivity.this,"服务器错误!");
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }

        });

    }

    /**
     * The string is the orderInfo from the server, passed unchanged to AliPayUtil with this
     * activity as the listener for onSussess and onError.
     */
    private void toAliPay(String tn) {
        AliPayUtil alipay = new AliPayUtil(this);
        alipay.setListener(this);
        alipay.pay(tn);//调起支付宝


    }

    private void toUppay(String tn) {
        // 银联服务器模式：01 为测试环境，00 为生产环境
        String mode = "01";
        // The outcome arrives later in onActivityResult as the pay_result extra.
        UPPayAssistEx.startPay(this, null, null, tn, mode);//跳转到银联支付
    }


    /**
     * Alipay success posts the Alipay-specific recharge event so subscribers learn of the top-up,
     * then closes the screen.
     */
    @Override
    public void onSussess(String result, String tradeNo) {//支付成功回调
        ToastUtil.showShort(this, "支付成功!");
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_ALIPTY));
        finish();
    }

    /**
     * Failure keeps the screen open so another amount or method can be tried.
     */
    @Override
    public void onError() {//支付失败回调
        ToastUtil.showShort(this, "支付失败!");
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that carries an Intent is parsed whatever the requestCode; pay_result is
        // compared ignoring case, and values other than success, fail and cancel do nothing.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");

            if (str.equalsIgnoreCase("success")){
                // Uses the UnionPay event code, distinct from the Alipay one sent in onSussess.
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WALLET_RECHARGE_SUCCESS_UPPAY));
                Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
                finish();
            }
            else if (str.equalsIgnoreCase("fail")){
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
            else if (str.equalsIgnoreCase("cancel")){
                Toast.makeText(this, "支付取消!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void closeWaitingDialog() {
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    }
    /**
     * Creates the dialog only if it is missing; closeWaitingDialog just dismisses, so the same
     * instance is reused.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }
}
