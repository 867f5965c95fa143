/*
 * Lists the groups the user shares with other people and each group's members, fetched from a
 * server and shown either as an expandable vertical list or as a grid, with add, remove and
 * message actions on each member. onCreateMethod builds the views, wires the listeners and calls
 * httpGetData, whose response listener parses the JSON into SameGroupFriendData objects, appends
 * them to mList, creates the adapters on the first response and picks the data, empty or failed
 * layout. A member's friend button goes through clickFriendButton to a confirm dialog and then
 * deleteOrAddFriend, and one response code from that request opens a follow-up dialog that calls
 * addFriendTip. All three requests share one waiting dialog, which each listener's onFinished
 * closes, and mOpenPositon tracks the single group row that is expanded.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.AddFriendTipDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.GroupMemberManageActivity;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.adapter.SameGroupGridViewAdapter;
import com.lannotor.eyed.home.mine.adapter.SameGroupRecycleAdapter;
import com.lannotor.eyed.home.mine.entity.SameGroupFriendData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.activity.NearActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two view-mode icons and the nearby button, all handled in
 * onClick.
 */
public class SameGroupManageActivity extends BaseActivity implements View.OnClickListener {

    /**左右列表*/
    private ImageView mLeftIv, mRightIv;
    /**
     * Holds the current view mode, LEFT_LIST for the RecyclerView or RIGHT_LIST for the GridView.
     * It starts as the list. onClick swaps views only when the other icon is tapped, so tapping
     * the icon of the current mode does nothing.
     */
    private int mType = 1;
    public static final int LEFT_LIST = 1, RIGHT_LIST = 2;//1-左，2-右

    private LinearLayout mDataLayout;
    private CommonToolBar mToolBar;
    //是否为第一次进入界面
    private boolean mFirstEnter = true;
    private DataLoadFailedView mFaildView;

    private RecyclerView mRecyclerView;
    private GridView mGridView;
    private SameGroupRecycleAdapter mRecycleAdapter;
    private SameGroupGridViewAdapter mGridViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Filled in step with mList by the response listener and emptied in onRestartMethod before a
     * refetch.
     */
    private ArrayList<SameGroupFriendData> mSearchList = new ArrayList<>();//搜索数据

    private ChineseSpellParser mParser;//汉字转拼音的工具类

    /**
     * The one list of groups shared by both adapters. Positions reported by adapter callbacks
     * index straight into it, so its order must match what the adapters display.
     */
    private List<SameGroupFriendData> mList;
    private TextView mTotal;//社群个数
    /**
     * Orders each group's members by sortLetters after every insert during parsing.
     */
    private ModelComparator mCamparator;//排序

    /**
     * A single waiting dialog shared by every request here. showWaitingDialog creates it lazily,
     * and closeDialog dismisses it from each listener's onFinished.
     */
    private WaitingDataDialog mDialog;
    /**
     * Kept as a field because deleteOrAddFriend reads the typed reason from it after the user
     * confirms.
     */
    private EditIntroduceDialog mSendDialog;

    private LinearLayout mLookGroupLayout;
    private TextView mTitle, mContent, mLookBtn;
    /**
     * Set when the nearby screen is opened. onRestartMethod refetches only while it is true and
     * then clears it.
     */
    private boolean mClickNearBtn;
    /**
     * Index in mList of the expanded group, or -1 when none is expanded. The parser also reapplies
     * it by array index, so the same position stays expanded after a reload.
     */
    private int mOpenPositon = -1;
    /**
     * Read from the launch intent. It is passed to the recycler adapter and decides which of the
     * two group-count labels is shown.
     */
    private boolean isAddFriends;

    private TextView amgs_groupNum;
    private RelativeLayout amgs_switchRl;
    private CancelFocusDialog mCancelFriendDialog;
    private AddFriendTipDialog mAddFriendTipDialog;

    private static final String TAG = "SameGroupManageActivity";

    /**
     * Both flags are read back later with false as the default: isAddFriends in initView and
     * isUnfold in the data response handler.
     */
    public static void enterSameGroupManageActivity(Context context, boolean isUnfold, boolean isAddFriend){
        Intent intent = new Intent(context, SameGroupManageActivity.class);
        intent.putExtra("isUnfold", isUnfold);
        intent.putExtra("isAddFriends", isAddFriend);
        context.startActivity(intent);
    }

    /**
     * Order matters: initView must run first because setListener and httpGetData use the views it
     * finds, and the response handler relies on mList, mParser and mCamparator, which are also
     * created there.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSP, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_manage_group_same);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.APP_color);
        initView();
        setListener();
        httpGetData();
    }

    private void initView() {
        // Read before any request is sent, because the response handler passes it to the adapter
        // and uses it to pick a count label.
        isAddFriends = getIntent().getBooleanExtra("isAddFriends", false);

        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("同群成员");

        mTotal = (TextView) findViewById(R.id.total);
        amgs_groupNum = (TextView) findViewById(R.id.amgs_groupNum);
        amgs_switchRl = (RelativeLayout) findViewById(R.id.amgs_switchRl);

        // Gives the pinyin spelling of member names, whose first letter becomes the member's sort
        // letter.
        mParser = ChineseSpellParser.getInstance();//汉字转拼音的工具类
        mCamparator = new ModelComparator();//比较，排序

        mLeftIv = (ImageView) findViewById(R.id.left_list_iv);
        mRightIv = (ImageView) findViewById(R.id.right_list_iv);

        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mDataLayout = (LinearLayout) findViewById(R.id.main_layout);

        //列表视图
        mRecyclerView = (RecyclerView) findViewById(R.id.group_recyclerView);
        // Kept as a field because the friend-request callbacks use findFirstVisibleItemPosition to
        // turn a group index into a visible child index.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //九宫格视图
        mGridView = (GridView) findViewById(R.id.group_gridView);

        //获取附近的人
        mLookGroupLayout = (LinearLayout)findViewById(R.id.look_group_layout);
        mTitle = (TextView)findViewById(R.id.title);
        mContent = (TextView)findViewById(R.id.content);
        mLookBtn = (TextView)findViewById(R.id.look_btn);

        // Created only here and never reassigned, so adapters built later keep the same list
        // object that the response handler appends to.
        mList = new ArrayList<>();
    }

    //初始事件设置
    private void setListener() {
        //默认左边列表
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);

        // Setting mFirstEnter back to true makes the retry show the waiting dialog again.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstEnter = true;
                httpGetData();
            }
        });

        mLookBtn.setOnClickListener(this);
    }

    private void showWaitingDialog() {
        // Created on first use and reused for every later request, so all callers show and close
        // the same instance.
        if (mDialog == null){
            mDialog = new WaitingDataDialog(this);
        }
        mDialog.show();
    }

    /**联网下载同群成员数据*/
    private void httpGetData() {
        // Without a connection no request is sent. The failed view is shown with its reload button
        // and network image, plus a toast.
        if (NetUtils.isNetConnected(SameGroupManageActivity.this)){
            // The waiting dialog appears only when mFirstEnter is set, meaning the first load, a
            // reload tap or a return from the nearby screen. The flag is cleared at once.
            if (mFirstEnter){
                showWaitingDialog();
                mFirstEnter = false;
            }
            // The result arrives in mHttpResultListener, which parses it and updates the layout.
            HttpMineUtils.httpGetSameGroupMemberDataFromServer(true, 5000, mHttpResultListener);
        }else {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    @Override
    protected void onRestartMethod() {
        super.onResumeMethod();
        // Only a return from the nearby screen triggers a refetch here. The flag is cleared after
        // the request starts, so later restarts do not reload.
        if (mClickNearBtn){
            mFirstEnter = true;
            // mSearchList is emptied before the refetch refills it. The size check is made on
            // mList, and mList itself is not cleared here.
            if (mList.size() > 0){
                mSearchList.clear();
            }
            httpGetData();
            mClickNearBtn = false;
        }
    }

    /**
     * Branches on the member's isFriend string, which the parser derives from joinStatus: "0"
     * opens a reason dialog that sends a friend request, "1" opens a confirm dialog that removes
     * the friendship, and any other value, such as "2" after a request has been sent, only shows a
     * toast.
     */
    private void clickFriendButton(final int groupPosition, final int position){
        if (TextUtils.equals("0", mList.get(groupPosition).getMemberList().get(position).getIsFriend())){
            //添加原因
            mSendDialog = new EditIntroduceDialog(this, "添加原因", "请填写添加原因", 200);
            mSendDialog.setTitle("添加原因");
            mSendDialog.setRightBtnTv("发送");
            mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Connectivity is checked again at confirm time, because the network can drop
                    // while the dialog is open.
                    if (!NetUtils.isNetConnected(SameGroupManageActivity.this)){
                        ToastUtil.showShort(SameGroupManageActivity.this, R.string.not_connect_network);
                    }else {
                        showWaitingDialog();
                        // false selects the add-request path in deleteOrAddFriend. The positions
                        // are captured so the callback can update the matching row.
                        deleteOrAddFriend(false, mList.get(groupPosition).getMemberList().get(position).getId(), groupPosition, position);
                    }
                }
            });
            mSendDialog.show();
        }else if (TextUtils.equals("1", mList.get(groupPosition).getMemberList().get(position).getIsFriend())){
            //取消好友关系
            if (mCancelFriendDialog == null) {
                // Unlike the reason dialog, this one is built once and reused. Its listeners are
                // set again on every call so they capture the current group and member positions.
                mCancelFriendDialog = new CancelFocusDialog(SameGroupManageActivity.this);
            }
            mCancelFriendDialog.setContent("确定与TA取消好友关系么?");
            mCancelFriendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            mCancelFriendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!NetUtils.isNetConnected(SameGroupManageActivity.this)){
                        ToastUtil.showShort(SameGroupManageActivity.this, R.string.not_connect_network);
                    }else {
                        showWaitingDialog();
                        // true selects the delete path in deleteOrAddFriend.
                        deleteOrAddFriend(true, mList.get(groupPosition).getMemberList().get(position).getId(), groupPosition, position);
                    }
                }
            });
            mCancelFriendDialog.show();
        }else {
            ToastUtil.showShort(this, "正在添加好友中！");
        }
    }

    /**同群成员数据的请求回调*/
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        // Parses the group list only when the response code is "0000". Code "0124" shows the empty
        // state with the nearby prompt. Any other code, a null body or a JSON error shows the
        // failed view with a reload button.
        @Override
        public void onSuccess(String resultStr) {
            LogUtil.i(TAG, "同群成员返回数据为:" + resultStr);
            if (resultStr != null){
                try {
                    JSONObject mJsonObject = new JSONObject(resultStr);
                    String code = mJsonObject.getString("code");
                    if ("0000".equals(code)){
                        JSONArray mJsonArray = mJsonObject.getJSONArray("result");
                        // Each array entry becomes one SameGroupFriendData, appended to both lists
                        // in server order.
                        for (int j = 0; j < mJsonArray.length(); j++){
                            //将联网获取的数据拉取到本地加载
                            JSONObject mJson = (JSONObject) mJsonArray.get(j);
                            SameGroupFriendData data = new SameGroupFriendData();
                            // isNull is true for both missing keys and JSON nulls, so an absent
                            // optional field becomes an empty string instead of throwing.
                            data.setId(mJson.isNull("gpId") ? "" : mJson.getString("gpId"));
                            data.setName(mJson.isNull("gpName") ? "" : mJson.getString("gpName"));
                            // The logo name is appended to a fixed image host prefix. A missing
                            // logo gives an empty string, not the bare prefix.
                            data.setIv(mJson.isNull("logo") ? "" : "http://imageg.sample.example/" + mJson.getString("logo"));
                            data.setNum(mJson.isNull("userNum") ? "" : mJson.getString("userNum"));
                            data.setLabels(mJson.isNull("gpLabels") ? "" : mJson.getString("gpLabels"));
                            // Restores the expanded state by array index. For example, if group 2
                            // was open before a refetch, entry 2 of the new response is marked
                            // open.
                            if (mOpenPositon == j){
                                data.setOpen(true);
                            }else {
                                data.setOpen(false);
                            }

                            String iv, name, content, chatId, sort, type, isFriend, sortLetters, id;
                            // Unlike the other fields, gpMembers is required. A missing or null
                            // value throws JSONException, and the catch block shows the failed
                            // view.
                            JSONArray array = mJson.getJSONArray("gpMembers");
                            ArrayList<SameGroupFriendData.GroupMemberData> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++){
                                JSONObject object = array.getJSONObject(i);
                                SameGroupFriendData.GroupMemberData groupMemberData = new SameGroupFriendData.GroupMemberData();

                                // Member fields follow the same rule: a missing or null key
                                // becomes an empty string.
                                id = object.isNull("userId") ? "" : object.getString("userId");
                                groupMemberData.setId(id);
                                name = (object.isNull("nickName") ? "" : object.getString("nickName"));
                                groupMemberData.setName(name);
                                iv = object.isNull("logo") ? "" : "http://imagep.sample.example/" + object.getString("logo");
                                groupMemberData.setIv(iv);
                                content = object.isNull("signature") ? "" : object.getString("signature");
                                groupMemberData.setContent(content);
                                chatId = object.isNull("charId") ? "" : object.getString("charId");
                                groupMemberData.setChatId(chatId);
                                type = object.isNull("userType") ? "" : object.getString("userType");
                                groupMemberData.setType(type);
                                //三种情况
                                String status = object.isNull("joinStatus") ? "" : object.getString("joinStatus");
                                // Maps joinStatus to isFriend: "0" or empty gives "0" (can add),
                                // "1" gives "2" (request pending), and "2" gives "1" (already
                                // friends). Any other status leaves isFriend unset on the member.
                                if (TextUtils.equals("0",status) ||TextUtils.equals("",status)){
                                    isFriend = "0";
                                    groupMemberData.setIsFriend(isFriend);
                                }else if (TextUtils.equals("1",status)){
                                    isFriend = "2";
                                    groupMemberData.setIsFriend(isFriend);
                                }else if (TextUtils.equals("2",status)){
                                    isFriend = "1";
                                    groupMemberData.setIsFriend(isFriend);
                                }

                                //将汉字转换为拼音
                                String pinyin = mParser.getSelling(name);
                                //群主和管理员都排列在最顶部
                                sort = "#";
                                // An empty name keeps "#". Otherwise the first pinyin character,
                                // upper-cased, is taken, for example "Z" for a name whose pinyin
                                // starts with "z".
                                if (!TextUtils.isEmpty(name)){
                                    sort = pinyin.substring(0, 1).toUpperCase();
                                }
                                // Member types "1", "2" and "3" use the type digit itself as the
                                // sort letter. Because '1' to '3' (49 to 51) are below 'A' (65) in
                                // String.compareTo, these members sort ahead of every letter. A
                                // letter A to Z keeps its letter, and anything else, such as a
                                // leading digit from a name, becomes "#".
                                if (TextUtils.equals("1", type) || TextUtils.equals("2", type) || TextUtils.equals("3",type)){
                                    sortLetters = type;
                                    groupMemberData.setSortLetters(sortLetters);
                                }else if (sort.matches("[A-Z]")){
                                    sortLetters = sort.toUpperCase();
                                    groupMemberData.setSortLetters(sortLetters);
                                }else {
                                    sortLetters = "#";
                                    groupMemberData.setSortLetters(sortLetters);
                                }
                                // The list is re-sorted and reassigned after each insert, so it is
                                // in order once the loop ends. For an empty gpMembers array,
                                // setMemberList is never called for that group.
                                list.add(groupMemberData);
                                //对list进行排序,按拼音来排序
                                Collections.sort(list, mCamparator);
                                data.setMemberList(list);
                            }

                            mList.add(data);
                            mSearchList.add(data);
                        }

                        // The adapter and its listeners are created only on the first parsed
                        // response. Later responses reuse it and just call notifyDataSetChanged on
                        // the same mList.
                        if (mRecycleAdapter == null){
                            mRecycleAdapter = new SameGroupRecycleAdapter(SameGroupManageActivity.this, mList,isAddFriends);
                            mRecycleAdapter.setOnItemClickListener(new SameGroupRecycleAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    switch (view.getId()){
                                        case R.id.top:
                                        case R.id.label:
                                            // Keeps at most one group expanded. Tapping the open
                                            // group closes it and sets -1. With none open, the
                                            // tapped group opens. Otherwise, for example with 2
                                            // open and 5 tapped, group 2 is closed and refreshed,
                                            // then 5 is opened and refreshed, and mOpenPositon
                                            // becomes 5.
                                            if (mOpenPositon == position){
                                                //把已经打开过的关闭了
                                                mList.get(position).setOpen(false);
                                                mOpenPositon = -1;
                                                if (mRecycleAdapter != null){
                                                    mRecycleAdapter.notifyItemChanged(position);
                                                }
                                            }else if (mOpenPositon == -1){
                                                mList.get(position).setOpen(true);
                                                mOpenPositon = position;
                                                if (mRecycleAdapter != null){
                                                    mRecycleAdapter.notifyItemChanged(position);
                                                }
                                            }else {
                                                mList.get(mOpenPositon).setOpen(false);
                                                if (mRecycleAdapter != null){
                                                    mRecycleAdapter.notifyItemChanged(mOpenPositon);
                                                }
                                                mList.get(position).setOpen(true);
                                                if (mRecycleAdapter != null){
                                                    mRecycleAdapter.notifyItemChanged(position);
                                                }
                                                mOpenPositon = position;
                                            }
                                            break;
                                        // The count area opens the member management screen for
                                        // this group's id, and the image opens the group's home
                                        // page.
                                        case R.id.num:
                                            //群成员
                                            GroupMemberManageActivity.enterGroupMemberManageActivity(SameGroupManageActivity.this, mList.get(position).getId());
                                            break;
                                        case R.id.iv:
                                            //群主页
                                            GroupHomeActivity.enterGroupHomeActivity(SameGroupManageActivity.this, mList.get(position).getId());
                                            break;
                                    }
                                }
                            });

                            mRecycleAdapter.setMyChildItemClickListener(new SameGroupRecycleAdapter.MyChildItemClickListener() {
                                @Override
                                public void onChildItemClick(View view, int groupPosition, int position) {
                                    switch (view.getId()){
                                        // Child callbacks give the group index into mList and the
                                        // member index into that group's member list.
                                        case R.id.add_friend:
                                            //加好友操作
                                            clickFriendButton(groupPosition, position);
                                            break;
                                        case R.id.user_iv:
                                            //个人主页
                                            PersonalPageActivity.enterPersonalPageActivity(SameGroupManageActivity.this, mList.get(groupPosition).getMemberList().get(position).getId());
                                            break;
                                        case R.id.contact:
                                            //发私信
                                            Intent intent = new Intent(SameGroupManageActivity.this, MessageChatActivity.class);
                                            intent.putExtra(Constants.USER_ID, mList.get(groupPosition).getMemberList().get(position).getId());
                                            intent.putExtra("chatType", "chat");
                                            intent.putExtra("tigaseID", mList.get(groupPosition).getMemberList().get(position).getId());
                                            intent.putExtra("nick_name", mList.get(groupPosition).getMemberList().get(position).getName());
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                            mRecyclerView.setAdapter(mRecycleAdapter);
                        }
                        mRecycleAdapter.notifyDataSetChanged();

                        // The add-friends entry shows only the plain count label. The normal entry
                        // also reveals the row holding the list and grid switch icons.
                        if(isAddFriends){
                            amgs_groupNum.setVisibility(View.VISIBLE);
                            amgs_groupNum.setText("共"+mList.size()+"个社群");
                        }else{
                            amgs_switchRl.setVisibility(View.VISIBLE);
                            mTotal.setText("共" + mList.size() + "个社群");
                        }

                        // The grid adapter is created once, but setAdapter runs on every response,
                        // so the grid rebinds to the current mList.
                        if (mGridViewAdapter == null){
                            mGridViewAdapter = new SameGroupGridViewAdapter(SameGroupManageActivity.this, mList);
                        }
                        mGridView.setAdapter(mGridViewAdapter);

                        // An empty result array shows the nearby prompt without a reload button.
                        // Otherwise the data layout is shown.
                        if (mJsonArray.length() == 0){
                            setLayoutVisibility(false, false);
                        }else {
                            setLayoutVisibility(true, true);
                        }

                        // In the isUnfold mode, the empty-state prompt text and the toolbar title
                        // are replaced. This happens after every successful parse.
                        if (getIntent().getBooleanExtra("isUnfold",false)){
                            mTitle.setText("还没有可以添加的好友哦~");
                            mContent.setText("社群成员之间才可添加为好友哦！");
                            mToolBar.setToolbarTitle("添加好友");
                        }
                    }else if ("0124".equals(code)){
                        setLayoutVisibility(false, false);
                    }else {
                        setLayoutVisibility(false, true);
                    }
                } catch (JSONException e) {
                    setLayoutVisibility(false, true);
                    e.printStackTrace();
                }
            }else {
                setLayoutVisibility(false, true);
            }
        }

        @Override
        public void onError(Throwable error) {
            // A failed request shows the failed view with its reload button. The waiting dialog is
            // closed in onFinished.
            ToastUtil.showShort(SameGroupManageActivity.this, "获取数据失败");
            setLayoutVisibility(false, true);
            LogUtil.i(TAG, "联网获取同群成员数据结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Closes the dialog opened by httpGetData.
            closeDialog();
            LogUtil.i(TAG, "联网获取同群成员数据完成");
        }
    };

    private void closeDialog(){
        // Does nothing when the dialog was never created or is already hidden, so every onFinished
        // can call it.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * Equal letters compare as 0, "@" sorts first and "#" sorts last, and every other pair uses
     * String.compareTo. For example, "2" against "B" gives 50 - 66 = -16, so a type-2 member comes
     * before B names, and "#" against "A" returns 1, so unnamed or non-letter members end up last.
     */
    public class ModelComparator implements Comparator<SameGroupFriendData.GroupMemberData> {
        @Override
        public int compare(SameGroupFriendData.GroupMemberData lhs, SameGroupFriendData.GroupMemberData rhs) {
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                return 1;
            }else if (lhs.getSortLetters().equals("1") || lhs.getSortLetters().equals("2")|| lhs.getSortLetters().equals("3")
                    || rhs.getSortLetters().equals("1") || rhs.getSortLetters().equals("2") || rhs.getSortLetters().equals("3") ) {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    }

    /**
     * (true, true) shows the data and hides both the prompt and the failed view. (false, true)
     * shows the failed view with reload and the network image. (false, false) hides the failed
     * view and shows the nearby prompt instead.
     */
    private void setLayoutVisibility(boolean hasData, boolean reload){
        mDataLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(reload);
        // The image is picked before the branches, because the branches below only change
        // visibility.
        mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
        if (!hasData && !reload){
            mLookGroupLayout.setVisibility(View.VISIBLE);
            mFaildView.setVisibility(View.GONE);
        }else if (!hasData && reload){
            mLookGroupLayout.setVisibility(View.GONE);
            mFaildView.setVisibility(View.VISIBLE);
        }else if (hasData && reload){
            mLookGroupLayout.setVisibility(View.GONE);
            mFaildView.setVisibility(View.GONE);
        }
    }

    /**删除或添加好友的请求*/
    private void deleteOrAddFriend(final boolean isFriend, String friendId, final int groupPosition, final int position){
        // The reason text is read only for add requests, from the reason dialog last opened by
        // clickFriendButton.
        String msg = "";
        if (mSendDialog != null && !isFriend)
            msg = mSendDialog.getEditContent();
        HttpMineUtils.httpRequestAddOrDeleteFriend(isFriend, msg, friendId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultStr) {
                LogUtil.i(TAG, "删除好友返回数据--->" + resultStr);
                if (!TextUtils.isEmpty(resultStr)){
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        if (jsonObject.getString("code").equals("0000")){
                            if (isFriend){
                                ToastUtil.showShort(SameGroupManageActivity.this, "删除好友成功");
                                // Maps the group index to a RecyclerView child by subtracting the
                                // first visible position. For example, with first visible 3 and
                                // group 5, child 2 is used. A group above the screen gives a
                                // negative index and skips the direct view update.
                                int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                if (groupPosition - firstItemPosition < 0) {
                                    // 必须得在mRecyclerView中存在时才会返回VH对象
                                } else {
                                    View theView = mRecyclerView.getChildAt(groupPosition - firstItemPosition);
                                    if (mRecyclerView.getChildViewHolder(theView) != null) {
                                        RecyclerView view = (RecyclerView) theView.findViewById(R.id.group_item_recyclerView);
                                        // The member index is used directly as the inner list's
                                        // child index to find the button.
                                        TextView textView = (TextView) view.getChildAt(position).findViewById(R.id.add_friend);
                                        textView.setTextColor(getResources().getColor(R.color.gray));
                                        textView.setText("添加好友");
                                        Drawable mDrawable = getResources().getDrawable(R.drawable.mine_icon_append);
                                        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                                        textView.setCompoundDrawables(null, mDrawable, null, null);
                                        // The data is changed along with the button, so a later
                                        // rebind shows the same state.
                                        mList.get(groupPosition).getMemberList().get(position).setIsFriend("0");
                                    }
                                }
                            }else {
                                // After a request is sent, the member is marked "2", so
                                // clickFriendButton only toasts until the state changes again.
                                ToastUtil.showShort(SameGroupManageActivity.this, "已发送请求!");
                                int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                if (groupPosition - firstItemPosition < 0) {
                                    // 必须得在mRecyclerView中存在时才会返回VH对象
                                } else {
                                    View theView = mRecyclerView.getChildAt(groupPosition - firstItemPosition);
                                    if (mRecyclerView.getChildViewHolder(theView) != null) {
                                        RecyclerView view = (RecyclerView) theView.findViewById(R.id.group_item_recyclerView);
                                        TextView textView = (TextView) view.getChildAt(position).findViewById(R.id.add_friend);
                                        textView.setTextColor(getResources().getColor(R.color.APP_color));
                                        textView.setText("添加中...");
                                        Drawable mDrawable = getResources().getDrawable(R.drawable.mine_icon_addition);
                                        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                                        textView.setCompoundDrawables(null, mDrawable, null, null);
                                        mList.get(groupPosition).getMemberList().get(position).setIsFriend("2");
                                    }
                                }
                            }
                            // The same user can appear in several shared groups. Every entry with
                            // the same id is updated to the new state, and each group that
                            // contains one is refreshed.
                            for (int i = 0; i < mList.size(); i++){
                                ArrayList<SameGroupFriendData.GroupMemberData> datas = mList.get(i).getMemberList();
                                for (int j = 0; j < datas.size(); j++){
                                    if (datas.get(j).getId().equals(mList.get(groupPosition).getMemberList().get(position).getId())){
                                        if (isFriend){
                                            mList.get(i).getMemberList().get(j).setIsFriend("0");
                                        }else {
                                            mList.get(i).getMemberList().get(j).setIsFriend("2");
                                        }
                                        mRecycleAdapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }else if (isFriend){
                            String msg = "删除好友失败";
                            ToastUtil.showShort(SameGroupManageActivity.this, msg);
                        }else {
                            // For response code "0147" a tip dialog is shown. Its cancel button
                            // calls addFriendTip with "2" and its confirm button with "1". Any
                            // other code only shows a failure toast.
                            if (jsonObject.getString("code").equals("0147")){
                                if (mAddFriendTipDialog == null){
                                    mAddFriendTipDialog = new AddFriendTipDialog(SameGroupManageActivity.this);
                                }
                                mAddFriendTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!NetUtils.isNetConnected(SameGroupManageActivity.this)){
                                            ToastUtil.showShort(SameGroupManageActivity.this, R.string.not_connect_network);
                                        }else {
                                            showWaitingDialog();
                                            addFriendTip(mList.get(groupPosition).getMemberList().get(position).getId(), "2", groupPosition, position);
                                        }
                                    }
                                });
                                mAddFriendTipDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!NetUtils.isNetConnected(SameGroupManageActivity.this)){
                                            ToastUtil.showShort(SameGroupManageActivity.this, R.string.not_connect_network);
                                        }else {
                                            showWaitingDialog();
                                            addFriendTip(mList.get(groupPosition).getMemberList().get(position).getId(), "1", groupPosition, position);
                                        }
                                    }
                                });
                                mAddFriendTipDialog.show();
                            }else {
                                String msg = "发送请求失败";
                                ToastUtil.showShort(SameGroupManageActivity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed. onFinished still closes the
                        // waiting dialog.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors are only logged. No toast is shown and the member state is left
                // unchanged.
                LogUtil.i(TAG, "删除好友返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
                closeDialog();
            }
        });
    }

    /**
     * num "1" reports the friend as added and updates the button and data. "2" only reports the
     * other side's request as refused. The positions are used only to find the row to update.
     */
    private void addFriendTip(String recommendUid, final String num, final int groupPosition, final int position){
        HttpMineUtils.httpAddFriendTipResult(recommendUid, num, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultStr) {
                LogUtil.i(TAG, "addFriendTip返回数据--->" + resultStr);
                if (resultStr != null){
                    try {
                        JSONObject object = new JSONObject(resultStr);
                        String code = object.getString("code");
                        if("0000".equals(code)){
                            // Only the "1" path changes the state, setting isFriend to "1" on this
                            // one member entry. Unlike deleteOrAddFriend, copies of the same user
                            // in other groups are not updated.
                            if (TextUtils.equals("1", num)){
                                ToastUtil.showShort(SameGroupManageActivity.this, "添加好友成功");
                                int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                if (groupPosition - firstItemPosition < 0) {
                                    // 必须得在mRecyclerView中存在时才会返回VH对象
                                } else {
                                    View theView = mRecyclerView.getChildAt(groupPosition - firstItemPosition);
                                    if (mRecyclerView.getChildViewHolder(theView) != null) {
                                        RecyclerView view = (RecyclerView) theView.findViewById(R.id.group_item_recyclerView);
                                        TextView textView = (TextView) view.getChildAt(position).findViewById(R.id.add_friend);
                                        textView.setTextColor(getResources().getColor(R.color.gray));
                                        textView.setText("已是好友");
                                        Drawable mDrawable = getResources().getDrawable(R.drawable.mine_icon_dfriends);
                                        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                                        textView.setCompoundDrawables(null, mDrawable, null, null);
                                        mList.get(groupPosition).getMemberList().get(position).setIsFriend("1");
                                    }
                                }
                            }else {
                                ToastUtil.showShort(SameGroupManageActivity.this, "已拒绝对方的申请！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG, "返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
                closeDialog();
            }
        });
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()){
            case R.id.left_list_iv:
                // Switches to the list only when the grid is showing, and swaps both icons to
                // their highlighted and normal images.
                if (RIGHT_LIST == mType){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                    mLeftIv.setImageResource(R.drawable.mine_friends_hlist_h);
                    mRightIv.setImageResource(R.drawable.mine_friends_glist_n);
                    mType = LEFT_LIST;
                }
                break;
            case R.id.right_list_iv:
                if (LEFT_LIST == mType){
                    mRecyclerView.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    mLeftIv.setImageResource(R.drawable.mine_friends_hlist_n);
                    mRightIv.setImageResource(R.drawable.mine_friends_glist_h);
                    mType = RIGHT_LIST;
                }
                break;
            case R.id.look_btn:
                //跳转附近的人
                mClickNearBtn = true;
                startActivity(new Intent(this, NearActivity.class));
                break;
        }
        // Every click, including ids not handled above, is also passed on to
        // BaseActivity.OnClickView.
        super.OnClickView(mView);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Each dialog is dismissed if showing and then dropped, so none stays attached to the
        // destroyed activity.
        if (mSendDialog != null){
            if (mSendDialog.isShowing()){
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
        if (mCancelFriendDialog != null){
            if (mCancelFriendDialog.isShowing()){
                mCancelFriendDialog.dismiss();
            }
            mCancelFriendDialog = null;
        }
        if (mDialog != null){
            if (mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog = null;
        }

        if (mAddFriendTipDialog != null){
            if (mAddFriendTipDialog.isShowing()){
                mAddFriendTipDialog.dismiss();
            }
            mAddFriendTipDialog = null;
        }
    }
}
