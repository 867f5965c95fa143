/*
 * Shows one kind of locally stored notification, chosen by the integer type extra (0, 1, 2 or 6).
 * The type picks the toolbar title, the empty-state text, the rows read from MyFansDB and the
 * chat-list entries reset on clear. enterFenSiActivity packs the user id and type into the intent.
 * initView reads them, loads the matching rows from MyFansDB once and builds the adapter only when
 * rows exist, and initEvent then wires item clicks on that adapter. The toolbar's clear action
 * opens a confirmation dialog that deletes this type's rows and resets the related chat-list
 * entries. Nothing here uses the network.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MyFansDB;
import com.lannotor.eyed.home.message.db.MyFansMessage;
import com.lannotor.eyed.home.mine.adapter.FenSiAdapter;
import com.lannotor.eyed.version3.view.circle.activity.FriendCircleOneActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:     关注我的
 */
public class FollowedMeActivity extends BaseActivity {

    private MainCommonToolBar mToolBar;
    private String mId;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<MyFansMessage> mList;
    private FenSiAdapter mAdapter;
    /**
     * Read from the "type" extra. The code recognizes only 0, 1, 2 and 6; any other value leaves
     * the layout's default title, the empty text and the clear toast unset.
     */
    private int type;
    /**
     * Changed only by setLayoutVisibility, which lowers it after a failed reload but never below
     * 1.
     */
    private int current = 1;//1第一页  2 上拉加载
    /**
     * Created on the first clear request and reused afterwards; its listeners are set again each
     * time it is shown.
     */
    private CancelFocusDialog mCancelFocusDialog;
    private DataLoadFailedView mFaildView;


    @Override
    protected void onCreateMethod(SharedPreferencesUtil prefsUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_fensi);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    /**
     * Passes the uid under Constants.USER_ID and the type under "type". Both are read back in
     * initView.
     */
    public static void enterFenSiActivity(Context context, String uid, int type) {
        Intent intent = new Intent(context, FollowedMeActivity.class);
        intent.putExtra(Constants.USER_ID, uid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    private void initView() {
        // A missing extra falls back to type 0, so that type's title and data are shown.
        type = getIntent().getIntExtra("type", 0);
        mId = getIntent().getStringExtra(Constants.USER_ID);
        mList = new ArrayList<>();
        mToolBar = findViewById(R.id.toolbar);
        MyApplication.getInstance().getUserID();

        // Each recognized type gets its own title resource. Type 0 is checked after 1 and 2, but
        // the values are distinct, so the order does not change the result.
        if (type == 1){
            mToolBar.setTitle(getString(R.string.followde_me_activity_attation));
        }else if (type == 2){
            mToolBar.setTitle(getString(R.string.follwde_me_activity_commint));
        }else if (type == 0){
            mToolBar.setTitle(getString(R.string.followde_me_like));
        }else if (type == 6){
            mToolBar.setTitle(getString(R.string.followde_me_news));
        }


        mRecyclerView = findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Turns the third toolbar menu into a text action that triggers clearing.
        mToolBar.toggleThreeMenu(true);
        mToolBar.setRightTitle(getString(R.string.followde_me_clear));
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // The confirmation dialog opens only when rows are loaded. Otherwise a
                // type-specific "no data" toast is shown, and an unrecognized type shows nothing.
                if (mList != null && mList.size() > 0){
                    showWetherClearData();
                }else{
                    if (type == 1){
                        ToastUtil.showShort(FollowedMeActivity.this,getString(R.string.followed_me_activity_no_fans));
                    }else if (type == 2){
                        ToastUtil.showShort(FollowedMeActivity.this,getString(R.string.followed_me_activity_no_commints));
                    }else if (type == 0){
                        ToastUtil.showShort(FollowedMeActivity.this,getString(R.string.followed_me_activity_no_likes));
                    }else if (type == 6){
                        ToastUtil.showShort(FollowedMeActivity.this,getString(R.string.followed_me_activity_no_news));
                    }
                }
            }
        });
        mFaildView = findViewById(R.id.gif_view);
        if (type == 1){
            mFaildView.setContentTvTitle(getString(R.string.followed_me_activity_no_fans));
        }else if (type == 2){
            mFaildView.setContentTvTitle(getString(R.string.followed_me_activity_no_commints));
        }else if (type == 0){
            mFaildView.setContentTvTitle(getString(R.string.followed_me_activity_no_likes));
        }else if (type == 6){
            mFaildView.setContentTvTitle(getString(R.string.followed_me_activity_no_news));
        }
        // Rows are keyed by the type as a string (type 6 queries "6"). They are read once, here,
        // with no paging. A null or empty result shows the empty view.
        List<MyFansMessage> myFansMessages = MyFansDB.getInstance().queryAllData("" + type);
        if (myFansMessages != null && myFansMessages.size() > 0){
            mList.addAll(myFansMessages);
            setLayoutVisibility(true,false);
            // The adapter exists only when rows were found. Otherwise mAdapter stays null and
            // initEvent attaches no click handler.
            mAdapter = new FenSiAdapter(FollowedMeActivity.this, mList);
            mRecyclerView.setAdapter(mAdapter);
        }else {
            setLayoutVisibility(false,false);
        }
        // Must run after the adapter is created, because it registers the click listener on
        // mAdapter.
        initEvent();
    }

    /**
     * 初始化接口监听
     */
    private void initEvent() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new FenSiAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter reports which child view was tapped, and that view's id selects
                    // the action.
                    switch (view.getId()) {
                        case R.id.iv:// 点击头像
                            // Tapping an avatar opens that row's user page, using its userID.
                            PersonalPageActivity.enterPersonalPageActivity(FollowedMeActivity.this,mList.get(position).userID);
                            break;
                        case R.id.root_view:// 点击条目
                            // Type 6 rows open the friend-circle post by commentId; every other
                            // type opens the content detail screen.
                            if (type == 6){
                                String commentId = mList.get(position).commentId;
                                FriendCircleOneActivity.start(FollowedMeActivity.this,commentId);
                            }else{
                                String coverImgUrl = "";
                                if (!TextUtils.isEmpty(mList.get(position).comimg)) {
                                    // The cover path is derived from comimg by dropping everything
                                    // from the last dot and appending "/00001.png", so
                                    // "a/b/clip.mp4" becomes "a/b/clip/00001.png". When comimg is
                                    // empty, an empty cover is passed.
                                    coverImgUrl = mList.get(position).comimg.substring(0, mList.get(position).comimg.lastIndexOf(".")) + "/00001.png";
                                }
                                // The media URL is the fixed server prefix in the literal joined
                                // with the row's compath. The empty string fills the argument this
                                // screen has no value for.
                                ContentDetailActivity.enterContentDetailActivity(FollowedMeActivity.this, "http://imagep.myeyed.cn/"+mList.get(position).compath,
                                        mList.get(position).commentId, mList.get(position).comtype, mList.get(position).userID,"",coverImgUrl);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * The dialog is shown before its text and listeners are set, and each call replaces the
     * listeners set by the previous call.
     */
    private void showWetherClearData() {
        if (mCancelFocusDialog == null){
            mCancelFocusDialog = new CancelFocusDialog(this);
        }
        mCancelFocusDialog.show();
        mCancelFocusDialog.setContent(getString(R.string.followed_me_activity_clear_all_data));
        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes every stored row of this type, then rewrites the last-message label of
                // the chat-list entry with the matching id. Type 6 covers two entries, the circle
                // favor and the circle comment.
                MyFansDB.getInstance().deleteData("" + type);
                if (type == 1){
                    ChatPeopleDB.getInstance().updateLastMsgByTigseId("关注我的","like");
                }else if (type == 2){
                    ChatPeopleDB.getInstance().updateLastMsgByTigseId("评论我的","comment");
                }else if (type == 0){
                    ChatPeopleDB.getInstance().updateLastMsgByTigseId("点赞我的","favor");
                }else if (type == 6){
                    ChatPeopleDB.getInstance().updateLastMsgByTigseId("朋友圈点赞","circleFriendFavor");
                    ChatPeopleDB.getInstance().updateLastMsgByTigseId("朋友圈评论","circleFriendComment");
                }
                // After a confirmed clear, the empty view replaces the list.
                setLayoutVisibility(false,false);
            }
        });
        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }


    /**
     * Unlike the failure-only version in the parking screen, this toggles the RecyclerView and the
     * failure view in opposite directions. (true, false) shows the list. (false, false) shows the
     * empty view with the free-page image and no reload button.
     */
    private void setLayoutVisibility(boolean visibility, boolean isReload) {
        mRecyclerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isReload);
        mFaildView.setImage(isReload ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        // Only a failed reload past the first page rolls the counter back, so 2 becomes 1 and 1
        // stays 1.
        if (!visibility && isReload && current > 1) {
            current--;//如果是刷新失败更改标识
        }
    }

}
