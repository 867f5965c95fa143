/*
 * Shows a group's members in a sorted, searchable list and lets the viewer open a member's
 * profile, start a private chat, send, answer or cancel a friendship, and open the invite or
 * delete screens. onCreateMethod builds the views, attaches listeners and starts httpGetData,
 * whose response handler rebuilds two lists: mSearchList holds every loaded member and mList holds
 * the rows on screen, which search() refills from mSearchList. Both lists are sorted by
 * ModelComparator on a key taken from the member type or the spelling of the name.
 * deleteOrAddFriend and addFriendTip change one row's friend state in mList by its position. A
 * matching EventBus event reloads everything, and onDestroyMethod unregisters and dismisses every
 * dialog.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.AddFriendTipDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.GroupMemberManageAdapter;
import com.lannotor.eyed.home.home.entity.GroupMemberManageData;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.activity.PersonalDataAcitvity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员管理
 */
public class GroupMemberManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read into mUserType in initView; enterGroupMemberManageActivity puts only
     * the group id, so this extra is absent when that method is used.
     */
    private static final String USER_TYPE = "user_type";

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "GroupMemberManageActivity";

    private CommonToolBar mToolBar;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mDialog;
    private LinearLayout mDataLayout;

    private EditText mSearchEditTv;//搜索框
    private ImageView mClearIv;//清除按钮
    private ImageView mSearchIv;//搜索按钮
    private TextView mTotal;//群成员总数
    private TextView mInvite;//邀请加群、搜索用户
    private TextView mDelete;//删除群成员

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private GroupMemberManageAdapter mAdapter;

    /**
     * The list the adapter is built with; every row callback indexes into it by adapter position,
     * so it must stay in step with what is on screen.
     */
    private ArrayList<GroupMemberManageData> mList;//群成员的数据集合
    /**
     * Starts as the intent extra and is replaced by "userType" on each successful load; the
     * strings "1" to "6" are compared against it to choose buttons and click actions.
     */
    private String mUserType;//用户在群的身份
    /**
     * Filled from "permissions" on each load; only the value "3" switches to the stricter button
     * rules in the response handler.
     */
    private String mPermission;//群成员设立的权限
    /**
     * Created on first need and reused; each dialog field is dismissed and cleared in
     * onDestroyMethod.
     */
    private AddFriendTipDialog mAddFriendTipDialog;
    private EditIntroduceDialog mSendDialog;//发送验证窗口
    private CancelFocusDialog mCancelFriendDialog;//取消好友关注dialog

    /**
     * Shared instance from getInstance, used only to spell member names when building sort keys.
     */
    private ChineseSpellParser mParser;
    private ModelComparator mCamparator;

    private String mGroupId;

    private int current = 1;

    private boolean isLoaded = false;
    private boolean mFirstEnter = true;//是否是重新加载数据

    //用于在集合中搜索的数据
    private ArrayList<GroupMemberManageData> mSearchList = new ArrayList<>();
    //当前搜索内容
    private String mName= "";

    /**
     * Starts this screen for one group; the extra key must match the "id_group" read in initView.
     */
    public static void enterGroupMemberManageActivity(Context context, String groupId) {
        Intent intent = new Intent(context, GroupMemberManageActivity.class);
        intent.putExtra("id_group", groupId);
        context.startActivity(intent);
    }

    /**
     * Order matters: initView finds the views that setListener attaches to, and httpGetData comes
     * last so the response handler finds every view and list ready.
     */
    @Override
    protected void onCreateMethod( SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_manage_member_group);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
        httpGetData();
    }

    private void initView(){
        // Registered before any request is sent so a reload event can arrive from now on;
        // unregistered in onDestroyMethod.
        EventBusUtils.register(this);

        mGroupId = getIntent().getStringExtra("id_group");
        mUserType = getIntent().getStringExtra(USER_TYPE);

        //标题栏
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("社群成员");
        mToolBar.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, using the search icon's window token, before closing so
                // it does not stay open over the previous screen.
                InputMethodManager inputManager = (InputMethodManager) GroupMemberManageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mSearchIv.getWindowToken(), 0);
                GroupMemberManageActivity.this.finish();
            }
        });

        //失败布局
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        //数据布局
        mDataLayout = (LinearLayout) findViewById(R.id.main_layout);

        mTotal = (TextView) findViewById(R.id.total);
        mInvite = (TextView) findViewById(R.id.invite);
        mDelete = (TextView) findViewById(R.id.delete);

        mSearchEditTv = (EditText) findViewById(R.id.search);
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, so typing, deleting and the clear button all refresh the
                // list without pressing search.
                search();
            }
        });

        mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.member_recyclerView);
        // Vertical, not reversed: rows appear top to bottom in the sorted order of mList.
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();
        // Empty until the first successful load fills it.
        mList = new ArrayList<>();
    }

    /**
     * 根据搜索名字在集合中搜索用户
     */
    private void search(){
        // Rebuilds mList from the full mSearchList each time, so earlier filters never narrow a
        // later search; empty text restores every member.
        mList.clear();
        mToolBar.setRightTvVisible(false);
        if(!TextUtils.isEmpty(mSearchEditTv.getText().toString())){
            mName = mSearchEditTv.getText().toString();
            for(GroupMemberManageData data: mSearchList){
                // String.contains is case-sensitive: the text "an" matches the name "Joanna" but
                // "An" does not. Names are never null here because the loader stores "" for a
                // missing nickName.
                if(data.getName().contains(mName)){
                    mList.add(data);
                }
            }
        }else{
            mName = "";
            mList.addAll(mSearchList);
        }
        //数据未加载成功前适配器尚未创建
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The reload button on the failed view repeats the full load, including the waiting dialog and
     * the network check.
     */
    private void setListener(){
        mInvite.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstEnter = true;
                httpGetData();
            }
        });
    }

    /**
     * Only one waiting dialog exists; each request that shows it is closed by closeDialog in that
     * request's onFinished.
     */
    private void showWaitingDialog(){
        if(mDialog == null){
            mDialog = new WaitingDataDialog(this);
        }
        mDialog.show();
    }

    /**
     * 加载网络数据
     */
    private void httpGetData() {
        // With no network no request is sent: the failed view is shown with its reload button and
        // a toast explains why.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            getData();
        } else {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(GroupMemberManageActivity.this, R.string.not_connect_network);
        }
    }

    /**
     * @param b 数据布局是否显示，true->显示
     * @param reload 失败布局重新加载按钮是否显示，true->显示
     */
    private void setLayoutVisibility(boolean b, boolean reload){
        // Data layout and failed view are always opposite. The reload flag also picks the image:
        // (false, true) shows the network image with a reload button; (false, false) shows the
        // empty-content image without one.
        mDataLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(!b ? View.VISIBLE : View.GONE);
        mFaildView.setReloadVisibility(reload);
        mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }

    //隐藏progressDialog
    private void closeDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 删除或者添加好友
     *
     * @param delete true 删除  false 添加
     */
    private void deleteOrAddFriend(final boolean delete, String userid, final int position) {
        // The reason text from mSendDialog is sent only when adding; a delete sends "". The caller
        // has already shown the waiting dialog, which onFinished closes.
        String mString = "";
        if (mSendDialog != null && !delete) {
            mString = mSendDialog.getEditContent();
        }
        HttpMineUtils.httpRequestAddOrDeleteFriend(delete, mString, userid, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "删除好友返回数据--->" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject mJsonObject = new JSONObject(result);
                        String code = mJsonObject.getString("code");
                        // On "0000" the row at position changes state without reloading: a delete
                        // sets friend state "0", a sent request sets "2", and only that row is
                        // redrawn.
                        if (code.equals("0000")) {
                            if (delete) {
                                ToastUtil.showShort(GroupMemberManageActivity.this, "删除好友成功");
                                mList.get(position).setIsFriend("0");
                                mAdapter.notifyItemChanged(position);
                            } else {
                                ToastUtil.showShort(GroupMemberManageActivity.this, "已发送请求");
                                mList.get(position).setIsFriend("2");
                                mAdapter.notifyItemChanged(position);
                            }
                        } else {
                            if (delete) {
                                ToastUtil.showShort(GroupMemberManageActivity.this, "删除好友失败");
                            } else {
                                // On code "0147" a dialog is shown whose two buttons answer
                                // through addFriendTip with "2" (cancel button) or "1" (query
                                // button); any other failure code only shows a toast.
                                if (code.equals("0147")) {
                                    if(mAddFriendTipDialog == null){
                                        mAddFriendTipDialog = new AddFriendTipDialog(GroupMemberManageActivity.this);
                                    }
                                    mAddFriendTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //拒绝
                                            if (!NetUtils.isNetConnected(GroupMemberManageActivity.this)) {
                                                ToastUtil.showShort(GroupMemberManageActivity.this, R.string.not_connect_network);
                                            } else {
                                                showWaitingDialog();
                                                // The member id is read from mList when the button
                                                // is tapped, using the position captured when the
                                                // request was made.
                                                addFriendTip(mList.get(position).getId(), "2", position);
                                            }
                                        }
                                    });
                                    mAddFriendTipDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //同意
                                            if (!NetUtils.isNetConnected(GroupMemberManageActivity.this)) {
                                                ToastUtil.showShort(GroupMemberManageActivity.this, R.string.not_connect_network);
                                            } else {
                                                showWaitingDialog();
                                                addFriendTip(mList.get(position).getId(), "1", position);
                                            }
                                        }
                                    });
                                    mAddFriendTipDialog.show();
                                } else {
                                    ToastUtil.showShort(GroupMemberManageActivity.this, "发送请求失败");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors are only logged; the row keeps its old friend state and onFinished still
                // closes the waiting dialog.
                LogUtil.i(TAG, "删除好友返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
                closeDialog();
            }
        });
    }

    /**
     * 对好友申请进行处理
     */
    private void addFriendTip(String id, final String num, final int position) {
        // num is sent to the server as given: "1" marks the row as friend ("1") on success, while
        // "2" only shows a toast and leaves the row unchanged. Codes other than "0000" show
        // nothing.
        HttpMineUtils.httpAddFriendTipResult(id, num, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            if(TextUtils.equals("1", num)){
                                ToastUtil.showShort(GroupMemberManageActivity.this, "添加好友成功");
                                mList.get(position).setIsFriend("1");
                                mAdapter.notifyItemChanged(position);
                            }else{
                                ToastUtil.showShort(GroupMemberManageActivity.this, "已拒绝对方的申请！");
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
    public void onClick(View v) {
        // Handles the clear, search, delete and invite views; the friend and profile buttons
        // inside rows go through the adapter's item listener instead.
        switch (v.getId()){
            //清除输入框
            case R.id.search_delete_iv:
                // Clearing the text fires the TextWatcher, which hides the clear button and reruns
                // search().
                mSearchEditTv.getText().clear();
                break;
            //根据名称搜索用户
            case R.id.search_iv:
                search();
                break;
            //删除群成员
            case R.id.delete:
                if(mList != null){
                    // Passes mSearchList, the full member list, so a search filter does not limit
                    // what the delete screen gets.
                    DeleteMemberActivity.enterDeleteMemberActivity(GroupMemberManageActivity.this, mSearchList, mGroupId);
                }
                break;
            //邀请加群
            case R.id.invite:
                // User types "2", "3" and "4" open the invite screen, "1" opens the user search
                // screen, and any other value does nothing.
                if(TextUtils.equals("2", mUserType) || TextUtils.equals("3", mUserType)
                        || TextUtils.equals("4", mUserType)){
                    InviteMemberActivity.enterInviteMemberActivity(GroupMemberManageActivity.this, mGroupId);
                }else if(TextUtils.equals("1", mUserType)){
                    SearchUserActivity.enterSearchUserActivity(GroupMemberManageActivity.this, mGroupId);
                }
                break;
        }
        // After its own handling the click is also passed on to BaseActivity.
        super.onClick(v);
    }

    //接收到修改成功的通知后，重新加载网络数据
    public void onEventMainThread(UpdateEvent event) {
        // Reloads only for event code 2 about this same group and carrying non-empty data; other
        // events are ignored.
        if(2 == event.getCode() && TextUtils.equals(mGroupId, event.getId())){
            if(!TextUtils.isEmpty(event.getData())){
                httpGetData();
            }
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregistered first so no reload event can start a request while the screen is being torn
        // down.
        EventBusUtils.unregister(this);
        // Each dialog is dismissed if showing and then released, so none stays attached to the
        // finishing activity's window.
        if(mSendDialog != null){
            if(mSendDialog.isShowing()){
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
        if(mCancelFriendDialog != null){
            if(mCancelFriendDialog.isShowing()){
                mCancelFriendDialog.dismiss();
            }
            mCancelFriendDialog = null;
        }
        if(mDialog != null){
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if(mAddFriendTipDialog != null){
            if(mAddFriendTipDialog.isShowing()){
                mAddFriendTipDialog.dismiss();
            }
            mAddFriendTipDialog = null;
        }
    }

    /**
     * 加载网络数据
     */
    private void getData(){
        // The result arrives in mHttpResultListener, which rebuilds both lists and the buttons.
        HttpGroupUtils.httpGetGroupMemsAndGpMangers("", mGroupId, 5000, mHttpResultListener);
    }

    /**
     * Handles the member load: on "0000" it rebuilds mSearchList and mList, sets the buttons,
     * sorts, creates or refreshes the adapter and picks the layout; every failure path shows the
     * failed view instead.
     */
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "群成员返回数据为:" + result);
            if(result != null){
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if("0000".equals(code)){
                        JSONObject object = json.getJSONObject("result");
                        // Missing fields become "" so the TextUtils.equals checks below simply
                        // match no role.
                        mUserType = object.isNull("userType") ? "" : object.getString("userType");
                        mPermission = object.isNull("permissions") ? "" : object.getString("permissions");
                        JSONArray mManagerArray = object.getJSONArray("gpManagers");
                        JSONArray mCommonArray = object.getJSONArray("gpCommons");

                        //清空会员列表集合
                        mList.clear();
                        // mList is refilled with every member, so search text left in the box no
                        // longer filters the list until search() runs again.
                        mSearchList.clear();
                        // Two passes: managers first, then ordinary members, so before sorting the
                        // lists hold managers ahead of the rest.
                        for(int k=0; k<2; k++){
                            JSONArray array;
                            if(k == 0){
                                array = mManagerArray;
                            }else{
                                array = mCommonArray;
                            }
                            if(array != null){
                                for(int i=0; i<array.length(); i++){
                                    JSONObject object1 = array.getJSONObject(i);
                                    GroupMemberManageData data = new GroupMemberManageData();
                                    // Every member starts unchecked as "0".
                                    data.setIsCheck("0");
                                    data.setId(object1.isNull("userId") ? "" : object1.getString("userId"));
                                    String logo = object1.isNull("logo") ? "" : object1.getString("logo");
                                    // The logo value is appended to a fixed image host to form the
                                    // avatar address.
                                    data.setIv("http://image.example/" + logo);
                                    String name = object1.isNull("nickName") ? "" : object1.getString("nickName");
                                    data.setName(name);
                                    data.setType(object1.isNull("userType") ? "" : object1.getString("userType"));
                                    data.setSignature(object1.isNull("signature") ? "" : object1.getString("signature"));
                                    data.setChatId(object1.isNull("charId") ? "" : object1.getString("charId"));

                                    // The server value is remapped: "0" or missing becomes "0",
                                    // "1" becomes "2", "2" becomes "1". Any other value leaves the
                                    // friend state as the new data object holds it.
                                    String isFriend = object1.isNull("joinStatus") ? "" : object1.getString("joinStatus");
                                    if(TextUtils.equals("0", isFriend) || TextUtils.equals("", isFriend)){
                                        data.setIsFriend("0");
                                    }else if(TextUtils.equals("1", isFriend)){
                                        data.setIsFriend("2");
                                    }else if(TextUtils.equals("2", isFriend)){
                                        data.setIsFriend("1");
                                    }

                                    // Sort key for ordinary members: the first character of the
                                    // spelling that mParser returns for the name, upper-cased; an
                                    // empty name keeps "#".
                                    String firthChar = mParser.getSelling(name);
                                    String sortString = "#";
                                    if (!TextUtils.isEmpty(name)) {
                                        sortString = firthChar.substring(0, 1).toUpperCase();
                                    }

                                    // Member types "1", "2" and "3" use the type itself as the
                                    // key, so they group ahead of letters. Otherwise a spelling
                                    // starting with "z" gives "Z", and a digit or symbol gives
                                    // "#".
                                    String sortLetter = data.getType();
                                    if (TextUtils.equals("1", sortLetter) || TextUtils.equals("2", sortLetter) ||
                                            TextUtils.equals("3", sortLetter)) {
                                        data.setSortLetters(sortLetter);
                                    } else {
                                        // 正则表达式，判断首字母是否是英文字母
                                        if (sortString.matches("[A-Z]")) {
                                            data.setSortLetters(sortString.toUpperCase());
                                        } else {
                                            data.setSortLetters("#");
                                        }
                                    }
                                    mList.add(data);
                                    mSearchList.add(data);
                                }
                            }
                        }

                        // With permission "3" only user type "1" sees invite and delete. Otherwise
                        // "5" and "6" see neither, "2" to "4" see invite only, "1" sees both, and
                        // any other type leaves the buttons as they were.
                        if(TextUtils.equals("3", mPermission)){
                            if(TextUtils.equals("1", mUserType)){
                                mInvite.setVisibility(View.VISIBLE);
                                mDelete.setVisibility(View.VISIBLE);
                                mInvite.setText("邀请加群");
                            }else {
                                mInvite.setVisibility(View.GONE);
                                mDelete.setVisibility(View.GONE);
                            }
                        }else{
                            if(TextUtils.equals("5", mUserType) || TextUtils.equals("6", mUserType)){
                                mInvite.setVisibility(View.GONE);
                                mDelete.setVisibility(View.GONE);
                            }else if(TextUtils.equals("2", mUserType) || TextUtils.equals("3", mUserType)
                                    || TextUtils.equals("4", mUserType)){
                                mInvite.setVisibility(View.VISIBLE);
                                mDelete.setVisibility(View.GONE);
                            }else if(TextUtils.equals("1", mUserType)){
                                mInvite.setVisibility(View.VISIBLE);
                                mDelete.setVisibility(View.VISIBLE);
                                mInvite.setText("邀请加群");
                            }
                        }
                        // Counted before any search filter, so it is always the total of both
                        // arrays.
                        mTotal.setText("共" + mList.size() + "个成员");

                        // 根据a-z进行排序源数据
                        Collections.sort(mList, mCamparator);
                        // Collections.sort is stable, so members with equal keys keep their order,
                        // managers ahead of ordinary members.
                        Collections.sort(mSearchList, mCamparator);

                        //初始化适配器
                        if(mAdapter == null){
                            // Created only on the first successful load, so the user type it
                            // receives is the one from that load; later loads only notify it.
                            mAdapter = new GroupMemberManageAdapter(GroupMemberManageActivity.this, mList, mUserType);
                            mAdapter.setOnItemClickListener(new GroupMemberManageAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    // position comes from the adapter and is used directly as an
                                    // index into mList.
                                    switch (view.getId()) {
                                        // 跳转个人数据详情页
                                        case R.id.user_iv:
                                            PersonalDataAcitvity.enterPersonalDataAcitvity(GroupMemberManageActivity.this, mList.get(position).getId());
                                            break;
                                        case R.id.contact://私聊
                                            Intent intent = new Intent(GroupMemberManageActivity.this, MessageChatActivity.class);
                                            intent.putExtra(Constants.USER_ID, mList.get(position).getId());
                                            intent.putExtra("chatType", "chat");
                                            // The member id is sent both as the user id and as the
                                            // chat id.
                                            intent.putExtra("tigaseID", mList.get(position).getId());
                                            intent.putExtra("nick_name", mList.get(position).getName());
                                            startActivity(intent);
                                            break;
                                        case R.id.add_friend://添加好友
                                            //添加前判断是否是好友
                                            if (TextUtils.equals("0", mList.get(position).getIsFriend())) {
                                                //当前用户是非群成员的情况下
                                                if(TextUtils.equals("5", mUserType)){
                                                    // When mUserType is "5" a toast refuses the request
                                                    // and no dialog opens.
                                                    ToastUtil.showShort(GroupMemberManageActivity.this, "不是同群成员不允许添加好友");
                                                }else{
                                                    // The dialog is reused, but both listeners are set
                                                    // again on every tap, so the send button acts on the
                                                    // member just tapped.
                                                    if (mSendDialog == null) {
                                                        mSendDialog = new EditIntroduceDialog(GroupMemberManageActivity.this, "添加原因", "请填写添加原因", 200);
                                                    }
                                                    mSendDialog.setTitle("添加原因");
                                                    mSendDialog.setRightBtnTv("发送");
                                                    mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    });

                                                    //点击发送
                                                    mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (!NetUtils.isNetConnected(GroupMemberManageActivity.this)) {
                                                                ToastUtil.showShort(GroupMemberManageActivity.this, R.string.not_connect_network);
                                                            } else {
                                                                showWaitingDialog();
                                                                // false selects the add path in deleteOrAddFriend,
                                                                // which reads the reason typed into this dialog.
                                                                deleteOrAddFriend(false, mList.get(position).getId(), position);
                                                            }
                                                        }
                                                    });
                                                    mSendDialog.show();
                                                }
                                            } else if (TextUtils.equals("1", mList.get(position).getIsFriend())){
                                                //取消好友
                                                if(mCancelFriendDialog == null){
                                                    // Friend state "1" opens a confirm dialog; its query
                                                    // button starts a delete through
                                                    // deleteOrAddFriend(true, ...).
                                                    mCancelFriendDialog = new CancelFocusDialog(GroupMemberManageActivity.this);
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
                                                        if(!NetUtils.isNetConnected(GroupMemberManageActivity.this)){
                                                            ToastUtil.showShort(GroupMemberManageActivity.this, R.string.not_connect_network);
                                                        }else{
                                                            showWaitingDialog();
                                                            deleteOrAddFriend(true, mList.get(position).getId(), position);
                                                        }
                                                    }
                                                });
                                                mCancelFriendDialog.show();

                                            }else{
                                                // Any other friend state, such as "2" after a
                                                // request has been sent, only shows a toast.
                                                ToastUtil.showShort(GroupMemberManageActivity.this, "正在添加好友中！");
                                            }
                                            break;
                                    }
                                }
                            });
                            //设置适配器
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        // Needed on later loads too, when the adapter already exists and mList was
                        // refilled in place.
                        mAdapter.notifyDataSetChanged();

                        // An empty group shows the failed view with the empty-content image and no
                        // reload button.
                        if(mList.size() == 0){
                            setLayoutVisibility(false, false);
                        }else {
                            setLayoutVisibility(true, true);
                        }

                    }else if ("0124".equals(code)) {
                        // Code "0124" also shows the failed view without a reload button; every
                        // other code offers reload.
                        setLayoutVisibility(false, false);
                    } else {
                        setLayoutVisibility(false, true);
                    }
                } catch (JSONException e) {
                    // A malformed response is treated like a network failure: reload button and
                    // network image.
                    setLayoutVisibility(false, true);
                    e.printStackTrace();
                }
            }else{
                setLayoutVisibility(false, true);
            }
        }

        @Override
        public void onError(Throwable error) {
            // Transport errors show a toast and the failed view with reload, leaving the last
            // loaded lists in memory.
            ToastUtil.showShort(GroupMemberManageActivity.this, "获取数据失败");
            setLayoutVisibility(false, true);
            LogUtil.i(TAG, "联网获取群成员数据结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Closes the waiting dialog that httpGetData opened, whatever the outcome.
            closeDialog();
            LogUtil.i(TAG, "联网获取群成员数据完成");
        }
    };

    /**
     * Orders members by their sort key: "#" first, "@" last, and any other pair by
     * String.compareTo, which puts "1", "2" and "3" ahead of "A" to "Z".
     */
    public class ModelComparator implements Comparator<GroupMemberManageData> {

        @Override
        public int compare(GroupMemberManageData o1, GroupMemberManageData o2) {
            // Equal keys compare as 0. Otherwise returns 1 whenever o1 is "@" or o2 is "#".
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            }
            if (!o1.getSortLetters().equals("@")
                    && !o2.getSortLetters().equals("#")) {
                if (!o1.getSortLetters().equals("#")
                        && !o2.getSortLetters().equals("@")) {

                    // 根据字母区分
                    if (!o1.getSortLetters().equals("1")
                            && !o1.getSortLetters().equals("2")
                            && !o1.getSortLetters().equals("3")
                            && !o2.getSortLetters().equals("1")
                            && !o2.getSortLetters().equals("2")
                            && !o2.getSortLetters().equals("3")) {
                        // Example: keys "2" and "B" give a negative result because '2' comes
                        // before 'B', so type "2" sorts ahead of letter groups. Both branches of
                        // this check return the same comparison.
                        return o1.getSortLetters().compareTo(
                                o2.getSortLetters());
                    } else {
                        return o1.getSortLetters().compareTo(
                                o2.getSortLetters());
                    }

                } else {
                    // Reached when o1 is "#" or o2 is "@", so o1 sorts first.
                    return -1;
                }

            } else {
                // Reached when o1 is "@" or o2 is "#", so o1 sorts after o2.
                return 1;
            }
        }
    }
}
