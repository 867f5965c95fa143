/*
 * Shows the details of one billing record that is passed in as a Parcelable extra. start() packs a
 * ConsumptionBean.consumption into the intent under CHARGEDATA, initData reads it back, and
 * setData fills in the record type, amount, order number, payment method and time. If the extra is
 * missing, setData returns at once and the layout's default texts stay.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.entity.ConsumptionBean;

import java.text.DecimalFormat;

public class ChargeDetailActivity extends BaseActivity
{
    private static final String TAG = "ChargeDetailActivity";
    private static final String CHARGEDATA = "charge_data_bean";


    private MainCommonToolBar mToolBar;

    private TextView mTvMoneyHint;
    private TextView mTvMoney;
    private TextView mTvOrderId;
    private TextView mTvPayTime;
    private TextView mTvPayType;

    private ConsumptionBean.consumption mConsumption;

    /**
     * Formats with thousands grouping and exactly two decimals, with at least one digit before the
     * point.
     */
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");

    /**
     * This is the way to open the screen: the extra key it uses is the same one initData reads.
     */
    public static void start(Context context, ConsumptionBean.consumption charge)
    {
        Intent intent = new Intent(context, ChargeDetailActivity.class);
        intent.putExtra(CHARGEDATA, charge);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_small_charge_details);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        initView();
        initData();
    }

    private void initView()
    {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("账单详情");

        mTvMoneyHint = (TextView) findViewById(R.id.text_typehint);
        mTvMoney = (TextView) findViewById(R.id.text_money);
        mTvOrderId = (TextView) findViewById(R.id.text_orderid);
        mTvPayTime = (TextView) findViewById(R.id.text_time);
        mTvPayType = (TextView) findViewById(R.id.text_type);
    }

    private void initData()
    {
        mConsumption = getIntent().getParcelableExtra(CHARGEDATA);
        setData(mConsumption);
    }

    private void setData(ConsumptionBean.consumption item)
    {
        if (item == null) return;
        mTvOrderId.setText(item.getOutTradeNo());
        // 1,余额充值，2，停车消费，3，洗车消费
        String hint = "余额充值";
        // The record type comes from the status code; an unknown code keeps the default hint set
        // just above.
        if (item.getStatus().equals("1"))
        {
            hint = "余额充值";
        } else if (item.getStatus().equals("2"))
        {
            hint = "停车消费";
        } else if (item.getStatus().equals("3"))
        {
            hint = "洗车消费";
        }
        mTvMoneyHint.setText(hint);
        // totalFee is parsed as a number and divided by 100. For example, "123456" becomes 1234.56
        // and shows "￥1,234.56", and "5" shows "￥0.05". A value that isn't numeric throws
        // NumberFormatException.
        mTvMoney.setText("￥" + mDf.format(Double.valueOf(item.getTotalFee()) / 100));

        // A typeString from the record wins. The code mapping runs only when it is empty, and an
        // unmatched code leaves that empty typeString in place.
        String type = item.getTypeString();
        if (TextUtils.isEmpty(item.getTypeString()))
        {
            if (item.getType().equals("0"))
            {
                type = "余额";
            } else if (item.getType().equals("1"))
            {
                type = "支付宝";
            } else if (item.getType().equals("2"))
            {
                type = "银联";
            } else if (item.getType().equals("3"))
            {
                type = "优惠券";
            } else if (item.getType().equals("4"))
            {
                type = "无感";
            } else if (item.getType().equals("5"))
            {
                type = "小猫停车";
            } else if (item.getType().equals("6"))
            {
                type = "小猫洗车";
            }
        }
        mTvPayType.setText(type);
        // createTime is parsed as a long in milliseconds and formatted by TimeUtil.
        mTvPayTime.setText(TimeUtil.getDateTimeFromMillisecond(Long.parseLong(item.getCreateTime())));
    }
}
