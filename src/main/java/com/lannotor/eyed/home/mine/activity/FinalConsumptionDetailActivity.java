/*
 * Shows the details of one consumption record handed over by the list page. start() puts a
 * ConsumeRecodeInfo into the launching Intent as a parcelable extra, and onCreateMethod inflates
 * the layout, binds the text views, then reads that extra back and fills them. initView has to run
 * before initData, because initData writes into the fields that initView assigns. If the extra is
 * missing, initData sets nothing and the views keep their layout defaults.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.entity.ConsumeRecodeInfo;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;

/**
 * 消费记录详情页
 */

public class FinalConsumptionDetailActivity extends BaseActivity {
    private static final String TAG = FinalConsumptionDetailActivity.class.getSimpleName();

    /**
     * Intent extra key; start() writes with it and initData reads with it, so both must use this
     * same constant.
     */
    private static final String CONCUMPTION = "ConsumeRecodeInfo";

    /**
     * The list page calls this with the tapped row's record. The record travels inside the Intent,
     * so this screen sees only the fields it was given when it was built.
     */
    public static void start(Context context, ConsumeRecodeInfo info) {
        Intent intent = new Intent(context, FinalConsumptionDetailActivity.class);
        intent.putExtra(CONCUMPTION, info);
        context.startActivity(intent);
    }

    private TextView mTvTitleType; // 消费类型:停车缴费
    private TextView mTvMoneyAddress; // 消费地点
    private TextView mTvCarNumber; // 车牌号
    private TextView mTvMoneyType;//消费方式：支付宝
    private TextView mTvMoneyTime;//消费时间
    private TextView mTvMoney;//消费金额


    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle saveInstanceState) {
        setContentView(R.layout.activity_final_consumption_detail);
        initView();
        initData();
    }

    private void initView() {
        mTvTitleType = (TextView) findViewById(R.id.pay_type_name_tv);
        mTvMoneyAddress = (TextView) findViewById(R.id.pay_money_address);
        mTvCarNumber = (TextView) findViewById(R.id.car_number_tv);
        mTvMoneyAddress = (TextView) findViewById(R.id.pay_money_address);
        mTvMoneyType = (TextView) findViewById(R.id.pay_money_type_tv);
        mTvMoneyTime = (TextView) findViewById(R.id.pay_money_time_tv);
        mTvMoney = (TextView) findViewById(R.id.pay_money_ty);
    }

    private void initData() {
        ConsumeRecodeInfo consumeRecodeInfo = getIntent().getParcelableExtra(CONCUMPTION);
        if (consumeRecodeInfo != null) {
            // A mark of 1 selects the month-card renewal title. Any other value, including the 0
            // the list page stores when the field is absent, shows the parking-fee title.
            if (consumeRecodeInfo.getMark() == 1) {
                mTvTitleType.setText("月卡续费");
            } else {
                mTvTitleType.setText("停车费缴费");
            }
            mTvMoneyAddress.setText(consumeRecodeInfo.getParkName());
            mTvCarNumber.setText(consumeRecodeInfo.getLicenseNumber());
            mTvMoneyType.setText(consumeRecodeInfo.getConsumeMethod());
            // The list page stores the date and time halves of one "time" string separately.
            // Joining them with a single space restores the original text, for example "A B"
            // becomes "A" and "B", then "A B" again.
            mTvMoneyTime.setText(consumeRecodeInfo.getHeadTime() + " " + consumeRecodeInfo.getFootTime());
            // The amount is held as a double and formatted by SmallCarUtils before display.
            mTvMoney.setText(SmallCarUtils.getDigitalString(consumeRecodeInfo.getRecentConsumeAmount()));
        }
    }


}
