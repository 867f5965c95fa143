/*
 * Shows the personal details screen with its title and opens the QR-code screen when the QR row is
 * tapped, passing it a fixed string to encode under the extra key qr_create_content.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;

// 个人详细信息

public class PersonalInfoActivity extends BaseActivity {
    private LinearLayout llQrCode;  // 二维码布局


    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        setContentTitle("个人资料");
        initView();
    }

    private void initView() {
        llQrCode = (LinearLayout) findViewById(R.id.activity_personal_info_qrcode_layout);
        // Clicks on this row are handled in OnClickView below, the click hook this screen
        // overrides from BaseActivity.
        llQrCode.setOnClickListener(this);
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.activity_personal_info_qrcode_layout:
                // 进入二维码页面
                Intent qrcode = new Intent(PersonalInfoActivity.this, PersonalInfoQrcodeActivity.class);
                // The content is a constant, so the QR screen is always given the same string.
                qrcode.putExtra("qr_create_content", "http://qrcode.example/article/details/52889483");
                startActivity(qrcode);
                break;
        }
    }
}
