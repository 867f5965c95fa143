/*
 * Shows a transaction result screen with the amount, payment method and recharge or renewal
 * status. It is reached either through start with explicit extras or by a return from the 龙支付 flow
 * that carries only a "CCBPARAM" string. onCreateMethod inflates the layout and runs initView
 * before initData, because initData writes into the TextViews that initView binds. initData
 * chooses its branch by whether the "money" extra is empty.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;

import java.text.DecimalFormat;

/**
 * 
* @ClassName: RechargeDetailActivity 
* @Description: 交易详情
*
 */
public class RechargeDetailActivity extends BaseActivity{
    /**
     * Intent extra keys shared by start and initData; renaming one side alone means the values are
     * no longer read back.
     */
    private static final String PAYTYPE = "pay_type";
    private static final String MONEY = "money";
    private static final String SHOWTYPE = "showtype";//显示类型  充值或续费
    /**
     * Values for the showtype extra; initData shows any value other than RECHARGETYPE as a
     * renewal.
     */
    public static final int RECHARGETYPE = 3;
    public static final int RENEWALTYPE = 4;
    /**
     * Pay type codes; initData maps 1, 3 and 4 to their own labels and every other value, UNIONPAY
     * included, to 银联.
     */
    public static final int ALIPAY = 1;//支付宝
    public static final int UNIONPAY = 2;//银联
    public static final int LONG = 3;//龙支付
    public static final int WXPAY = 4;//微信
    
    //标题工具条
    private MainCommonToolBar mToolBar;
    //金额格式
    private DecimalFormat mDf=new DecimalFormat("###,###,##0.00");
    private TextView mTvMoney;
    //支付方式
    private TextView mTvPayType;
    //状态
    private TextView mTvShowType;
    
    //支付类型
    private int mPayType=1;
    //费用
    private String mMoney="0.00";
    //显示类型
    private int mShowType=RECHARGETYPE;
    /**
     * Opens this screen with all three extras; the money string is displayed exactly as passed,
     * without going through mDf, so the caller supplies it already formatted.
     */
    public static void start(Context context,int payType,String money,int showType){
        Intent intent = new Intent(context, RechargeDetailActivity.class);
        intent.putExtra(PAYTYPE, payType);
        intent.putExtra(MONEY, money);
        intent.putExtra(SHOWTYPE, showType);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreateMethod(SharedPreferencesUtil ssp, FragmentManager fm,
            Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_details);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        initData();
    }
    private void initView(){
        mToolBar=(MainCommonToolBar)findViewById(R.id.toolbar);
        mToolBar.setTitle("交易详情");
        mTvMoney=(TextView)findViewById(R.id.text_money);
        mTvPayType=(TextView)findViewById(R.id.text_paytype);
        mTvShowType=(TextView)findViewById(R.id.text_showtype);
        
        mToolBar.setRightTitle("完成");
        mToolBar.toggleOneMenu(false);
        
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            
            @Override
            public void onMenuThreeClick(View v) {
                finish();
            }
        });
    }
    private void initData(){
        mMoney=getIntent().getStringExtra(MONEY);
        if(TextUtils.isEmpty(mMoney)){
            //如果费用为空，说明是龙支付返回的界面
            String ccobParam=getIntent().getStringExtra("CCBPARAM");
            if(!TextUtils.isEmpty(ccobParam)){
                //龙支付  交易状态    SUCCESS=Y
                if(ccobParam.contains("SUCCESS=Y")){
                    // The amount is the text after "PAYMENT=" up to the next "&". For example,
                    // "SUCCESS=Y&PAYMENT=1234.5&X=1" splits to "1234.5&X=1", then "1234.5", which
                    // mDf formats as "1,234.50".
                    String numberStr[]=ccobParam.split("PAYMENT=");
                    if(numberStr!=null && numberStr.length>=2){
                        String mm[]=numberStr[1].split("&");
                        if(mm!=null && mm.length>=1){
                          mMoney=mDf.format(Double.valueOf(mm[0]));
                        }
                    }
                    // If no "PAYMENT=" part is present, mMoney keeps the value read from the
                    // intent.
                    mTvMoney.setText(mMoney);
                    mTvPayType.setText("龙支付");
                    mTvShowType.setText("充值成功");
                }else{
                    //支付失败
                    ToastUtil.showShort(RechargeDetailActivity.this, "支付失败");
                    finish();
                }
            }else{
              //支付失败
                ToastUtil.showShort(RechargeDetailActivity.this, "支付失败");
                finish();
            }
            // Without this return, the code below would relabel the 龙支付 result with the default
            // 支付宝 pay type and showtype values.
            return;
        }
        // Missing extras default to ALIPAY and RECHARGETYPE.
        mPayType=getIntent().getIntExtra(PAYTYPE, ALIPAY);
        mShowType=getIntent().getIntExtra(SHOWTYPE, RECHARGETYPE);
        mTvMoney.setText(mMoney);
        mTvPayType.setText(mPayType==ALIPAY?"支付宝":(mPayType==LONG?"龙支付":(mPayType==WXPAY?"微信":"银联")));
        mTvShowType.setText(mShowType==RECHARGETYPE?"充值成功":"续费成功");
    }
}
