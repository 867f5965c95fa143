/*
 * Shows a parking menu of four rows: consumption history, parking records, monthly card and card
 * renewal. Each row opens its own screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/**
 * 停车Activity
 */
public class FinalSmallStopCarActivity extends BaseActivity {

    private static final String TAG = FinalSmallStopCarActivity.class.getSimpleName();
    private static final String EXTRA_DATA_HASCAR = "extra_data_hascar";
    private LinearLayout mLayout_Consumption_history;       // 消费历史
    private LinearLayout mLayout_StopCar;        // 停车记录
    private LinearLayout mLayout_MyCard;        // 我的月卡
    private LinearLayout mLayout_Renewal;       // 续期


    public static void start(Context context) {
        Intent intent = new Intent(context, FinalSmallStopCarActivity.class);
        context.startActivity(intent);
    }

    /**
     * initView must run before setListener, because setListener attaches handlers to the views
     * that initView finds. An id missing from the layout would leave a null field and fail there.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_final_small_stopcar);
        initView();
        setListener();
    }


    private void initView() {
        mLayout_Consumption_history = (LinearLayout) findViewById(R.id.layout_consumption_history);
        mLayout_StopCar = (LinearLayout) findViewById(R.id.layout_stopinfo);
        mLayout_MyCard = (LinearLayout) findViewById(R.id.layout_mycard);
        mLayout_Renewal = (LinearLayout) findViewById(R.id.layout_cardrenewal);

    }

    /**
     * Each row opens its screen through that screen's static start method, passing this activity
     * as the context. No extras are sent.
     */
    private void setListener() {
        mLayout_Consumption_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalConsumptionInfoActivity.start(FinalSmallStopCarActivity.this);
            }
        });

        mLayout_StopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalStopInfoActivity.start(FinalSmallStopCarActivity.this);
            }
        });

        mLayout_Renewal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthCardRenewalActivity.start(FinalSmallStopCarActivity.this);
            }
        });

        mLayout_MyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMonthCardActivity.start(FinalSmallStopCarActivity.this);
            }
        });

    }

    /**
     * Adds nothing beyond the BaseActivity teardown.
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }


}
