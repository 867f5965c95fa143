/*
 * Entry screen for the car-wash features. The layout returned by setContentView holds three items
 * whose clicks, bound through ButterKnife's @OnClick, open the user's wash cards, the wash-card
 * purchase screen, or the wash records. No other setup is done.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

/**
 * 洗车主页面
 */
public class SmallWashActivity extends BaseActivity {
    private static final String TAG = SmallWashActivity.class.getSimpleName();

    /**
     * One handler serves all three ids and dispatches on view.getId(). An id added to the
     * annotation also needs a case here, or its clicks do nothing.
     */
    @OnClick({R.id.wash_my_card_tv, R.id.wash_shop_washcar_card_tv, R.id.wash_car_record_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wash_my_card_tv:
                //我的洗车卡
                MineWashCardActivity.start(this);
                break;
            case R.id.wash_shop_washcar_card_tv:
                BuyWashCarActivity.start(this);
                //购买洗车卡
                break;
            case R.id.wash_car_record_tv:
                WashCarRecordActivity.start(this);
                //洗车记录
                break;

        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_small_wash_car;
    }

    /**
     * Left empty because the screen has no state or views to prepare beyond the click bindings.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {

    }

    /**
     * Launches this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmallWashActivity.class);
        context.startActivity(intent);
    }


}
