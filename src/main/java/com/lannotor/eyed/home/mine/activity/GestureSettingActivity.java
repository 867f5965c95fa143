/*
 * Shows the gesture and fingerprint settings layout under a toolbar titled for that screen;
 * initView only sets the toolbar title and registers no listeners or state.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * 类描述：手势、指纹设置界面
 */
public class GestureSettingActivity extends BaseActivity {
    private CommonToolBar mToolbar;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_gesture);

        initView();
    }

    private void initView() {
        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setToolbarTitle("手势、指纹");
    }
}
