/*
 * Community menu screen with two buttons: one opens the screen for communities the user created,
 * the other the screen for communities the user has joined. It loads no data itself and holds no
 * state beyond its views, so each button simply starts its target activity with this activity as
 * the context.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * 社群管理
 */

public class GroupCommunityActivity extends BaseActivity{

    private CommonToolBar mToolBar;
    private Button mMyCommunity,mJoinCommunity;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.actiivity_community_group);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("社群");
        mMyCommunity = (Button) findViewById(R.id.my_community);
        mJoinCommunity = (Button) findViewById(R.id.join_community);
        // Each button gets its own anonymous listener, so this activity needs no shared
        // OnClickView routing.
        mMyCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCommunityActivity.enterGroupMyCommunityActivity(GroupCommunityActivity.this);
            }
        });
        mJoinCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JoinedTheCommunityActivity.enterJoinedTheCommunityActivity(GroupCommunityActivity.this);
            }
        });

    }
}
