/*
 * Lets the user pick up to 20 friends and invite them into a group or, when a campaign id is
 * passed, into a campaign. On create it reads the ids from the intent, sets up a horizontal strip
 * of picked friends and a vertical friend list, then requests the friend list; the fetch callback
 * drops people already in memberIdList, gives each friend a sort letter from the nickname's
 * spelling and sorts the list. Picks live in mSeletedList with the parallel id list seletedId, and
 * they change through row taps, strip taps, the live search filter and a list delivered to
 * onActivityResult. The toolbar's third menu sends the invite and is enabled only while at least
 * one friend is picked.
 */
package com.lannotor.eyed.home.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.adapter.InviteGroupFriendAdapter;
import com.lannotor.eyed.home.message.adapter.InviteGroupSelectedAdapter;
import com.lannotor.eyed.home.message.entity.InviteGroupData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**邀请入群
 */
public class InviteGroupActivity extends BaseActivity {
    public static final String TAG = "InviteGroupActivity";
    public static final String INVITE_CAMPAIGN = "invite_campaign";

    /**
     * Holds the running activity from onCreateMethod until onDestroyMethod, which sets it back to
     * null.
     */
    public static Activity instance;

    private TextView mSelectGroup;
    private RecyclerView mSelectedRecyclerView;
    private LinearLayoutManager mSelectedLayoutManager;
    private InviteGroupSelectedAdapter mSelectedAdapter;
    private RecyclerView mFriendRecyclerView;
    private LinearLayoutManager mFriendLayoutManager;
    private InviteGroupFriendAdapter mFriendAdapter;
    /**
     * Orders friends by sort letter only, so the two sorts in the fetch callback group rows by
     * letter.
     */
    private ModelComparator mCamparator;
    private ChineseSpellParser mParser;
    private MainCommonToolBar mToolbar;
    private LinearLayout llNoFriends;
    private EditText mSearchEditTv;
    private ImageView mClearIv;
    private ImageView mSearchIv;
    private WaitingDataDialog mWaitingDialog;

    /**
     * Group id from the intent extra "id_group"; the fetch request and the group invite both send
     * it.
     */
    private String mGroupId;
    /**
     * When non-empty, it switches the title, makes the send button invite to the campaign without
     * the reason dialog, and triggers the tip packet after a successful invite.
     */
    private String mCampaignId;
    private String groupName;
    /**
     * Rows the friend adapter shows: the full fetched list, or the subset whose names contain the
     * search text. Positions from item clicks index into this list.
     */
    private ArrayList<InviteGroupData> mList;
    /**
     * Friends picked so far, in the order they were picked. It feeds the horizontal strip and
     * decides whether the send menu is enabled.
     */
    private ArrayList<InviteGroupData> mSeletedList;
    /**
     * Unfiltered, sorted copy of every invitable friend; search() rebuilds mList from it, so
     * filtering never loses data.
     */
    private ArrayList<InviteGroupData> mSearchList;
    /**
     * Ids of mSeletedList in the same order; the strip's click handler removes from both lists by
     * the same index, which depends on this order matching.
     */
    private List<String> seletedId = new ArrayList<>();
    /**
     * Ids of mList at the same indexes, so an id lookup gives the row position to update in the
     * friend adapter.
     */
    private List<String> mListId = new ArrayList<>();
    /**
     * Current search text, or empty; httpGetData sends it with the request, so a reload uses the
     * filter that was active.
     */
    private String mName = "";
    /**
     * Users already in the group; the fetch callback leaves them out. It may be null when the
     * extra is missing, which the callback checks.
     */
    private ArrayList<String> memberIdList = new ArrayList<>();
    private DataLoadFailedView failedView;
    private LinearLayout dataLayout;
    private EditIntroduceDialog mSendDialog;
    private RelativeLayout root;

    public static void enterInviteGroupActivity(Context context, String groupID, ArrayList<String> memberIdList, String campaignID) {
        // Short form that passes an empty group name.
        enterInviteGroupActivity(context, groupID, "", memberIdList, campaignID);
    }

    /**
     * Packs the ids, name and existing member list into extras whose keys initView reads back,
     * then starts the activity.
     */
    public static void enterInviteGroupActivity(Context context,String groupID,String GroupName,ArrayList<String>  memberIdList,String campaignID){
        Intent intent = new Intent(context,InviteGroupActivity.class);
        intent.putExtra("id_group", groupID);
        intent.putExtra(INVITE_CAMPAIGN,campaignID);
        intent.putExtra("GroupName", GroupName);
        intent.putStringArrayListExtra("memberIdList", memberIdList);
        context.startActivity(intent);
    }

    /**
     * 显示等待圈
     */
    private void showWaitingDialog(){
        // Reuses one dialog for both the fetch and the invite request; each listener's onFinished
        // dismisses it.
        if(mWaitingDialog == null){
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }



    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtils,
                                  FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // setListener, which uses failedView, mSelectedAdapter and mToolbar. httpGetData comes
        // last because its callback fills the lists created in initView.
        setContentView(R.layout.activity_group_invite);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        instance=this;
        initView();
        setListener();
        httpGetData();



        root = (RelativeLayout) findViewById(R.id.root);
    }
    //获取好友数据
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String response) {
            LogUtil.i(TAG, "获取好友结果：result=" + response);
            // A null body takes the failure branch below and shows the reload view; a JSON parse
            // error only prints the stack trace and leaves the views as they were.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Any other code shows the server's "msg" and the failed view.
                    if ("0000".equals(code)) {
                        failedView.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);

                        JSONArray array = jsonObject.getJSONArray("result");
                        // Clearing all three lists first makes a reload from the failed view
                        // replace the data rather than append to it.
                        mList.clear();
                        mListId.clear();
                        mSearchList.clear();
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemJsonObj = array.getJSONObject(i);

                                // Friends whose userId is in memberIdList are skipped, so only
                                // people outside the group can be picked.
                                if (memberIdList != null && memberIdList.contains(itemJsonObj.getString("userId")))
                                {
                                    //说明已经在圈 子里
                                }else{
                                    InviteGroupData item = new InviteGroupData();
                                    String nickName;
                                    if (itemJsonObj.isNull("nickName")) {
                                        nickName = "";
                                    } else {
                                        nickName = itemJsonObj.getString("nickName");
                                    }
                                    item.setName(nickName);
                                    // Prefixes a fixed base to the photo path; when "photo" is
                                    // null only the base remains.
                                    item.setIv("http://img.example/".concat(itemJsonObj.isNull("photo") ? "" : itemJsonObj.getString("photo")));
                                    item.setId(itemJsonObj.isNull("userId") ? "" : itemJsonObj.getString("userId"));
                                    item.setInfo(itemJsonObj.isNull("signature") ? "" : itemJsonObj.getString("signature"));

                                    // Sort letter example: a nickname whose spelling starts with
                                    // "z" gives "Z" and files under Z; an empty nickname keeps
                                    // "#". A spelling that starts with a digit such as "7" fails
                                    // the [A-Z] test and also becomes "#".
                                    String spell = mParser.getSelling(nickName);
                                    String sortString = "#";
                                    if (!TextUtils.isEmpty(nickName)) {
                                        sortString = spell.substring(0, 1).toUpperCase();
                                    }

                                    if (sortString.matches("[A-Z]")) {
                                        item.setSortLetters(sortString.toUpperCase());
                                    } else {
                                        item.setSortLetters("#");
                                    }
                                    // Every fetched row starts unchecked; refreshDataList later
                                    // marks rows whose ids are in seletedId.
                                    item.setIsCheck("0");
                                    mList.add(item);

                                }

                            }
                        }

                        // mSearchList copies mList before sorting, and each list is then sorted on
                        // its own, so both keep the same letter order.
                        mSearchList.addAll(mList);
                        Collections.sort(mList, mCamparator);
                        Collections.sort(mSearchList, mCamparator);

                        // Rebuilt after sorting so that each index in mListId matches the row at
                        // that index in mList.
                        for (int i = 0; i < mList.size(); i++) {
                            mListId.add(mList.get(i).getId());
                        }
                        // The adapter and its click handler are created only on the first
                        // successful fetch; later reloads reuse them and only reattach the
                        // adapter.
                        if (mFriendAdapter == null) {
                            mFriendAdapter = new InviteGroupFriendAdapter(InviteGroupActivity.this, mList);
                            mFriendAdapter.setOnItemClickListener(new InviteGroupFriendAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    switch (view.getId()){
                                        case R.id.checkbox:
                                        case R.id.root_view://点击条目,切换选中状态
                                            // A row is either "0" (unchecked) or "1" (checked); a
                                            // tap flips it and updates the strip and the send
                                            // menu.
                                            if(TextUtils.equals("0", mList.get(position).getIsCheck())){
                                                // The count is checked before adding, so with 20 ids
                                                // already picked the 21st tap only shows a toast; at
                                                // most 20 can be picked.
                                                if(seletedId.size()>19){
                                                    ToastUtil.showShort(InviteGroupActivity.this, "每次最多邀请20人");
                                                    return;
                                                }

                                                // Converts the adapter position into a child index
                                                // of the RecyclerView. Example: position 12 with
                                                // first visible row 10 gives child 2. The icon on
                                                // that visible child is changed directly rather than
                                                // by rebinding the row.
                                                int firstItemPosition = mFriendLayoutManager.findFirstVisibleItemPosition();
                                                int visibleItemIndex = position - firstItemPosition;
                                                if (visibleItemIndex >= 0) {
                                                    View child = mFriendRecyclerView.getChildAt(visibleItemIndex);
                                                    RecyclerView.ViewHolder viewHolder = mFriendRecyclerView.getChildViewHolder(child);
                                                    if (viewHolder != null) {
                                                        ImageButton imageButton = (ImageButton) child.findViewById(R.id.checkbox);
                                                        imageButton.setImageResource(R.drawable.mine_icon_yes);
                                                        mList.get(position).setIsCheck("1");

                                                        // The id check keeps a friend from entering
                                                        // mSeletedList twice, for example when a selection
                                                        // came back from onActivityResult.
                                                        if(!seletedId.contains(mList.get(position).getId())){
                                                            mSeletedList.add(mList.get(position));
                                                            seletedId.add(mList.get(position).getId());
                                                        }
                                                        mSelectedAdapter.refreshData(mSeletedList);
                                                        setRightTvVisible();
                                                    }
                                                }
                                            } else if(TextUtils.equals("1", mList.get(position).getIsCheck())){
                                                int firstItemPosition = mFriendLayoutManager.findFirstVisibleItemPosition();
                                                int visibleItemIndex = position - firstItemPosition;
                                                if (visibleItemIndex >= 0) {
                                                    View child = mFriendRecyclerView.getChildAt(visibleItemIndex);
                                                    RecyclerView.ViewHolder viewHolder = mFriendRecyclerView.getChildViewHolder(child);
                                                    if (viewHolder != null) {
                                                        ImageButton imageButton = (ImageButton) child.findViewById(R.id.checkbox);
                                                        imageButton.setImageResource(R.drawable.mine_icon_not);
                                                        mList.get(position).setIsCheck("0");

                                                        // Finds the selected entry by id rather than by
                                                        // object, removes it and its id, and stops at the
                                                        // first match.
                                                        for(InviteGroupData inviteGroupData : mSeletedList){
                                                            if(inviteGroupData.getId().equals(mList.get(position).getId())){
                                                                mSeletedList.remove(inviteGroupData);
                                                                seletedId.remove(mList.get(position).getId());
                                                                break;
                                                            }
                                                        }
                                                        mSelectedAdapter.refreshData(mSeletedList);
                                                        setRightTvVisible();

                                                    }
                                                }
                                            }
                                            break;
                                        case R.id.user_iv:
                                            // Tapping the avatar opens that friend's profile and
                                            // does not change the selection.
                                            PersonalPageActivity.enterPersonalPageActivity(InviteGroupActivity.this, mList.get(position).getId());
                                            break;
                                    }

                                }
                            });
                        }
                        mFriendRecyclerView.setAdapter(mFriendAdapter);

                        // The empty view is shown when no row is left after the filtering, for
                        // example when every friend is already a member.
                        int size = mFriendAdapter.getItemCount();
                        llNoFriends.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                        mFriendRecyclerView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
                    } else {
                        ToastUtil.showShort(InviteGroupActivity.this, jsonObject.getString("msg"));
                        failedView.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(InviteGroupActivity.this, "获取数据失败");
                failedView.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Throwable ex) {
            ToastUtil.showShort(InviteGroupActivity.this, "获取数据失败");
            failedView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            LogUtil.i(TAG, "联网获取朋友数据结果错误：error="+ex);
        }

        // Runs after either onSuccess or onError, so the waiting dialog is closed whatever the
        // outcome.
        @Override
        public void onFinished() {
            //获取数据完成
            if(mWaitingDialog != null && mWaitingDialog.isShowing()){
                mWaitingDialog.dismiss();
            }
        }
    };
    //邀请入群
    OnHttpResultListener<String> mHttpInviteResListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String response) {
            LogUtil.i(TAG, "邀请加群:" + response);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // On "0000" the activity closes; for a campaign invite, first a tip listing
                    // the invited names is sent and an UpdateEvent with 94 is posted. Other codes
                    // keep the screen open so the user can change the selection.
                    if (code.equals("0000")) {
                        ToastUtil.showShort(InviteGroupActivity.this, "发送邀请成功");
                        if (!TextUtils.isEmpty(mCampaignId)) {
                            if (mSeletedList != null && mSeletedList.size() > 0) {
                                // Joins the picked names with "、" and no trailing separator.
                                // Example: names A, B, C give "A、B、C".
                                StringBuilder s = new StringBuilder();
                                for (int i = 0; i < mSeletedList.size(); i++) {
                                    InviteGroupData itemData = mSeletedList.get(i);
                                    s.append(i == mSeletedList.size() - 1 ?
                                            itemData.getName() : itemData.getName() + "、");
                                }
                                XmppGroupService.getInstence().sendTipPacket(s.toString(),mCampaignId,"activitychat");
                            }
                            EventBus.getDefault().post(new UpdateEvent(94));

                        }
                        finish();
                    } else if (code.equals("0107")) {
                        ToastUtil.showShort(InviteGroupActivity.this, "有成员已邀请过！");
                    } else {
                        ToastUtil.showShort(InviteGroupActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(InviteGroupActivity.this, "发送邀请失败");
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG, "邀请加群错误:" + ex.toString());
            ToastUtil.showShort(InviteGroupActivity.this, "发送邀请失败");
        }

        @Override
        public void onFinished() {
            //邀请请求完成
            if(mWaitingDialog != null && mWaitingDialog.isShowing()){
                mWaitingDialog.dismiss();
            }
        }
    };

    private void initView() {
        // getStringArrayListExtra gives null when "memberIdList" is absent; the fetch callback
        // allows for that.
        mGroupId = getIntent().getStringExtra("id_group");
        memberIdList = getIntent().getStringArrayListExtra("memberIdList");
        mCampaignId = getIntent().getStringExtra(INVITE_CAMPAIGN);
        groupName = getIntent().getStringExtra("GroupName");
        mList = new ArrayList<>();
        mSeletedList = new ArrayList<>();
        mSearchList = new ArrayList<>();

        mToolbar = (MainCommonToolBar) findViewById(R.id.toolbar);
        // An empty or missing campaign id means a group invite, which decides the title here and
        // the send path in setListener.
        if(TextUtils.isEmpty(mCampaignId)) {
            mToolbar.setTitle("邀请进圈");
        } else {
            mToolbar.setTitle("邀请加入活动");
        }

        mToolbar.setRightTitle("完成");
        // Called once mToolbar and the empty mSeletedList exist, so the send menu starts disabled.
        setRightTvVisible();
        llNoFriends = (LinearLayout) findViewById(R.id.ll_friend_no_data);

        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();

        mSelectedRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSelectedLayoutManager = new LinearLayoutManager(this);
        mSelectedLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mSelectedRecyclerView.setLayoutManager(mSelectedLayoutManager);

        mFriendRecyclerView = (RecyclerView) findViewById(R.id.friend_recyclerView);
        mFriendLayoutManager = new LinearLayoutManager(this);
        mFriendLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mFriendRecyclerView.setLayoutManager(mFriendLayoutManager);

        mSelectGroup = (TextView) findViewById(R.id.group);
        // The activity is the click listener for these three views; onClick switches on their ids.
        mSelectGroup.setOnClickListener(this);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchEditTv = (EditText) findViewById(R.id.search);

        // The strip adapter is built once around mSeletedList and is refreshed later through
        // refreshData.
        if (mSelectedAdapter == null) {
            mSelectedAdapter = new InviteGroupSelectedAdapter(this, mSeletedList);
            mSelectedRecyclerView.setAdapter(mSelectedAdapter);
        }
        failedView = (DataLoadFailedView) findViewById(R.id.agi_failView);
        dataLayout = (LinearLayout) findViewById(R.id.agi_dataLayout);
    }

    private void setListener() {
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the same request, including the current search text.
                httpGetData();
            }
        });
        mSelectedAdapter.setOnItemClickListener(new InviteGroupSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removing a pick from the strip also unchecks its row when that friend is in the
                // current filtered list; if a search hides the friend, only the selection lists
                // change, and refreshDataList fixes the check state when the row shows again.
                if (mListId.contains(mSeletedList.get(position).getId())) {
                    for (int i = 0; i < mListId.size(); i++) {
                        if (mListId.get(i).equals(mSeletedList.get(position).getId())) {
                            mList.get(i).setIsCheck("0");
                            mFriendAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                // Removing by the same position from both lists relies on seletedId matching
                // mSeletedList entry for entry.
                mSeletedList.remove(position);
                seletedId.remove(position);
                mSelectedAdapter.refreshData(mSeletedList);
                setRightTvVisible();
            }
        });
        mSearchEditTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text, and every edit filters the
                // list again at once.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
                //实时搜索
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same filter; any other action returns
                // false and falls back to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mToolbar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // Without a connection nothing is sent and only a toast is shown.
                if (NetUtils.isNetConnected(InviteGroupActivity.this)) {
                    if(TextUtils.isEmpty(mCampaignId)) {
                        // The reason dialog is created once and reused; its listeners are set
                        // again on each tap.
                        if (mSendDialog == null) {
                            mSendDialog = new EditIntroduceDialog(InviteGroupActivity.this, "邀请原因", "想邀请你加入我的圈子，这里有志同道合的朋友哦~", 200);
                        }
                        mSendDialog.setTitle("邀请原因");
                        mSendDialog.setRightBtnTv("发送");
                        mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String content = mSendDialog.getEditContent();
                                // An empty reason falls back to the same default text the dialog
                                // is created with.
                                if (TextUtils.isEmpty(content)) {
                                    content = "想邀请你加入我的圈子，这里有志同道合的朋友哦~";
                                }
                                showWaitingDialog();
                                LogUtil.i(TAG, "邀请加入圈子   ");
                                HttpGroupUtils.inviteManyToOneGp(content, mGroupId, seletedId, mHttpInviteResListener);
                            }
                        });
                        mSendDialog.show();
                    } else {
                        // Campaign invites send the picked ids straight away, with no reason
                        // dialog.
                        HttpCampaignUtils.inviteManyToOneCampaign(mCampaignId, seletedId, mHttpInviteResListener);
                    }

                } else {
                    ToastUtil.showShort(InviteGroupActivity.this, R.string.not_connect_network);
                }
            }
        });
    }

    /**
     * 设置邀请按钮是否可见
     */
    private void setRightTvVisible(){
        // Enables the send menu for one or more picks and disables it for none; it is called after
        // every change to mSeletedList.
        if(mSeletedList.size() > 0){
            mToolbar.toggleThreeMenu(true);
        }else{
            mToolbar.toggleThreeMenu(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv:
                search();
                break;
            case R.id.search_delete_iv:
                // Clearing the text fires the TextWatcher, which hides this icon and restores the
                // full list.
                mSearchEditTv.getText().clear();
                break;
            case R.id.group:
                // Passes the group id, the current picks, the existing members and the campaign id
                // to the group picker.
                SelectGroupActivity.enterSelectGroupActivity(this, mGroupId, mSeletedList,memberIdList,mCampaignId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1 and RESULT_OK is handled. The returned "data" list
        // replaces the whole selection, seletedId is rebuilt from it in the same order, and the
        // friend rows are re-marked.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                mSeletedList.clear();
                ArrayList<InviteGroupData> list = data.getParcelableArrayListExtra("data");
                mSeletedList.addAll(list);
                setRightTvVisible();
                if(mSelectedAdapter != null){
                    mSelectedAdapter.refreshData(mSeletedList);
                }
                seletedId.clear();
                for (int i = 0; i < mSeletedList.size(); i++) {
                    seletedId.add(mSeletedList.get(i).getId());
                }
                refreshDataList();
            }
        }
    }

    /**
     * Rebuilds mList and mListId from mSearchList: a non-empty query keeps names that contain it,
     * matched case-sensitively. Example: query "an" keeps "Dan" but not "Ann". An empty query
     * restores every friend.
     */
    private void search() {
        mList.clear();
        mListId.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            for (InviteGroupData itemData : mSearchList) {
                if (itemData.getName().contains(mName)) {
                    mList.add(itemData);
                    mListId.add(itemData.getId());
                }
            }
        } else {
            mName = "";
            mList.addAll(mSearchList);
            for (int i = 0; i < mList.size(); i++) {
                mListId.add(mList.get(i).getId());
            }
        }
        // Filtering replaces the row objects in mList, so check marks are set again from seletedId
        // before the adapter refreshes.
        refreshDataList();
    }

    /**
     * Sets each shown row's check state from seletedId, so a row stays checked across filtering
     * and returned selections.
     */
    private void refreshDataList() {
        for (InviteGroupData friendData : mList) {
            if (seletedId.contains(friendData.getId())) {
                friendData.setIsCheck("1");
            } else {
                friendData.setIsCheck("0");
            }
        }
        if(mFriendAdapter != null){
            mFriendAdapter.notifyDataSetChanged();
        }
    }

    public class ModelComparator implements Comparator<InviteGroupData> {

        @Override
        public int compare(InviteGroupData lhs, InviteGroupData rhs) {
            // Group headers sort with "@" first, then letters A–Z, then "#" last. Items with the
            // same header letter compare as equal.
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;

            } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                return -1;

            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                return 1;

            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    }
    private void httpGetData(){
        // Shows the waiting dialog before the request; mHttpResultListener's onFinished dismisses
        // it.
        showWaitingDialog();
        HttpGroupUtils.httpGetGroupFriendDataFromServer( mGroupId, mCampaignId, mName, mHttpResultListener);
    }

    @Override
    protected void onDestroyMethod() {
        // Showing dialogs are dismissed before the activity goes away so that their windows are
        // not leaked.
        super.onDestroyMethod();
        instance = null;
        if(mWaitingDialog != null){
            if(mWaitingDialog.isShowing()){
                mWaitingDialog.dismiss();
            }
            mWaitingDialog =null;
        }
        if(mSendDialog != null){
            if(mSendDialog.isShowing()){
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
    }
}
