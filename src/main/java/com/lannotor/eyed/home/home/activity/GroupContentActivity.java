/*
 * Shows the content-management screen for one group. The group id comes from the launching intent,
 * and a pair of icon buttons switches between two list layouts. Each of the three entries (verify,
 * look, recall) opens GroupContentManageActivityOld with a mode of 0, 1 or 2 plus that group id.
 * mType records which layout is showing, so a toggle only changes the views when it switches to
 * the other list. Every click passes through OnClickView, which ends by handing the view to the
 * base class.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * Description :  管理社群内容
 */

public class GroupContentActivity extends BaseActivity {

    /**
     * LEFT_LIST and RIGHT_LIST are the only two values mType takes.
     */
    public static final int LEFT_LIST = 1;
    public static final int RIGHT_LIST = 2;
    /**
     * Extra key written by enterGroupContentActivity and read back in initView; both sides must
     * use this same constant.
     */
    public static final String GROUP_ID = "gpId";

    private CommonToolBar mToolBar;
    private String mGroupId;
    private ImageView mLeftIv,mRightIv;
    private LinearLayout mLeftLayout,mRightLayout;
    private RelativeLayout mVerifyLayout,mLookLayout,mRecallLayout;
    private TextView mVerifyIv,mLookIv,mRecallIv;
    /**
     * Starts as LEFT_LIST, so a first tap on the left icon changes nothing until the right list
     * has been shown; the initial visibility of the two layouts comes from the layout XML.
     */
    private int mType = LEFT_LIST;

    /**
     * Starting through this method puts the group id extra on the intent; without it mGroupId is
     * null and is passed on as null.
     */
    public static void enterGroupContentActivity(Context context,String gpId){
        Intent intent= new Intent(context,GroupContentActivity.class);
        intent.putExtra(GROUP_ID,gpId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_content_group);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
    }

    private void initView() {
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        mToolBar = (CommonToolBar)findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("管理社群内容");
        mLeftIv = (ImageView)findViewById(R.id.left_list_iv);
        mRightIv = (ImageView)findViewById(R.id.right_list_iv);
        mLeftLayout = (LinearLayout)findViewById(R.id.left_list_layout);
        mRightLayout = (LinearLayout)findViewById(R.id.right_list_layout);
        mVerifyIv = (TextView)findViewById(R.id.verify_content);
        mLookIv = (TextView)findViewById(R.id.look_content);
        mRecallIv = (TextView)findViewById(R.id.recall_content);
        mVerifyLayout = (RelativeLayout)findViewById(R.id.verify_layout);
        mLookLayout = (RelativeLayout)findViewById(R.id.look_layout);
        mRecallLayout = (RelativeLayout)findViewById(R.id.recall_layout);

        // Each of these eight views uses the activity as its click listener, and OnClickView tells
        // them apart by view id.
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mVerifyIv.setOnClickListener(this);
        mLookIv.setOnClickListener(this);
        mRecallIv.setOnClickListener(this);

        // The whole row is clickable as well as its text, and both open the same mode, so a tap
        // anywhere on a row works.
        mVerifyLayout.setOnClickListener(this);
        mLookLayout.setOnClickListener(this);
        mRecallLayout.setOnClickListener(this);

    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()){
            case R.id.left_list_iv:
                // Only acts when the right list is showing, so tapping the already selected icon
                // does no redraw.
                if(RIGHT_LIST == mType){
                    mLeftLayout.setVisibility(View.VISIBLE);
                    mRightLayout.setVisibility(View.GONE);
                    // The left icon gets glist_h and the right gets hlist_n here; the right-list
                    // case swaps these to glist_n and hlist_h.
                    mLeftIv.setImageResource(R.drawable.mine_friends_glist_h);
                    mRightIv.setImageResource(R.drawable.mine_friends_hlist_n);
                    mType = LEFT_LIST;
                }
                break;
            case R.id.right_list_iv:
                if(LEFT_LIST == mType){
                    mLeftLayout.setVisibility(View.GONE);
                    mRightLayout.setVisibility(View.VISIBLE);
                    mLeftIv.setImageResource(R.drawable.mine_friends_glist_n);
                    mRightIv.setImageResource(R.drawable.mine_friends_hlist_h);
                    mType = RIGHT_LIST;
                }
                break;
            // Modes passed on: 0 for verify, 1 for look, 2 for recall; the matching row cases
            // below pass the same numbers.
            case R.id.verify_content:
                GroupContentManageActivityOld.enterGroupContentManageActivity(GroupContentActivity.this, 0,mGroupId);
                break;
            case R.id.look_content:
                GroupContentManageActivityOld.enterGroupContentManageActivity(GroupContentActivity.this, 1,mGroupId);
                break;
            case R.id.recall_content:
                GroupContentManageActivityOld.enterGroupContentManageActivity(GroupContentActivity.this, 2,mGroupId);
                break;
            case R.id.verify_layout:
                GroupContentManageActivityOld.enterGroupContentManageActivity(GroupContentActivity.this, 0,mGroupId);
                break;
            case R.id.look_layout:
                GroupContentManageActivityOld.enterGroupContentManageActivity(GroupContentActivity.this, 1,mGroupId);
                break;
            case R.id.recall_layout:
                GroupContentManageActivityOld.enterGroupContentManageActivity(GroupContentActivity.this, 2,mGroupId);
                break;

        }
        // Runs after the switch for every click, including ids that match no case.
        super.OnClickView(view);
    }
}
