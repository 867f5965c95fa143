/*
 * Notification hub with four entries (comment, concern, thumb and personal mail) that each open
 * ThumbActivity with a different type number, plus a toolbar "设置" text that opens
 * NotificationSetActivity. The activity itself is the click listener for the four rows, so one
 * switch on the view id picks the type.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

public class NotificationActivity extends BaseActivity implements View.OnClickListener{
    private CommonToolBar mToolBar;
    private TextView mComment;
    private TextView mConcern;
    private TextView mThumb;
    private TextView mMail;
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.APP_color);
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("通知");
        mToolBar.setRightTvTitle("设置");
        // The right-hand text is made visible so the settings entry can be tapped.
        mToolBar.setRightTvVisible(true);

        mComment = (TextView) findViewById(R.id.comment);
        mConcern = (TextView) findViewById(R.id.concern);
        mThumb = (TextView) findViewById(R.id.thumb);
        mMail = (TextView) findViewById(R.id.personal_mail);
    }

    private void setListener() {
        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationActivity.this,NotificationSetActivity.class));
            }
        });
        // All four rows share this activity's onClick, which tells them apart by view id.
        mComment.setOnClickListener(this);
        mConcern.setOnClickListener(this);
        mThumb.setOnClickListener(this);
        mMail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comment:
                // Type numbers are thumb 0, concern 1, comment 2 and mail 3, which is not the
                // order the rows are listed in; changing one means matching what ThumbActivity
                // expects for that number.
                ThumbActivity.enterThumbActivity(this, 2);
                break;
            case R.id.concern:
                ThumbActivity.enterThumbActivity(this, 1);
                break;
            case R.id.thumb:
                ThumbActivity.enterThumbActivity(this, 0);
                break;
            case R.id.personal_mail:
                ThumbActivity.enterThumbActivity(this, 3);
                break;
        }
    }
}
