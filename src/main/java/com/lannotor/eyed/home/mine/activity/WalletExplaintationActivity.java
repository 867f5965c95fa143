/*
 * A static screen: start launches it, and onCreateMethod only inflates the wallet explanation
 * layout and tints the status bar white; it keeps no state and has no listeners.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;

public class WalletExplaintationActivity extends BaseActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so this relies on an Activity context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, WalletExplaintationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_love_wallet_explain);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
    }
}
