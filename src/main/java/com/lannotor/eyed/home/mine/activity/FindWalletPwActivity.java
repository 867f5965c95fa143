/*
 * Shows the screen for recovering the wallet payment password: it sets the layout, tints the
 * status bar and sets the toolbar title, and start() opens it with no extras.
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
import com.lannotor.eyed.common.views.CommonToolBar;

public class FindWalletPwActivity extends BaseActivity {

    private static final String TAG = FindWalletPwActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, FindWalletPwActivity.class);
        context.startActivity(intent);
    }
    /**控件区域**/
    private CommonToolBar mToolBar;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_walletpw);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        // initView must run after setContentView, since the toolbar it looks up lives in that
        // layout.
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        // Sets the recovery title on the shared toolbar view.
        mToolBar.setToolbarTitle("找回支付密码");

    }

    private void setListener() {

    }
}
