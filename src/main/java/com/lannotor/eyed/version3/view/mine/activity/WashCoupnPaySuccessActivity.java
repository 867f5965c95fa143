/*
 * Confirmation screen after a coupon purchase: it sets its layout and a white status bar, then
 * wires one text view whose click opens the coupon list and closes this screen.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;

public class WashCoupnPaySuccessActivity extends BaseActivity {

    private static final String TAG = WashCoupnPaySuccessActivity.class.getSimpleName();

    /**
     * This text opens the coupon list.
     */
    private TextView mText_CheckCoupon;

    public static void start(Context context){
        Intent intent = new Intent(context, WashCoupnPaySuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager mSupportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_wash_coupon_seccess);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.white);
        initView();
        setListener();
    }

    private void initView(){
        mText_CheckCoupon = (TextView)findViewById(R.id.text_check_coupon);
    }

    private void setListener(){
        // The activity itself is passed as the listener; taps on the text are handled in
        // OnClickView.
        mText_CheckCoupon.setOnClickListener(this);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()){
            case R.id.text_check_coupon:
                WashCouponListActivity.start(this);
                // Finishing here means back from the coupon list skips this screen.
                finish();
                break;
        }
    }
}
