/*
 * Static wash-help screen: the base class inflates activity_wash_help, and initView has nothing to
 * bind.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.os.Bundle;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

/**
 * Description : 洗车帮助界面
 */
public class WashHelpActivity extends BaseActivity {
    @Override
    protected int setContentView() {
        return R.layout.activity_wash_help;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil pref) {

    }
}
