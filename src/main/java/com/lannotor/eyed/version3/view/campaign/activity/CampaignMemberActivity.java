/*
 * Shows a paged, searchable list of an activity's members fetched from the server, with the
 * signed-in user's own row always moved to the top. Requests go through getData, which appends
 * parsed rows to list (the adapter's backing list) and keeps paging state in page and isLoaded.
 * Managers (user type "1") open a popup from the toolbar to enter removal mode, where tapping rows
 * collects user ids in mList before a confirmed batch removal. Plain members (user type "7") get
 * an invite button instead. A successful removal posts UpdateEvent 94, which this activity also
 * receives and answers with a full refresh.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.CampaignMemberPopupWindow;
import com.lannotor.eyed.home.message.activity.InviteGroupActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.lannotor.eyed.version3.view.find.adapter.ActivityMemberAdapter;
import com.lannotor.eyed.version3.view.find.entity.ActivityMemberData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情:成员列表
 */

public class CampaignMemberActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Keys shared by start and initView; the extras written in start are read back under these
     * same names.
     */
    private static final String EXTRA_ACTIONHOME = "actionhome";                // 列表跳转传递过来的actionhome信息
    private static final String EXTRA_ACTIONID = "actionid";                    // 列表跳转传递过来的actionid
    private static final String EXTRA_ISREMOVE = "remove";                      // 是否直接进入移除状态

    private static final String TAG = CampaignMemberActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;                                        // 成员信息列表
    private CampaignMemberPopupWindow mCampaignMemberPopupWindow = null;    // 添加和移除按钮弹出框
    private EditNameDialog editNameDialog;                                    // 修改昵称弹出框
    private ActionHome mActionHome;                                            // 活动主页界面的数据
    private DataLoadFailedView failedView;                                    // 加载失败时候的提示
    private RefreshLayout mRefreshLayout;                                    // 刷新
    private CancelFocusDialog cancelFocusDialog;                            // 删除用户弹出框
    private MainCommonToolBar mToolBar;                                        // 标题
    private TextView tvRemove;                                                // 移除按钮
    private TextView tvTitleRigth;                                            // 标题右侧按钮
    private EditText mSearch;                                                // 输入框
    private ImageView mSearchDeleteIv;                                        // 清除搜索框内容
    /**
     * Rows from the latest response only; cleared at the start of each successful parse, while
     * list keeps rows from every page.
     */
    private List<ActivityMemberData> dataList;
    /**
     * User ids picked for removal, kept in step with each row's checked flag; cleared when a
     * removal request ends or a new search starts.
     */
    private List<String> mList;
    /**
     * Backing list handed to the adapter; rows from each page are appended, and it is cleared on
     * refresh, reload and search.
     */
    private List<ActivityMemberData> list;
    private boolean isManager;                                                // 是否是管理员
    private boolean isMember;
    private ActivityMemberAdapter adapter;
    /**
     * 1-based page sent to the server; raised before a load-more request and lowered again when
     * that page fails.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 rows, so onLoadmore stops requesting; refresh, reload
     * and search reset it.
     */
    private boolean isLoaded = false;
    /**
     * True while the list is in removal mode, where rows show selection state.
     */
    private boolean isRemove = false;
    private String activityId;                                                // 活动编号

    //初始化
    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        // Order matters: initView reads the intent and looks up the views that initListener and
        // initSearchListener then use, and the first request runs with no search text.
        setContentView(R.layout.activity_campaign_member);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        initListener();
        initSearchListener();
        getData("");

    }

    /**
     * 进入这个界面
     *
     * @param context
     * @param actionHome
     * @param actionId
     * @param isRemove
     */
    public static void start(Context context, ActionHome actionHome, String actionId, boolean isRemove) {
        // The ActionHome must be non-null because initView dereferences it at once; passing
        // isRemove as true opens the screen directly in removal mode.
        Intent intent = new Intent(context, CampaignMemberActivity.class);
        intent.putExtra(EXTRA_ACTIONHOME, actionHome);
        intent.putExtra(EXTRA_ACTIONID, actionId);
        intent.putExtra(EXTRA_ISREMOVE, isRemove);
        context.startActivity(intent);
    }

    private void initView() {
        // Registers for EventBus so onEventMainThread gets UpdateEvent; the matching unregister is
        // in onDestroyMethod.
        EventBusUtils.register(this);
        list = new ArrayList<>();
        mList = new ArrayList<>();
        dataList = new ArrayList<>();
        mActionHome = getIntent().getParcelableExtra(EXTRA_ACTIONHOME);
        // Prefers the id inside ActionHome and falls back to the separate extra only when that id
        // is empty.
        activityId = TextUtils.isEmpty(mActionHome.getId()) ? getIntent().getStringExtra(EXTRA_ACTIONID) : mActionHome.getId();
        // getUserType must be non-null here; types other than "1" and "7" get neither the manager
        // menu nor the invite button.
        isManager = mActionHome.getUserType().equals("1");
        isMember = mActionHome.getUserType().equals("7");
        isRemove = getIntent().getBooleanExtra(EXTRA_ISREMOVE,false);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a refresh or load more runs, the window in which list
        // is being cleared and refilled.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        failedView = findViewById(R.id.gif_view);

        mToolBar = findViewById(R.id.toolbar);
        tvTitleRigth = mToolBar.findViewById(R.id.menu_three);
        tvRemove = findViewById(R.id.tvRemove);

        mRecyclerView = findViewById(R.id.recycler_view);
        // With no item animator, the full-list notifies used to toggle checkboxes redraw rows
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mSearchDeleteIv = findViewById(R.id.search_delete_iv);
        mSearch = findViewById(R.id.search);
    }

    private void initListener() {
        // 设置更多按钮的图标
        if (isManager) {
            // For managers the third menu does two jobs: in removal mode it acts as cancel,
            // otherwise it opens the add/remove popup.
            mToolBar.setThreeMenuResource(R.drawable.page_icon_mmore);
            mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
                @Override
                public void onMenuThreeClick(View v) {
                    if (isRemove)
                        resetToolBar(false);
                    else
                    createPopWindow();
                }
            });
        }
        // A user type cannot be both "1" and "7", so at most one of these branches installs the
        // third-menu listener.
        if (isMember) {
            mToolBar.setRightTitle(getString(R.string.campaign_campaignmemberactivity_invite));
            mToolBar.toggleThreeMenu(true);
            mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
                @Override
                public void onMenuThreeClick(View view) {
                    InviteGroupActivity.enterInviteGroupActivity(CampaignMemberActivity.this, mActionHome.getGroupId(), mActionHome.getName(), null,activityId);
                }
            });
        }
        // Routed to this activity's onClick, which handles the tvRemove id.
        tvRemove.setOnClickListener(this);
        failedView.setReloadBtnClickListener(new View.OnClickListener() {     //重新加载
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetConnected(CampaignMemberActivity.this)) {
                    ToastUtil.showShort(CampaignMemberActivity.this, R.string.not_connect_network);
                    return;
                }
                // Reload starts over from page 1 with an empty list and no search text, and shows
                // the content area while the request is still in flight.
                page = 1;
                if (list != null) {
                    list.clear();
                }
                isLoaded=false;
                getData("");
                setLayoutVisibility(true, true);
            }
        });
    }

    private void initSearchListener() {
        mSearch.addTextChangedListener(this);
        mSearch.setOnEditorActionListener(this);
        mSearchDeleteIv.setOnClickListener(this);
    }


    /**
     * 重置toolbar
     */
    private void resetToolBar(boolean remove) {
        // Callers only reach this after the adapter exists. Entering removal as a manager with
        // more than one row hands off to toggleRemove for the toolbar; every other case restores
        // the normal toolbar for the user's role.
        isRemove=remove;
        tvRemove.setVisibility(isRemove ? View.VISIBLE : View.GONE);
        adapter.setEditing(isRemove);
        adapter.notifyDataSetChanged();
        // Example: with exactly one row, resetToolBar(true) takes the else branch, so
        // toggleRemove's single-row check is never reached from here and the two methods cannot
        // call each other in a loop.
        if (isManager && isRemove && adapter.getItemCount() > 1) {
            toggleRemove();
        } else {
            if (isManager) {
                mToolBar.setThreeMenuResource(R.drawable.page_icon_mmore);
                mToolBar.setRightTitle("");
            } else if (isMember) {
                mToolBar.setRightTitle(getString(R.string.campaign_campaignmemberactivity_invite));
            } else {
                mToolBar.setRightTitle("");
                // Neither a manager nor a member: the right side of the toolbar is cleared and the
                // third menu hidden.
                mToolBar.setThreeMenuResource(R.color.white);
                mToolBar.toggleThreeMenu(false);
            }
        }
    }

    /**
     * Turns removal mode on and swaps the toolbar's more icon for a cancel title.
     */
    private void toggleRemove() {
        // 列表未加载成功时还没有适配器
        if (adapter == null)
            return;
        // If the only row is the signed-in user, nothing can be removed, so removal mode is left
        // at once. resetToolBar(false) goes straight to its else branch and does not call back
        // here.
        if (adapter.getItemCount() == 1 && list.get(0).getUserId().equals(MyApplication.getInstance().getUserID())) {
            ToastUtil.showShort(this, getString(R.string.campaign_campaignmemberactivity_noremove_member));
            isRemove = false;
            resetToolBar(isRemove);
            return;
        }
        isRemove = true;
        tvRemove.setVisibility(View.VISIBLE);
        adapter.setEditing(isRemove);
        adapter.notifyDataSetChanged();
        // A white color resource blanks the icon, and while isRemove is true the third-menu
        // listener calls resetToolBar(false), so the cancel title leaves removal mode.
        mToolBar.setThreeMenuResource(R.color.white);
        mToolBar.setRightTitle(getString(R.string.campaign_campaignmemberactivity_cancel));
    }

    /**
     * 创建PopupWindow
     */
    private void createPopWindow() {
        // Built once and then reused; its listener reads the activity's fields at click time, so
        // it stays current.
        if (mCampaignMemberPopupWindow == null) {
            mCampaignMemberPopupWindow = new CampaignMemberPopupWindow(this);
            mCampaignMemberPopupWindow.setOnItemClickListener(new CampaignMemberPopupWindow.OnItemClickListener() {
                @Override
                public void remove() {  // 移除
                    mCampaignMemberPopupWindow.dismiss();
                    toggleRemove();
                }

                @Override
                public void invite() {  // 邀请
                    mCampaignMemberPopupWindow.dismiss();
                    InviteGroupActivity.enterInviteGroupActivity(CampaignMemberActivity.this, mActionHome.getGroupId(), mActionHome.getName(), null,activityId);
                }
            });
        }
        // Anchored under the toolbar's right-hand menu view.
        mCampaignMemberPopupWindow.showPopupWindow(tvTitleRigth);
    }

    //业务点击
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Clicks on these ids are handled by the adapter's clickListener; here they do
            // nothing.
            case R.id.iv:
            case R.id.icon:
                break;
            case R.id.tvRemove:                                    // 批量移除成员
                // Needs at least one selected id before the confirmation dialog is shown.
                if(mList!=null && mList.size()==0){
                    ToastUtil.showShort(this,getString(R.string.campaign_campaignmemberactivity_select_member));
                }else {
                    showWarnDeleteDialog();
                }
                break;
            case R.id.search_delete_iv:
                // Clearing the text only hides the delete icon through afterTextChanged; no new
                // request is made until search, refresh or load more.
                mSearch.setText("");
                break;
        }
    }

    /**
     * 设置页面布局情况
     * @param show          是否显示内容
     * @param showGifBtn    是否显示按钮
     */
    private void setLayoutVisibility(boolean show, boolean showGifBtn) {
        // show=true shows the list and hides the failure view. show=false shows the failure view,
        // with showGifBtn choosing between the network-error image plus reload button and the
        // empty-list image with no button.
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (failedView != null) {
            failedView.setVisibility(!show ? View.VISIBLE : View.GONE);
            failedView.setReloadVisibility(showGifBtn);
            failedView.setContentTvTitle(getString(R.string.campaign_campaignmemberactivity_no_human));
            failedView.setImage(showGifBtn ? R.drawable.icon_network_not : R.drawable.page_icon_null);
        }

        // A network-style failure gives back the page taken by load more. Example: a failed load
        // of page 3 sets page back to 2, so the next load more asks for 3 again.
        if (!show && showGifBtn) {
            if (page > 1) {
                page--;
            }
        }

    }

    /**
     * 显示修改昵称弹出窗
     */
    private void showModifyNicknameDialog(final int position) {
        // One dialog is created lazily and then reconfigured on every call, which replaces its
        // listeners and default text.
        if (editNameDialog == null) {
            editNameDialog = new EditNameDialog(this);
        }
        editNameDialog.setTitle(getString(R.string.campaign_campaignmemberactivity_edit_nickname));
        // Nicknames are capped at 20 characters.
        editNameDialog.setMaxLength(20);
        // Prefilled with the current name of the row at position.
        editNameDialog.setEditDefault(list.get(position).getNickName());
        editNameDialog.setHint("");
        editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {  //取消
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {    // 确定:修改名字
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only non-empty input is sent; dismiss is called only in that branch.
                if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                    ToastUtil.showShort(CampaignMemberActivity.this, getString(R.string.campaign_campaignmemberactivity_nickname_no_null));
                } else {
                    changeNickName(editNameDialog.getEditContent(), position);
                    editNameDialog.dismiss();
                }


            }
        });
        editNameDialog.show();

    }

    /**
     * 批量删除成员确认弹出框
     */
    private void showWarnDeleteDialog() {
        // Same lazy creation as the nickname dialog, with its texts and listeners set again on
        // each call.
        if (cancelFocusDialog == null) {
            cancelFocusDialog = new CancelFocusDialog(this);
        }
        cancelFocusDialog.setTitle(getString(R.string.campaign_campaignmemberactivity_hint));
        cancelFocusDialog.setContent(getString(R.string.campaign_campaignmemberactivity_determine_remove_member));
        cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFocusDialog.dismiss();
            }
        });
        cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks the selection again when confirming, since mList can be cleared by a
                // search or a finished removal while the dialog is open.
                if (mList != null && mList.size() > 0)
                    deleteMember();
                cancelFocusDialog.dismiss();
            }
        });
        cancelFocusDialog.show();

    }

    /**
     * Appends each element's string form followed by separator, then cuts the last character.
     * Example: ["a","b"] with ',' becomes "a,b," and then "a,b". An empty list would make
     * substring(0, -1) throw, so callers pass only non-empty lists; deleteMember is reached only
     * after size checks.
     */
    private String setListToString(List list, char separator) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i)).append(separator);
        }
        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    /**
     * 获取网络数据
     */
    private void getData(String content) {
        // With no network this shows the error state, and setLayoutVisibility also lowers page
        // when it is above 1.
        if (!NetUtils.isNetConnected(CampaignMemberActivity.this)) {
            ToastUtil.showShort(CampaignMemberActivity.this, R.string.not_connect_network);
            setLayoutVisibility(false, true);
            return;
        }
        // Closed in onFinished.
        showWaitingDialog();
        // Asks for 30 rows of the given page, filtered by content; an empty string means no
        // filter.
        HttpFindUtils.httpGetMemberList(activityId, page, 30, content, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "获取成员列表数据" + s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString throws if "code" is missing; the catch below only prints the
                        // stack trace and leaves the screen as it was.
                        String result = jsonObject.getString("code");
                        // "0000" means success and "0141" means no permission; any other code
                        // falls to the final else.
                        if ("0000".equals(result)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("result");
                            dataList.clear();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                new ActivityMemberData();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String nickName = object.optString("friendName");
                                    ActivityMemberData data = new ActivityMemberData();
                                    // Display name precedence: friendName, then memberName, then
                                    // nickName.
                                    nickName = TextUtils.isEmpty(nickName) ? (TextUtils.isEmpty(object.optString("memberName")) ? object.optString("nickName") : object.optString("memberName")) : object.optString("friendName");
                                    data.setNickName(nickName);
                                    data.setHead(object.optString("head"));
                                    data.setUserId(object.optString("userId"));
                                    data.setUserType(object.optString("userType"));
                                    data.setSignatur(object.optString("signature"));
                                    object.optString("userType");
                                    // The signed-in user's row is put at index 0 and marked first,
                                    // which the position-0 checks in clickListener and
                                    // changeNickName rely on. This happens on any page, so on a
                                    // later page it still lands at the very top.
                                    if (object.optString("userId").equals(MyApplication.getInstance().getUserID())) {
                                        data.setFirst(true);
                                        list.add(0, data);
                                        dataList.add(0,data);
                                    } else {
                                        data.setFirst(false);
                                        list.add(data);
                                        dataList.add(data);
                                    }
                                }
                                // Created on the first non-empty response. Later pages reuse it
                                // because they fill the same list instance, and
                                // notifyDataSetChanged shows the new rows.
                                if (adapter == null) {
                                    adapter = new ActivityMemberAdapter(list, CampaignMemberActivity.this, clickListener);
                                    mRecyclerView.setAdapter(adapter);
                                }
                                // Reapplies the removal toolbar once rows exist, for example when
                                // the screen was opened with the remove extra; toggleRemove does
                                // nothing without an adapter.
                                if (isRemove)
                                    toggleRemove();
                                // Refreshed rows are new objects, so the checked flag is set again
                                // on every row whose id is still in mList; the cost is selected
                                // count times list size.
                                if(mList!=null && mList.size()>0){
                                    for (int i=0;i<mList.size();i++){
                                        for (int j=0;j<list.size();j++){
                                            if(list.get(j).getUserId().equals(mList.get(i))){
                                                list.get(j).setmChecked(true);
                                            }
                                        }
                                    }
                                }
                                adapter.setEditing(isRemove);
                                adapter.notifyDataSetChanged();
                                // A response with fewer than 20 rows is taken as the last page.
                                if( jsonArray.length()<20)
                                    isLoaded=true;
                                // With show=true, showGifBtn affects only the hidden failure view.
                                setLayoutVisibility(true, true);

                            } else {
                                // An empty first page shows the empty-list state with no reload
                                // button; an empty later page only shows a "no more data" toast.
                                if(page==1)
                                    setLayoutVisibility(false,false);
                                else
                                    ToastUtil.showShort(CampaignMemberActivity.this, getString(R.string.campaign_campaignmemberactivity_nomore_data));
                            }
                        }else if("0141".equals(result)){
                            ToastUtil.showShort(CampaignMemberActivity.this,getString(R.string.campaign_campaignmemberactivity_no_permissions));
                        }
                        else {
                            // Other codes show the error state only when nothing is listed, so
                            // rows already on screen stay visible.
                            if(list==null || list.size()==0)
                                setLayoutVisibility(false, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // With rows on screen, a failure keeps them, gives back the load-more page and
                // shows a toast; with none, it shows the error state instead.
                if (list == null || list.size() == 0) {
                    setLayoutVisibility(false, true);
                } else {
                    if (page > 1)
                        page--;
                    ToastUtil.showShort(CampaignMemberActivity.this, R.string.not_connect_network);
                }
            }

            @Override
            public void onFinished() {
                // Ends both the refresh and the load-more indicators, whichever one started this
                // request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();                    //加载完成
                closeWaitingDialog();
                LogUtil.i(TAG, "联网获取内容完成");
            }
        });
    }

    /**
     * 修改昵称
     *
     * @param nickName
     * @param position
     */
    private void changeNickName(String nickName, final int position) {
        if (!NetUtils.isNetConnected(CampaignMemberActivity.this)) {
            ToastUtil.showShort(CampaignMemberActivity.this, R.string.not_connect_network);
            return;
        }
        // The request carries the activity id and the new name, but no user id.
        HttpFindUtils.httpGetChangeNickName(activityId, nickName, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "修改昵称返回结果" + s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String result = jsonObject.getString("code");
                        if ("0000".equals(result)) {    // 修改成功
                            ToastUtil.showShort(CampaignMemberActivity.this, getString(R.string.campaign_campaignmemberactivity_update_success));
                            if (adapter != null) {
                                // Row 0 is the signed-in user's row as placed by getData, and the
                                // nickname dialog is only opened for that row. The text is read
                                // from the dialog again rather than from the nickName argument.
                                list.get(0).setNickName(editNameDialog.getEditContent());
                                adapter.notifyItemChanged(0);
                            }
                        } else {
                            ToastUtil.showShort(CampaignMemberActivity.this, getString(R.string.campaign_campaignmemberactivity_update_failed));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除成员
     */
    private void deleteMember() {
        if (!NetUtils.isNetConnected(CampaignMemberActivity.this)) {
            ToastUtil.showShort(CampaignMemberActivity.this, R.string.not_connect_network);
            return;
        }
        // Selected ids are sent as one comma-joined string.
        HttpFindUtils.httpGetRemoveMember(activityId, setListToString(mList, ','), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "批量删除群成员结果" + s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String result = jsonObject.getString("code");
                        if ("0000".equals(result)) {    // 删除成功
                            ToastUtil.showShort(CampaignMemberActivity.this, getString(R.string.campaign_campaignmemberactivity_delete_success));
                            // This activity also receives this event, and onEventMainThread
                            // answers with onRefresh(null), so the local removal below is soon
                            // replaced by page 1 reloaded from the server.
                            EventBusUtils.sendEvent(new UpdateEvent(94));
                            // 从列表中移除选中的成员
                            Iterator<ActivityMemberData> it = list.iterator();
                            while (it.hasNext()){
                                ActivityMemberData item = it.next();
                                if (mList.contains(item.getUserId()))
                                    it.remove();
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(CampaignMemberActivity.this, getString(R.string.campaign_campaignmemberactivity_delete_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {
                // Runs after the request ends, so the selection is emptied whether or not the
                // removal succeeded.
                if (mList != null) mList.clear();
            }
        });
    }




    // 用于点击某一项的时候的回调
    ActivityMemberAdapter.onClickListener clickListener = new ActivityMemberAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()) {
                case R.id.tabTv_view:
                    // In editing mode the user's own row opens their personal page and cannot be
                    // selected; any other row toggles its selection.
                    if (adapter.getEditing()) {
                        if (list.get(position).getUserId().equals(MyApplication.getInstance().getUserID()))
                            PersonalPageActivity.enterPersonalPageActivity(CampaignMemberActivity.this, list.get(position).getUserId());
                        else {
                            // The id is added or removed to match the checked flag before it
                            // flips. remove takes a String here, so it uses List.remove(Object)
                            // and drops the first matching id.
                            if (!list.get(position).ismChecked())
                                mList.add(list.get(position).getUserId());
                            else
                                mList.remove(list.get(position).getUserId());
                            list.get(position).setmChecked(!list.get(position).ismChecked());
                            refreshAdapter();
                        }
                    } else {
                        PersonalPageActivity.enterPersonalPageActivity(CampaignMemberActivity.this, list.get(position).getUserId());
                    }

                    break;
                case R.id.iv:

                    // This id always opens the personal page, in both modes.
                    PersonalPageActivity.enterPersonalPageActivity(CampaignMemberActivity.this, list.get(position).getUserId());
                    break;
                case R.id.icon:
                    // On the user's own row at position 0 this opens nickname editing; on any
                    // other row it toggles selection, even outside removal mode.
                    if(position==0 && list.get(position).getUserId().equals(MyApplication.getInstance().getUserID())){
                        showModifyNicknameDialog(0);
                    }else {
                        if (!list.get(position).ismChecked())
                            mList.add(list.get(position).getUserId());
                        else
                            mList.remove(list.get(position).getUserId());
                        list.get(position).setmChecked(!list.get(position).ismChecked());
                        refreshAdapter();
                    }
                    break;

            }
        }
    };

    /**
     * Always switches the adapter into editing, whatever the current value of isRemove.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setEditing(true);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {       //上拉刷新 加载
        // Without a network only the spinner stops, and page stays the same.
        if (!NetUtils.isNetConnected(CampaignMemberActivity.this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            refreshlayout.finishLoadmore();
            return;
        }
        if(isLoaded) {
            refreshlayout.finishLoadmore();              //加载完成
            return;
        }
        // Raised before the request; setLayoutVisibility and onError lower it again on failure.
        page++;
        // Passes the current search text so paging stays inside the search results.
        getData(mSearch.getText().toString());
    }

    /**
     * EventBus subscriber, called on the main thread. Code 94 is the one sent by deleteMember, and
     * onRefresh checks for the null layout it is given.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == 94) {
            onRefresh(null);
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {        //下拉刷新 初始化
        if (!NetUtils.isNetConnected(CampaignMemberActivity.this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            if (refreshlayout != null)
                refreshlayout.finishRefresh();
            return;
        }
        page = 1;
        // 列表未加载成功时还没有适配器
        if (adapter != null)
            resetToolBar(isRemove);
        if (list != null) {
            list.clear();
        }
        // Without this reset, a list that once reached its last page could never load more after a
        // refresh.
        isLoaded=false;
        getData(mSearch.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete icon shows only while the box holds text.
        mSearchDeleteIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // A new search drops both the listed rows and the selection and starts again at page 1;
        // returning true consumes the action.
        if(i== EditorInfo.IME_ACTION_SEARCH){
            page=1;
            isLoaded=false;
            String content=mSearch.getText().toString();
            if(list!=null)
                list.clear();
            if(mList!=null)
                mList.clear();
            getData(content);
            return true;
        }
        return false;
    }
    /**
     * Created on first use and reused for every request.
     */
    private WaitingDataDialog mWaitingDialog;
    /**
     * 关闭等待Dialog
     */
    private void closeWaitingDialog() {
        // Dismisses only when the dialog is showing, so this is safe to call from onFinished every
        // time.
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
            mWaitingDialog.dismiss();
    }
    /**
     * 显示等待Dialog
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }
}
