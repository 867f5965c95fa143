/*
 * Shows the members of one group in a grid, loaded by a server request for the group id passed in
 * the intent, with a name filter, pull-to-refresh and an edit mode for removing members.
 * httpGetData parses the reply into mSearchList, which holds every member, and mList, which the
 * grid shows; search() rebuilds mList from mSearchList. A popup on the more button enters edit
 * mode, opens the invite, settings or discussion screens, or asks to leave the group. In edit
 * mode, taps select members by comparing the viewer's userType with theirs, and the operate button
 * sends the removal. UpdateEvents with certain codes trigger a reload.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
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
import com.lannotor.eyed.common.views.ScrollListenScrollView;
import com.lannotor.eyed.common.views.dialog.AddFriendTipDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.GroupFriendMorePopupWindow;
import com.lannotor.eyed.home.home.activity.GroupManagementSettersActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.room.CreateDiscussActivity;
import com.lannotor.eyed.home.message.adapter.GroupFriendAllAdapter;
import com.lannotor.eyed.home.message.entity.GroupFriendData;
import com.lannotor.eyed.home.message.entity.GroupMemberData;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：   GroupFriendActivity
 * 功能说明： 栖社根据id查看成员信息
 */
public class GroupFriendActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private static final String TAG = "GroupFriendActivity";
    public static final String DATA = "data";
    /**
     * True when the next httpGetData call should show the waiting dialog. httpGetData sets it back
     * to false after showing it; the reload button and the event handler set it true again, while
     * pull-to-refresh leaves it false, so only the refresh header shows then.
     */
    private boolean mFirstEnter = true;
    private LinearLayout mDataLoadFailedLayout;//数据加载失败布局
    private DataLoadFailedView mFaildView; //失败提示控件
    private GridView mGridView;
    private CommonToolBar mToolbar;
    /**
     * Members ticked in edit mode. updateCheckBox adds and removes entries, onRefresh and a
     * successful removal clear it, and the removal request sends their ids.
     */
    private List<GroupMemberData.MembersData> mSelectData;
    private GroupFriendAllAdapter mAdapter;
    /**
     * The list the grid shows. The adapter is built on this same instance, so the code only clears
     * and refills it and then calls notifyDataSetChanged, never assigning a new list.
     */
    private ArrayList<GroupMemberData.MembersData> mList;
    /**
     * Every member from the last load, sorted by userType. search() filters from it, so a narrowed
     * mList can be widened again without a new request.
     */
    private List<GroupMemberData.MembersData> mSearchList;
    private String mName = "";
    private ImageView mSearchIv;
    private ImageView mClearIv;
    private EditText mSearchEditTv;
    private RefreshLayout mRefreshLayout;
    /**
     * 等待数据dialog
     */
    private WaitingDataDialog mWaitingDialog;
    /**
     * 同意对方添加好友dialog
     */
    private AddFriendTipDialog mAddFriendTipDialog;
    /**
     * 删除对方好友dialog
     */
    private CancelFocusDialog mCancelFriendDialog;

    /**
     * When it exists, its text is sent as the request message by deleteOrAddFriend when adding a
     * friend; onDestroyMethod dismisses it.
     */
    private EditIntroduceDialog mSendDialog;
    private ScrollListenScrollView mScrollView;
    private TextView toobarTitle, mOprate;
    private ImageView mMore;
    private GroupFriendMorePopupWindow mPopupWindow;
    /**
     * mDialog confirms leaving the group and mDeleteMemberDialog confirms removing the selected
     * members; each is created on first use and reused, with its listeners set again before every
     * show.
     */
    private CancelFocusDialog mDialog, mDeleteMemberDialog;
    private ModelComparator mCamparator;
    private ImageView mBack;
    private TextView mInfo;
    private RelativeLayout mToolBarLayout;
    private RelativeLayout mBg;
    /**
     * Group id read from the "id_group" extra; used for the member request, the invite and
     * settings screens, member removal and leaving the group.
     */
    private String mGpId;
    /**
     * Edit mode flag, kept equal to the adapter's setEdit value; it decides whether a tap toggles
     * selection or opens the member's personal page.
     */
    private boolean mEdit = false;
    /**
     * Group header fields and the viewer's own userType from the last load; the same object is
     * overwritten on each load, and its userType gates the popup actions and the selection rules.
     */
    private GroupMemberData mGroupData;
    /**
     * Ids of loaded members, handed to the invite screen; a successful removal also drops the
     * removed ids here.
     */
    private ArrayList<String> memberIdList = new ArrayList<>();


    /**
     * Puts the given members under the DATA key and starts the screen.
     */
    public static void enterGroupFriendActivity(Context context, ArrayList<GroupFriendData.GroupMembersData> data) {
        Intent intent = new Intent(context, GroupFriendActivity.class);
        intent.putParcelableArrayListExtra(DATA, data);
        context.startActivity(new Intent(intent));
    }

    /**
     * Starts the screen for one group; the id goes under "id_group", which initView reads into
     * mGpId before the first request.
     */
    public static void enterGroupFriendActivity(Context context, String id) {
        Intent intent = new Intent(context, GroupFriendActivity.class);
        intent.putExtra("id_group", id);
        context.startActivity(new Intent(intent));
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        // From KitKat on, the status bar is made translucent so the layout can draw beneath it;
        // StatusBarUtils.setImmersion in initView then adjusts the toolbar for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_friend_group);
        // initView must run before setListener, because setListener attaches listeners to views
        // that initView looks up.
        initView();
        setListener();
    }

    private void initView() {
        // Registers on EventBus first, so onEventMainThread can receive UpdateEvents while this
        // screen exists; onDestroyMethod unregisters.
        EventBusUtils.register(this);

        mGpId = getIntent().getStringExtra("id_group");
        // The data objects are created before any view work so httpGetData, called last, has lists
        // to fill.
        mGroupData = new GroupMemberData();
        mList = new ArrayList<>();
        mSelectData = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mCamparator = new ModelComparator();
        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mScrollView = (ScrollListenScrollView) findViewById(R.id.scrollView);
        mDataLoadFailedLayout = (LinearLayout) findViewById(R.id.data_load_failed);
        toobarTitle = (TextView) findViewById(R.id.afg_toolbarTv);
        mInfo = (TextView) findViewById(R.id.info);
        mBg = (RelativeLayout) findViewById(R.id.bg);
        mToolBarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mMore = (ImageView) findViewById(R.id.more);
        mOprate = (TextView) findViewById(R.id.operate);
        mBack = (ImageView) findViewById(R.id.back);

        // The toolbar starts fully transparent; the scroll listener in setListener fades the app
        // colour in as the content scrolls.
        mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_transparent));
        StatusBarUtils.setImmersion(this, mToolBarLayout);

        mGridView = (GridView) findViewById(R.id.gridView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        //加载和刷新时禁止操作内容
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mFaildView = (DataLoadFailedView) findViewById(R.id.failedView);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting mFirstEnter makes the retry show the waiting dialog, as on first entry.
                mFirstEnter = true;
                httpGetData();
            }
        });

        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchEditTv = (EditText) findViewById(R.id.search);
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text; search runs both here and in
                // afterTextChanged, and since each run rebuilds mList from mSearchList, the second
                // pass gives the same result.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean b = false;
                // Only the keyboard's search action is consumed by returning true; any other
                // action returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    b = true;
                }
                return b;
            }
        });

        httpGetData();
    }

    /**
     * Rebuilds mList from mSearchList. Non-empty text keeps members whose name contains it, using
     * case-sensitive String.contains: "abc" matches "xabcy" but not "ABC". Empty text copies every
     * member back. mSearchList is already sorted, so the filtered order follows userType too.
     */
    private void search() {
        mList.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            for (GroupMemberData.MembersData data : mSearchList) {
                if (data.getName().contains(mName)) {
                    mList.add(data);
                }
            }
        } else {
            mName = "";
            mList.addAll(mSearchList);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (mList != null) {
            mList.clear();
        }
        if (mSearchList != null) {
            mSearchList.clear();
        }
        if (mSelectData != null) {
            mSelectData.clear();
        }
        if (mAdapter != null) {
            mAdapter.setEdit(false);
            mEdit = false;
            // The selection was just cleared, so the operate button goes back to its cancel label,
            // matching updateCheckBox's rule for an empty selection.
            mOprate.setText("取消");
            mMore.setVisibility(View.VISIBLE);
            mOprate.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
        httpGetData();
    }

    /**
     * Without a network it shows the failure layout with its reload button and a toast, and sends
     * nothing. Otherwise it clears mSearchList and requests the member list. mList is not cleared
     * here: onRefresh and the event handler clear it before calling, because the parse appends to
     * it.
     */
    private void httpGetData() {
        if (NetUtils.isNetConnected(this)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            if (mSearchList != null) {
                mSearchList.clear();
            }
            HttpMessageUtils.httpGroupMembers(mGpId, "", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "查看全部群友信息" + result);
                    // A null reply, a code other than "0000", a JSON error or a request error all
                    // end in the failure layout with the reload button.
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                JSONObject object = json.getJSONObject("result");
                                mGroupData.setName(object.optString("gpName"));
                                // The cover field is appended to a fixed URL prefix to form the
                                // image address; member logos are built the same way.
                                mGroupData.setIv("http://imageg.example/" + object.optString("coverImage"));
                                mGroupData.setPermissions(object.optString("permissions"));
                                mGroupData.setUserType(object.optString("userType"));
                                mGroupData.setIntroduction(object.optString("introduction"));

                                // getJSONArray throws when "gpMemberlist" is absent, which lands
                                // in the JSONException branch. The optString calls give "" for
                                // missing fields instead of throwing.
                                JSONArray memberArray = object.getJSONArray("gpMemberlist");

                                for (int i = 0; i < memberArray.length(); i++) {
                                    GroupMemberData.MembersData groupMembersData = new GroupMemberData.MembersData();
                                    JSONObject memberObject = memberArray.getJSONObject(i);
                                    groupMembersData.setId(memberObject.optString("userId"));
                                    groupMembersData.setLogo("http://imagep.example/" + memberObject.optString("logo"));
                                    groupMembersData.setName(memberObject.optString("nickName"));
                                    groupMembersData.setUserType(memberObject.optString("userType"));
                                    groupMembersData.setSignature(memberObject.optString("signature"));
                                    // Every loaded member starts unselected, which updateCheckBox
                                    // relies on: 0 means unselected and 1 means selected.
                                    groupMembersData.setSelected(0);
                                    //是否是好友标识符  0:非好友 1:已请求加好友 2:是好友
                                    groupMembersData.setFriensFlag(memberObject.optString("frendFlag"));
                                    //关注状态
                                    groupMembersData.setFocusStatus(memberObject.optString("focusStatus"));
                                    // The same object goes into both lists, so flag changes made
                                    // through mList are also seen in mSearchList.
                                    mList.add(groupMembersData);
                                    mSearchList.add(groupMembersData);
                                    memberIdList.add(groupMembersData.getId());
                                }
                                // Sorts by comparing the userType strings, so "1" comes before "2"
                                // and "2" before "3"; the order is lexicographic, so "10" would
                                // sort before "2".
                                Collections.sort(mSearchList, mCamparator);
                                Collections.sort(mList, mCamparator);
                                // The adapter is built once, on mList and the viewer's userType;
                                // later loads only pass the new userType to refreshType.
                                if (mAdapter == null) {
                                    mAdapter = new GroupFriendAllAdapter(GroupFriendActivity.this, mList, mGroupData.getUserType());
                                    mAdapter.setOnItemClickListener(new GroupFriendAllAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.root_view:
                                                    // In edit mode a tap on the current user does
                                                    // nothing, and other members are checked against the
                                                    // viewer's type below before being toggled.
                                                    if (mEdit) {
                                                        String userId = MyApplication.getInstance().getUserID();
                                                        if (!TextUtils.equals(mList.get(position).getId(), userId)) {
                                                            //当前登录ID用户类型
                                                            String myType = mGroupData.getUserType();
                                                            //选择的用户类型
                                                            String userType = mList.get(position).getUserType();

                                                            // Each viewer type may select only types it
                                                            // outranks: viewer "1" may select anyone not of type
                                                            // "1", "2" anyone not of type "1" or "2", and "3"
                                                            // anyone not of type "1" to "3". Any other viewer
                                                            // type selects nobody. For example, viewer "2"
                                                            // tapping a type "3" member toggles them, while
                                                            // tapping a type "1" member does nothing.
                                                            if (TextUtils.equals("1", myType)) {
                                                                if (!TextUtils.equals("1", userType)) {
                                                                    updateCheckBox(position);
                                                                }
                                                            } else if (TextUtils.equals("2", myType)) {
                                                                if (!TextUtils.equals("1", userType) && !TextUtils.equals("2", userType)) {
                                                                    updateCheckBox(position);
                                                                }
                                                            } else if (TextUtils.equals("3", myType)) {
                                                                if (!TextUtils.equals("1", userType) && !TextUtils.equals("2", userType) && !TextUtils.equals("3", userType)) {
                                                                    updateCheckBox(position);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Outside edit mode a tap opens that member's
                                                        // personal page.
                                                        PersonalPageActivity.enterPersonalPageActivity(GroupFriendActivity.this, mList.get(position).getId());
                                                    }

                                                    break;
                                            }
                                        }
                                    });
                                    mGridView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.refreshType(mGroupData.getUserType());
                                }
                                mAdapter.notifyDataSetChanged();
                                // The group name goes to both the toolbar and the overlay title,
                                // and the introduction goes under it.
                                mToolbar.setToolbarTitle(mGroupData.getName());
                                toobarTitle.setText(mGroupData.getName());
                                mInfo.setText(mGroupData.getIntroduction());
                                // The cover is loaded as a bitmap and set as the background of
                                // mBg; the same drawable is used while loading and on error.
                                GlideApp.with(GroupFriendActivity.this)
                                        .asBitmap()
                                        .load(mGroupData.getIv())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.eyed_img_nool)
                                        .error(R.drawable.eyed_img_nool)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                Drawable drawable = new BitmapDrawable(bitmap);
                                                mBg.setBackground(drawable);
                                            }
                                        });
                                // Success hides the failure layout.
                                setLayoutVisibility(true, true);
                                // The more button shows only for viewer types "1" to "4"; any
                                // other value, including "" when the field is missing, hides it.
                                if (TextUtils.equals("1", mGroupData.getUserType()) || TextUtils.equals("2", mGroupData.getUserType()) || TextUtils.equals("3", mGroupData.getUserType()) || TextUtils.equals("4", mGroupData.getUserType())) {
                                    mMore.setVisibility(View.VISIBLE);
                                } else {
                                    mMore.setVisibility(View.GONE);
                                }
                            } else {
                                setLayoutVisibility(false, true);
                            }
                        } catch (JSONException e) {
                            setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "查看全部群友信息 JSONException" + e);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.i(TAG, "查看全部群友信息 error" + error);
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Ends both progress indicators: the waiting dialog when it is showing, and
                    // the pull-to-refresh header.
                    closeWaitingDialog();
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                    }
                }
            });
        } else {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * Toggles the member's selected flag between 0 and 1 and keeps mSelectData in step, with the
     * contains checks preventing duplicates. The operate button then reads "取消" with no selection
     * and "移出成员" otherwise; onClick's operate case uses the same empty or non-empty test to choose
     * between leaving edit mode and removing members.
     */
    private void updateCheckBox(int position) {
        if (mList.get(position).getSelected() == 0) {
            mList.get(position).setSelected(1);
            if (!mSelectData.contains(mList.get(position))) {
                mSelectData.add(mList.get(position));
            }
        } else {
            mList.get(position).setSelected(0);
            if (mSelectData.contains(mList.get(position))) {
                mSelectData.remove(mList.get(position));
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mSelectData.size() == 0) {
            mOprate.setText("取消");
        } else {
            mOprate.setText("移出成员");
        }
    }

    /**
     * 删除或添加好友
     *
     * @param isFriend 删除好友标志
     * @param id       好友id
     */
    private void deleteOrAddFriend(boolean isFriend, String id, final int position) {
        // A request message is sent only when adding and only if mSendDialog exists; otherwise the
        // message is "".
        String apply = "";
        if (mSendDialog != null && !isFriend) {
            apply = mSendDialog.getEditContent();
        }

        HttpMineUtils.httpRequestAddOrDeleteFriend(isFriend, apply, id, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultStr) {
                LogUtil.i(TAG, "删除好友返回数据--->" + resultStr);
                boolean empty = TextUtils.isEmpty(resultStr);
                String message = "";
                try {
                    // An empty reply does nothing, not even a toast.
                    if (!empty) {

                        JSONObject jsonObject = new JSONObject(resultStr);
                        String code = jsonObject.getString("code");
                        if (code.equals("0000")) {
                            // On "0000" the flag follows the values listed at parsing: "0" (not
                            // friends) after deleting and "1" (request sent) after adding. The
                            // adapter is then redrawn.
                            if (isFriend) {
                                message = "删除好友成功";
                                ToastUtil.showShort(GroupFriendActivity.this, message);

                                mList.get(position).setFriensFlag("0");
                            } else {
                                message = "已发送请求!";
                                ToastUtil.showShort(GroupFriendActivity.this, message);

                                mList.get(position).setFriensFlag("1");
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (isFriend) {
                            message = "删除好友失败";
                            ToastUtil.showShort(GroupFriendActivity.this, message);
                        } else {
                            // When adding returns "0147", a dialog lets the user answer through
                            // addFriendTip: its cancel button sends state "2" and its confirm
                            // button sends state "1". Both listeners are set again on every show
                            // because they capture this call's position.
                            if (jsonObject.getString("code").equals("0147")) {
                                if (mAddFriendTipDialog == null) {
                                    mAddFriendTipDialog = new AddFriendTipDialog(GroupFriendActivity.this);
                                }
                                mAddFriendTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!NetUtils.isNetConnected(GroupFriendActivity.this)) {
                                            ToastUtil.showShort(GroupFriendActivity.this, R.string.not_connect_network);
                                        } else {
                                            showWaitingDialog();
                                            addFriendTip(mList.get(position).getId(), "2", position);
                                        }
                                    }
                                });
                                mAddFriendTipDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!NetUtils.isNetConnected(GroupFriendActivity.this)) {
                                            ToastUtil.showShort(GroupFriendActivity.this, R.string.not_connect_network);
                                        } else {
                                            showWaitingDialog();
                                            addFriendTip(mList.get(position).getId(), "1", position);
                                        }
                                    }
                                });
                                mAddFriendTipDialog.show();
                            } else {
                                message = "发送请求失败";
                                ToastUtil.showShort(GroupFriendActivity.this, message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                String message;
                message = "删除好友返回错误--->" + error.toString();
                LogUtil.i(TAG, message);
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 处理对方的好友申请
     *
     * @param state 1:同意 2:拒绝
     * @param id    对方id
     */
    private void addFriendTip(String id, final String state, final int position) {
        HttpMineUtils.httpAddFriendTipResult(id, state, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "addFriendTip返回数据--->" + result);
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            if (TextUtils.equals("1", state)) {
                                ToastUtil.showShort(GroupFriendActivity.this, "添加好友成功");

                                mList.get(position).setFriensFlag("2");
                            } else {
                                ToastUtil.showShort(GroupFriendActivity.this, "已拒绝对方的申请！");
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG, "返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 关闭等待加载dialog
     */
    private void closeWaitingDialog() {
        // Checks both for null and for showing, so it can be called when no dialog was opened, as
        // on a pull-to-refresh.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 显示等待数据加载dialog
     */
    private void showWaitingDialog() {
        // Created on first use and reused by every later request.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * 设置加载数据失败布局是否显示
     *
     * @param flag     数据是否加载成功，成功时隐藏失败布局
     * @param isNetNot 网络是否有问题
     */
    private void setLayoutVisibility(boolean flag, boolean isNetNot) {
        // flag true hides the failure layout and false shows it. isNetNot true shows the reload
        // button and the network icon; false hides the button and shows the content icon. Every
        // call in this class passes true.
        mDataLoadFailedLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetNot);
        mFaildView.setImage(isNetNot ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }

    /**
     * 监听点击事件
     */
    private void setListener() {
        mMore.setOnClickListener(this);
        mOprate.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Within the first 10 dp of scroll, the toolbar's alpha grows in proportion to the offset;
        // from 10 dp on it uses the solid app colour. For example, if 10 dp is 30 px, t = 15 gives
        // f = 0.5 and alpha 127 over RGB 224, 31, 84.
        mScrollView.setOnScrollListener(new ScrollListenScrollView.OnScrollListener() {//滚动事件监听
            @Override
            public void onScrollChanged(int t, int oldt) {
                if (t >= DensityUtil.dp2px(GroupFriendActivity.this, 10)) {
                    mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.APP_color));
                } else {
                    float f = (float) t / DensityUtil.dp2px(GroupFriendActivity.this, 10);
                    int color = Color.argb((int) (255 * f), 224, 31, 84);
                    mToolBarLayout.setBackgroundColor(color);
                }
            }

            @Override
            public void onTouchUp() {//手释放时回调

            }

            @Override
            public void onTouchDown() {//手按下时回调

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // The popup is built once, with the viewer's userType at the time of the first
                // click; later loads that change the userType do not rebuild it.
                if (mPopupWindow == null) {
                    mPopupWindow = new GroupFriendMorePopupWindow(this, mGroupData.getUserType());
                }
                mPopupWindow.setOnItemClickListener(new GroupFriendMorePopupWindow.OnItemClickListener() {
                    @Override
                    public void itemClick(View v) {
                        switch (v.getId()) {
                            // Enters edit mode: the more button hides and the operate button
                            // shows, and taps now select members.
                            case R.id.delete:
                                mMore.setVisibility(View.GONE);
                                mOprate.setVisibility(View.VISIBLE);
                                mAdapter.setEdit(true);
                                mEdit = true;
                                mAdapter.notifyDataSetChanged();
                                mPopupWindow.dismiss();
                                break;
                            case R.id.invite:
                                // The invite screen gets the group id and the ids of the current
                                // members.
                                InviteGroupActivity.enterInviteGroupActivity(GroupFriendActivity.this, mGpId, memberIdList, "");
                                mPopupWindow.dismiss();
                                break;
                            case R.id.set:
                                // Only viewer types "1" and "2" open the settings screen; for
                                // other types the popup stays open.
                                if (TextUtils.equals("1", mGroupData.getUserType()) || TextUtils.equals("2", mGroupData.getUserType())) {
                                    GroupManagementSettersActivity.enterGroupManagementSettersActivity(GroupFriendActivity.this, mGpId, mGroupData.getUserType());
                                    mPopupWindow.dismiss();
                                }
                                break;
                            case R.id.create:
                                //当前登录ID用户类型
                                String myType = mGroupData.getUserType();
                                // Only viewer type "1" can open the discussion screen, but the
                                // popup closes for every type.
                                if (TextUtils.equals("1", myType)) {
                                    CreateDiscussActivity.enterCreateDiscussActivity(GroupFriendActivity.this, true, mGpId);
                                }
                                mPopupWindow.dismiss();
                                break;
                            case R.id.exit:
                                if (mDialog == null) {
                                    mDialog = new CancelFocusDialog(GroupFriendActivity.this);
                                }
                                mDialog.setContent("确定退出此社群吗？");
                                mDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                mDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming checks the network first; with one, it shows
                                        // the waiting dialog, which exitGroup's onFinished closes.
                                        if (!NetUtils.isNetConnected(GroupFriendActivity.this)) {
                                            ToastUtil.showShort(GroupFriendActivity.this, R.string.not_connect_network);
                                        } else {
                                            showWaitingDialog();
                                            exitGroup(mGpId);
                                        }
                                    }
                                });
                                mDialog.show();
                                break;
                        }
                    }
                });
                mPopupWindow.showPopupWindow(v);
                break;
            case R.id.search_delete_iv:
                // Clearing the text fires the TextWatcher, which hides the clear icon and runs
                // search, so the full member list comes back.
                mSearchEditTv.getText().clear();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.operate:
                // With nothing selected the button acts as cancel and leaves edit mode; otherwise
                // it asks before removing the selected members.
                if (mSelectData.size() == 0) {
                    mMore.setVisibility(View.VISIBLE);
                    mOprate.setVisibility(View.GONE);
                    mAdapter.setEdit(false);
                    mEdit = false;
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (mDeleteMemberDialog == null) {
                        mDeleteMemberDialog = new CancelFocusDialog(this);
                    }
                    mDeleteMemberDialog.setContent("确认将所选成员移出社群么?");
                    mDeleteMemberDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    mDeleteMemberDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetUtils.isNetConnected(GroupFriendActivity.this)) {
                                ToastUtil.showShort(GroupFriendActivity.this, R.string.not_connect_network);
                            } else {
                                showWaitingDialog();
                                // Collects the selected ids and drops the current user's id if it
                                // is there, stopping at the first match.
                                List<String> memberIds = new ArrayList<>();
                                for (GroupMemberData.MembersData data : mSelectData) {
                                    memberIds.add(data.getId());
                                }
                                String userId = MyApplication.getInstance().getUserID();
                                Iterator<String> iterator = memberIds.iterator();
                                while (iterator.hasNext()) {
                                    String data = iterator.next();
                                    if (TextUtils.equals(userId, data)) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                HttpGroupUtils.httpPostDeleteDataFromServer(mGpId, memberIds, true, 1000, mHttpPostResultListener);
                            }
                        }
                    });
                    mDeleteMemberDialog.show();
                }
                break;
        }
    }

    /**
     * On "0000" it leaves edit mode, removes the selected members from both lists and posts a
     * sticky UpdateEvent with code 2, the group id and mList.size() + 1 as a string; for example,
     * 5 members left in mList give "6". A null reply, another code, a JSON error or a request
     * error only show a failure toast and keep the selection.
     */
    OnHttpResultListener<String> mHttpPostResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取结果：result=" + result);
            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showShort(GroupFriendActivity.this, "移出成功!");
                        mOprate.setText("取消");
                        mMore.setVisibility(View.VISIBLE);
                        mOprate.setVisibility(View.GONE);
                        // Selected members leave the full copy in mSearchList. Those still in mList
                        // are removed from it, and their ids leave memberIdList at the same time,
                        // so the invite screen is not given removed members.
                        for (GroupMemberData.MembersData data : mSelectData) {
                            mSearchList.remove(data);
                            if (mList.contains(data)) {
                                mList.remove(data);
                                memberIdList.remove(data.getId());
                            }
                        }
                        EventBus.getDefault().postSticky(new UpdateEvent(2, mGpId, String.valueOf(mList.size() + 1)));
                        mSelectData.clear();
                        if (mAdapter != null) {
                            mAdapter.setEdit(false);
                            mEdit = false;
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showShort(GroupFriendActivity.this, "移出成员失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(GroupFriendActivity.this, "移出成员失败");
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(GroupFriendActivity.this, "移除成员失败");
            }

        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(GroupFriendActivity.this, "移除成员失败");
            LogUtil.i(TAG, "联网移除成员数据结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            closeWaitingDialog();
            LogUtil.i(TAG, "联网移除成员数据完成");
        }
    };

    /**
     * On "0000" it posts a sticky UpdateEvent with code 11, the group id and "0", then closes the
     * screen. Any failure only shows a toast. onFinished closes the waiting dialog that the
     * confirm handler opened.
     */
    public void exitGroup(final String mGroupId) {
        HttpGroupUtils.httpGetExitGroupDataFromServer(mGroupId, true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "联网获取结果：result=" + result);
                if (null != result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showShort(GroupFriendActivity.this, "退出社群成功");
                            EventBus.getDefault().postSticky(new UpdateEvent(11, mGroupId, "0"));
                            finish();

                        } else {
                            ToastUtil.showShort(GroupFriendActivity.this, "退出社群失败");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(GroupFriendActivity.this, "退出社群失败");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showShort(GroupFriendActivity.this, "退出社群失败");
                }

            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showShort(GroupFriendActivity.this, "退出社群失败");
                LogUtil.i(TAG, "联网获取关注群数据结果错误：error=" + error);
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
                LogUtil.i(TAG, "联网退出社群完成");
            }
        });
    }

    /**
     * 按用户类型排序的比较器
     *
     */
    public class ModelComparator implements Comparator<GroupMemberData.MembersData> {
        /**
         * Orders members by comparing their userType strings with String.compareTo; httpGetData
         * uses it to sort both member lists after each load.
         */
        @Override
        public int compare(GroupMemberData.MembersData o1, GroupMemberData.MembersData o2) {
            return o1.getUserType().compareTo(o2.getUserType());
        }

    }


    // 接收UpdateEvent事件，在主线程回调
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 5:
                mName = "";
                if (mList != null) {
                    mList.clear();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mFirstEnter = true;
                httpGetData();
                break;
            case EventBusUtils.EventCode.PERSONAL_ADDING_FRIEND:
                mName = "";
                if (mList != null) {
                    mList.clear();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mFirstEnter = true;
                httpGetData();
                break;
            case EventBusUtils.EventCode.MODIFY_GROUP_MANAGER:
                mName = "";
                if (mList != null) {
                    mList.clear();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mFirstEnter = true;
                httpGetData();
                break;
        }

    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
        if (mSendDialog != null) {
            if (mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
        if (mCancelFriendDialog != null) {
            if (mCancelFriendDialog.isShowing()) {
                mCancelFriendDialog.dismiss();
            }
            mCancelFriendDialog = null;
        }
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

}
