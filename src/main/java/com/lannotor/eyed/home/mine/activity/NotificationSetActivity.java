/*
 * Notification settings page that binds a titled toolbar and four checkboxes for comment, thumb,
 * concern and mail notifications.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * 通知设置页面
 */

public class NotificationSetActivity extends BaseActivity {
    private CommonToolBar mToolbar;
    private CheckBox mComment;
    private CheckBox mThumb;
    private CheckBox mConcern;
    private CheckBox mMail;
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_notification);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.APP_color);
        initView();
    }

    private void initView() {
        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setToolbarTitle("通知设置");

        // The checkboxes keep whatever state the layout gives them; nothing here reads, writes or
        // listens to them.
        mComment = (CheckBox) findViewById(R.id.comment);
        mThumb = (CheckBox) findViewById(R.id.thumb);
        mConcern = (CheckBox) findViewById(R.id.concern);
        mMail = (CheckBox) findViewById(R.id.mail);
    }
}
