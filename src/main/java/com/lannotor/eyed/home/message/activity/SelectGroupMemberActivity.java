/*
 * Shows the people who can be invited to one circle or campaign and lets the user tick up to 20 of
 * them, then either hands the selection back to the calling screen or sends the invitations
 * itself. The people come from one HTTP call in httpGetData. That call drops people already in
 * memberIdList, gives each person a sort letter, and sorts them into mSearchList (everyone) and
 * mList (the rows shown). search() rebuilds mList from mSearchList on each text change, and
 * refreshDataList() re-derives every row's check state from seletedId. The tick state is kept in
 * two places: the isCheck flag on each row, and the parallel pair mSelectList/seletedId. All
 * clicks and server replies must keep the two in step.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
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
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.adapter.InviteGroupSelectedAdapter;
import com.lannotor.eyed.home.message.adapter.SelectGroupMemberAdapter;
import com.lannotor.eyed.home.message.entity.InviteGroupData;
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

/**
 * The toolbar's menu-one action and the back key return the current selection with RESULT_OK. Menu
 * three sends the invitations and, on success, finishes this screen and both earlier invite
 * screens.
 */
public class SelectGroupMemberActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "SelectGroupMemberActivity";
    /**
     * Holds the last non-empty search text, or "" after the box is cleared; search() resets it on
     * each call.
     */
    private String mName = "";

    private ChineseSpellParser mParser;
    private ModelComparator mCamparator;
    private MainCommonToolBar mToolbar;
    private ImageView mSearchIv;
    private ImageView mClearIv;
    private EditText mSearchEditTv;
    private RecyclerView mSelectRecycleView;
    private RecyclerView mMemberRecyclerView;
    private EditIntroduceDialog mSendDialog;
    private LinearLayoutManager mLinearLayoutManager;
    private SelectGroupMemberAdapter mAdapter;
    private InviteGroupSelectedAdapter mSelectedAdapter;
    /**
     * Every person the server returned, minus existing members, sorted by sort letter; search()
     * filters from this list and never changes it.
     */
    private ArrayList<InviteGroupData> mSearchList;
    /**
     * The rows on screen; the member adapter is built over this list, and search() clears and
     * refills it in place.
     */
    private ArrayList<InviteGroupData> mList;
    /**
     * People ticked so far, in the order they were picked; it starts as the list passed in by the
     * caller and feeds the horizontal strip at the top.
     */
    private ArrayList<InviteGroupData> mSelectList;
    /**
     * Ids of mSelectList in the same order, so index i in one matches index i in the other; the
     * strip click handler removes from both by the same position.
     */
    private List<String> seletedId = new ArrayList<>();
    /**
     * Ids of mList by row index, used to find which visible row belongs to a person removed from
     * the top strip.
     */
    private List<String> mListId = new ArrayList<>();
    /**
     * Ids of people already in the group; they are left out of the list, and a null value leaves
     * everyone in.
     */
    private List<String> memberIdList = new ArrayList<>();
    private String mCircleId;
    private String mGpName;
    private String mGpId;
    private String mActivityId;
    private DataLoadFailedView failedView;
    private LinearLayout memberLayout;
    public static final String NAME = "name";
    public static final String DATA = "data";
    /**
     * Request code the caller gets back in onActivityResult along with the DATA extra.
     */
    public static final int REQUESTCODE = 0x01;

    /**
     * Must be called with a SelectGroupActivity as the context, because it casts to that class to
     * start this screen for a result. Any other context throws ClassCastException.
     */
    public static void enterSelectGroupMemberActivity(Context mContext, String mCircleId, ArrayList<InviteGroupData> selectList, String groupName, String groupId, ArrayList<String> memberIdList, String actvityId) {
        Intent intent = new Intent(mContext, SelectGroupMemberActivity.class);
        intent.putExtra("mCircleId", mCircleId);
        intent.putParcelableArrayListExtra(DATA, selectList);
        intent.putExtra(NAME, groupName);
        intent.putExtra("id_group", groupId);
        intent.putStringArrayListExtra("memberIdList", memberIdList);
        intent.putExtra("invite_campaign", actvityId);
        ((SelectGroupActivity)mContext).startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_group_select);
        StatusBarUtils.setWindowStatusBarColor(this, Color.WHITE);

        initView();
        setListener();

        httpGetData();
    }

    /**
     * Reads every launch extra before any view is set up, because setRightTvVisible and the
     * selected-strip adapter both need mSelectList.
     */
    private void initView() {
        mCircleId = getIntent().getStringExtra("mCircleId");
        mSelectList = getIntent().getParcelableArrayListExtra(DATA);
        mGpName = getIntent().getStringExtra(NAME);
        mGpId = getIntent().getStringExtra("id_group");
        memberIdList = getIntent().getStringArrayListExtra("memberIdList");
        mActivityId = getIntent().getStringExtra("invite_campaign");
        // Builds seletedId in the same order as mSelectList so the two lists stay index-aligned. A
        // missing DATA extra would make mSelectList null and fail here.
        for(int i = 0; i < mSelectList.size(); i++) {
            seletedId.add(mSelectList.get(i).getId());
        }
        mList  = new ArrayList<>();
        mSearchList = new ArrayList<>();

        //ToolBar设置
        mToolbar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setTitle(mGpName);
        mToolbar.setRightTitle("完成");
        // Shows or hides the send action at once, based on whether the caller passed any
        // preselected people.
        setRightTvVisible();

        // Shared parser; httpGetData uses it to turn a display name into the text whose first
        // letter becomes the sort letter.
        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();

        mSelectRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        mSelectRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectedAdapter = new InviteGroupSelectedAdapter(this, mSelectList);
        mSelectRecycleView.setAdapter(mSelectedAdapter);

        mMemberRecyclerView = (RecyclerView) findViewById(R.id.member_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMemberRecyclerView.setLayoutManager(mLinearLayoutManager);

        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchEditTv = (EditText) findViewById(R.id.search);

        failedView = (DataLoadFailedView) findViewById(R.id.amgs_failview);
        memberLayout = (LinearLayout) findViewById(R.id.amgs_memberll);
    }

    /**
     * Wires the reload button, the top strip, the search box and the two toolbar actions; it runs
     * after initView because it uses the views and adapters created there.
     */
    private void setListener() {
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpGetData();
            }
        });
        // Tapping a person in the top strip removes them from the selection. If that person is in
        // the shown list, their row is unticked and only that row is redrawn; a person hidden by
        // the current search is just dropped from the strip.
        mSelectedAdapter.setOnItemClickListener(new InviteGroupSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //取消该选项，改变成员列表中的选中状态
                if(mListId.contains(mSelectList.get(position).getId())){
                    // Finds the row index through mListId, which runs parallel to mList, so
                    // mList.get(i) is the matching person.
                    for(int i = 0; i < mListId.size(); i++) {
                        if (mListId.get(i).equals(mSelectList.get(position).getId())) {
                            mList.get(i).setIsCheck("0");
                            mAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                //刷新已选列表
                mSelectList.remove(position);
                // Removes by the same position as mSelectList, which relies on the two lists being
                // index-aligned.
                seletedId.remove(position);
                mSelectedAdapter.refreshData(mSelectList);
                setRightTvVisible();
            }
        });

        //搜索事件处理
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            // Searches on each keystroke and also shows the clear icon only while the box holds
            // text.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
                // Called again when the clear icon empties the box, so clearing restores the full
                // list.
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same filter; other editor actions return
                // false so the default handling still happens.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                    return true;
                }
                return false;
            }
        });

        // Returns without sending: the caller gets the current mSelectList and decides what to do
        // with it.
        mToolbar.setOnMenuOneClicklistener(new MainCommonToolBar.OnMenuOneCliklistener() {
            @Override
            public void onMenuOneClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(DATA, mSelectList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Sends the invitations directly. A toast is shown if there is no network.
        mToolbar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                if(NetUtils.isNetConnected(SelectGroupMemberActivity.this)){
                    // With no campaign id, the invite goes to the circle and needs a reason typed
                    // in the dialog. With a campaign id it is sent at once, with no reason.
                    if(TextUtils.isEmpty(mActivityId)) {
                        // The dialog is created once, with a 200 limit passed for the reason text,
                        // and reused. Its listeners are set again each time it is shown.
                        if(mSendDialog == null) {
                            mSendDialog = new EditIntroduceDialog(SelectGroupMemberActivity.this, "邀请原因", "请填写邀请原因", 200);
                        }
                        mSendDialog.setTitle("邀请原因");
                        mSendDialog.setRightBtnTv("发送");
                        mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Shows the loading dialog before the request;
                        // mHttpInviteResListener.onFinished dismisses it.
                        mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.loadDialog(SelectGroupMemberActivity.this);
                                HttpGroupUtils.inviteManyToOneGp(mSendDialog.getEditContent(), mCircleId, seletedId, mHttpInviteResListener);
                            }
                        });
                        mSendDialog.show();
                    } else {
                        // Campaign invites send the same seletedId list and share the same result
                        // listener as circle invites.
                        HttpCampaignUtils.inviteManyToOneCampaign(mActivityId, seletedId, mHttpInviteResListener);
                    }
                } else {
                    ToastUtil.showShort(SelectGroupMemberActivity.this, R.string.not_connect_network);
                }
            }
        });
    }

    /**
     * Shared result handler for both invite calls. The reply is JSON with a "code" field, and the
     * code treats "0000" as success.
     */
    OnHttpResultListener<String> mHttpInviteResListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "邀请加群:" + result);
            if(!TextUtils.isEmpty(result)){
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // On success it posts an UpdateEvent to EventBus subscribers. It then finishes
                    // the earlier invite screens through their static instance fields and closes
                    // itself, so the user lands back before the whole invite flow.
                    if(code.equals("0000")){
                        ToastUtil.showShort(SelectGroupMemberActivity.this, "发送邀请成功");
                        EventBus.getDefault().post(new UpdateEvent(94));
                        if(SelectGroupActivity.instance != null) {
                            SelectGroupActivity.instance.finish();
                        }
                        if(InviteGroupActivity.instance != null) {
                            InviteGroupActivity.instance.finish();
                        }
                        finish();
                    } else if (code.equals("0107")) {
                        //成员已邀请过
                        ToastUtil.showShort(SelectGroupMemberActivity.this, "有成员已邀请过！");
                    } else {
                        // Any other code shows the server's "msg" text. A reply that does not
                        // parse as JSON is only printed and shows no toast.
                        ToastUtil.showShort(SelectGroupMemberActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                ToastUtil.showShort(SelectGroupMemberActivity.this,"发送邀请失败");
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG, "邀请加群错误:" + ex.toString());
            ToastUtil.showShort(SelectGroupMemberActivity.this,"发送邀请失败");
        }

        @Override
        public void onFinished() {
            DialogUtil.dissmissLoadDialog();
        }
    };

    /**
     * 设置右上角状态
     */
    private void setRightTvVisible(){
        // Passes true to toggleThreeMenu only while at least one person is selected, so the send
        // action is unavailable with an empty selection.
        mToolbar.toggleThreeMenu(mSelectList.size() > 0);
    }

    /**
     * Loads the invitable people for the circle, campaign and group ids taken from the intent. The
     * reload button calls it again, and onFinished always dismisses the loading dialog it opens.
     */
    private void httpGetData(){
        DialogUtil.loadDialog(SelectGroupMemberActivity.this);
        // A null reply, an error, or a code other than "0000" shows the failure view in place of
        // the member layout. On "0000" the member layout is shown.
        HttpGroupUtils.httpListInviteGp(mCircleId, mActivityId, mGpId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultStr) {
                LogUtil.i(TAG, "选择圈子成员返回:" + resultStr);
                if(resultStr != null){
                    try {
                        JSONObject resultJson = new JSONObject(resultStr);
                        String code = resultJson.getString("code");
                        if("0000".equals(code)){
                            failedView.setVisibility(View.GONE);
                            memberLayout.setVisibility(View.VISIBLE);
                            JSONArray dataJsonArray = resultJson.getJSONArray("result");
                            for(int i = 0; i < dataJsonArray.length(); i++){
                                JSONObject object = dataJsonArray.getJSONObject(i);
                                //筛选群成员，选取未加群
                                if(memberIdList == null || !memberIdList.contains(object.getString("userId"))) {
                                    // Each entry in "result" becomes one InviteGroupData, starting
                                    // unticked. refreshDataList later sets the tick from
                                    // seletedId.
                                    InviteGroupData data = new InviteGroupData();
                                    data.setId(object.getString("userId"));
                                    data.setIv("http://img.example/" + object.getString("photo"));
                                    data.setName(object.getString("nickName"));
                                    data.setInfo(object.getString("signature"));
                                    data.setIsCheck("0");
                                    // Derives the sort letter from the first character of the
                                    // parser's output, upper-cased. For example, output starting
                                    // with "z" gives "Z", output starting with "3" gives "#", and
                                    // an empty name gives "#".
                                    String selling = mParser.getSelling(data.getName());
                                    String letter = "#";
                                    if (!TextUtils.isEmpty(data.getName())) {
                                        letter = selling.substring(0, 1).toUpperCase();
                                    }
                                    // Letter.matches("[A-Z]") keeps only a single upper-case ASCII
                                    // letter; anything else falls into the "#" group.
                                    if (letter.matches("[A-Z]")) {
                                        data.setSortLetters(letter.toUpperCase());
                                    } else {
                                        data.setSortLetters("#");
                                    }
                                    mList.add(data);
                                    mSearchList.add(data);
                                }
                            }
                            // Both lists are sorted with ModelComparator, so the search filter
                            // keeps the alphabetical grouping.
                            Collections.sort(mList, mCamparator);
                            Collections.sort(mSearchList, mCamparator);
                            // mListId is rebuilt from the sorted mList so its indexes match the
                            // rows.
                            for(int i = 0; i < mList.size(); i++){
                                mListId.add(mList.get(i).getId());
                            }

                            // The adapter and its click handler are created only on the first
                            // successful load; later loads only refresh the rows.
                            if(mAdapter == null){
                                mAdapter = new SelectGroupMemberAdapter(SelectGroupMemberActivity.this, mList);
                                mAdapter.setOnItemClickListener(new SelectGroupMemberAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        switch (view.getId()){
                                            case R.id.checkbox:
                                            case R.id.root_view:
                                                if(TextUtils.equals("0", mList.get(position).getIsCheck())){
                                                    // Blocks a 21st pick: with 20 ids already selected
                                                    // the size is 20, which is greater than 19, so a
                                                    // toast is shown and nothing changes.
                                                    if(seletedId.size() > 19) {
                                                        ToastUtil.showShort(SelectGroupMemberActivity.this, "每次最多邀请20人");
                                                    } else {
                                                        //改变成员列表中的选中状态
                                                        int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                                        // Turns the list position into an index among the
                                                        // RecyclerView's attached children so the tick icon
                                                        // can be swapped in place. The selection only
                                                        // changes when that child is found.
                                                        if (position - firstPosition >= 0) {
                                                            View view1 = mMemberRecyclerView.getChildAt(position - firstPosition);
                                                            if (mMemberRecyclerView.getChildViewHolder(view1) != null) {
                                                                ImageButton checkTv = (ImageButton) view1.findViewById(R.id.checkbox);
                                                                checkTv.setImageResource(R.drawable.mine_icon_yes);
                                                                mList.get(position).setIsCheck("1");
                                                                // The contains check stops the same person being
                                                                // added twice to mSelectList and seletedId.
                                                                if (!seletedId.contains(mList.get(position).getId())) {
                                                                    mSelectList.add(mList.get(position));
                                                                    seletedId.add(mList.get(position).getId());
                                                                }

                                                                //刷新已选列表
                                                                mSelectedAdapter.refreshData(mSelectList);
                                                                setRightTvVisible();
                                                            }
                                                        }
                                                    }
                                                } else if(TextUtils.equals("1", mList.get(position).getIsCheck())){
                                                    //改变成员列表中的选中状态
                                                    int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                                    if (position - firstPosition >= 0) {
                                                        View view1 = mMemberRecyclerView.getChildAt(position - firstPosition);
                                                        if (mMemberRecyclerView.getChildViewHolder(view1) != null) {
                                                            ImageButton checkTv = (ImageButton) view1.findViewById(R.id.checkbox);
                                                            checkTv.setImageResource(R.drawable.mine_icon_not);
                                                            mList.get(position).setIsCheck("0");
                                                            // Unticking removes the matching person from
                                                            // mSelectList and their id from seletedId. The loop
                                                            // breaks right after removing, so the list is not
                                                            // iterated again after it changes.
                                                            for(InviteGroupData data : mSelectList){
                                                                if(data.getId().equals(mList.get(position).getId())){
                                                                    mSelectList.remove(data);
                                                                    seletedId.remove(mList.get(position).getId());
                                                                    break;
                                                                }
                                                            }

                                                            //刷新已选列表
                                                            mSelectedAdapter.refreshData(mSelectList);
                                                            setRightTvVisible();
                                                        }
                                                    }
                                                }
                                                break;
                                            // A tap on the avatar opens that person's profile and
                                            // does not change the selection.
                                            case R.id.user_iv:
                                                //头像点击事件
                                                PersonalPageActivity.enterPersonalPageActivity(SelectGroupMemberActivity.this, mList.get(position).getId());
                                                break;
                                        }

                                    }
                                });
                                mMemberRecyclerView.setAdapter(mAdapter);
                            }
                            // Applies tick states from seletedId to the new rows, so people passed
                            // in preselected show as ticked.
                            refreshDataList();
                        } else {
                            ToastUtil.showShort(SelectGroupMemberActivity.this, resultJson.getString("msg"));
                            failedView.setVisibility(View.VISIBLE);
                            memberLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    failedView.setVisibility(View.VISIBLE);
                    memberLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "选择圈子成员错误：" + ex.toString());
                failedView.setVisibility(View.VISIBLE);
                memberLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                DialogUtil.dissmissLoadDialog();
            }
        });
    }

    /**
     * Filters by plain substring match on the display name, case-sensitive. For example, "an"
     * matches "Dan" but not "AN". Matching is done on the name, not the sort letter.
     */
    private void search() {
        mList.clear();
        mListId.clear();
        String str = mSearchEditTv.getText().toString();
        if(!TextUtils.isEmpty(str)) {
            mName = str;
            for (InviteGroupData item : mSearchList) {
                // Keeps mListId in step with mList while filtering, so strip clicks can still find
                // rows.
                if(item.getName().contains(mName)){
                    mList.add(item);
                    mListId.add(item.getId());
                }
            }
        } else {
            mName = "";
            // An empty query restores every person, still in sorted order, because mSearchList was
            // sorted when loaded.
            mList.addAll(mSearchList);
            for (int i = 0; i < mList.size(); i++) {
                mListId.add(mList.get(i).getId());
            }
        }
        refreshDataList();
    }

    /**
     * Recomputes each shown row's tick from seletedId rather than trusting the old flag, so a
     * selection made in one search stays ticked in another.
     */
    private void refreshDataList() {
        for (InviteGroupData item : mList) {
            if(seletedId.contains(item.getId())){
                item.setIsCheck("1");
            } else {
                item.setIsCheck("0");
            }
        }
        // Before the first successful load there is no adapter, so only the flags are updated.
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The clear icon only empties the text box; the text watcher then runs search() with an
        // empty query.
        switch (v.getId()){
            case R.id.search_iv:
                //搜索点击事件
                search();
                break;
            case R.id.search_delete_iv:
                //清除输入框事件
                mSearchEditTv.getText().clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back works like the menu-one action: it always returns RESULT_OK with the
        // current selection, never RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(DATA, mSelectList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 字母排序
     */
    public class ModelComparator implements Comparator<InviteGroupData> {
        /**
         * Equal letters compare as 0, so people keep their load order within a letter because
         * Collections.sort is stable. "@" sorts before everything and "#" after everything; other
         * letters compare as strings. For example, "B" against "#" returns -1, and "A" against "C"
         * is negative.
         */
        @Override
        public int compare(InviteGroupData o1, InviteGroupData o2) {
            if(o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if(o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")){
                return 1;
            } else{
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Closes the shared loading dialog and dismisses the reason dialog if it is showing, so
        // neither outlives the screen.
        DialogUtil.closeLoadDialog();
        if(mSendDialog != null){
            if(mSendDialog.isShowing()){
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
    }
}
