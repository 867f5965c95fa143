/*
 * Lists pending invitations for the user to join groups, page by page, and lets the user accept or
 * reject one, chat with the inviter or open the inviter's profile. httpGetData fetches page
 * current, ten items at a time, through HttpGroupUtils. It parses each JSON entry into
 * GroupInformData, appends it to mList, re-sorts newest first and builds the adapter on the first
 * success. onRefresh restarts from page 1, and onLoadmore advances until a short page sets
 * isLoaded. checkApply sends one decision, and on success drops the row, updates the count and
 * posts a sticky EventBus event; setLayoutVisibility swaps between the list and the failure view.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.GroupInformData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.adapter.PersonalBusinessAdapter;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalBusinessActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "GroupInformActivity";

    private CommonToolBar mToolBar;
    private RecyclerView mRecycler;
    private WaitingDataDialog mDialog;
    private LinearLayout mContentLayout;
    private DataLoadFailedView mFaildView;
    private LinearLayoutManager mLinearLayoutManager;

    private PersonalBusinessAdapter mAdapter;
    /**
     * Rows from every loaded page; the adapter wraps this same list, so appends, sorts, clears and
     * removals show after notifyDataSetChanged.
     */
    private List<GroupInformData> mList;
    private RefreshLayout refresh_layout;

    private TextView mNum;

    /**
     * num is the pending count passed by the caller, shown until an accept or reject replaces it
     * with the adapter's item count.
     */
    private String mGpId,num;

    /**
     * 1-based page number sent to the server; onLoadmore raises it, onRefresh resets it, and
     * failed later pages lower it again so the next pull-up retries the same page.
     */
    private int current = 1;
    /**
     * Set when a page returns fewer than ten items; from then on onLoadmore only ends the
     * indicator until a refresh clears it.
     */
    private boolean isLoaded = false;
    /**
     * Only the first load, and a load started from the reload button, show the waiting dialog;
     * pull gestures rely on the refresh layout's own indicator.
     */
    private boolean mFirstEnter = true;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_personalbusiness);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        // initView must run first, because the request callbacks use mList, mNum and
        // refresh_layout.
        initView();

        httpGetData();
    }

    /**
     * 进入当前页面
     */
    public static void enterPersonalBusinessActivity(Context context, String Num) {
        Intent intent = new Intent(context, PersonalBusinessActivity.class);
        intent.putExtra("Num", Num);
        context.startActivity(intent);
    }

    private void initView() {

        // Read before mNum is filled, since the count text is built from it.
        num = getIntent().getStringExtra("Num");

        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("新的请求");
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mNum = (TextView)findViewById(R.id.num);
        mNum.setText(num + "项待办请求");

        mRecycler = (RecyclerView) findViewById(R.id.group_inform_recycler);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        mList = new ArrayList<>();

        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("还没有验证消息呢~");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload keeps the current page number but re-arms the waiting dialog for this
                // request.
                mFirstEnter = true;
                httpGetData();
            }
        });
        refresh_layout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadmoreListener(this);
        // Content can't be touched during refresh or load-more, while mList is being cleared or
        // appended.
        refresh_layout.setDisableContentWhenLoading(true);
        refresh_layout.setDisableContentWhenRefresh(true);
    }

    private void showWaitingDialog() {
        // Built lazily on first use and reused for every later request.
        if (mDialog == null) mDialog = new WaitingDataDialog(this);
        mDialog.show();
    }

    private void closeDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mDialog == null || !mDialog.isShowing()) return;
        mDialog.dismiss();
    }

    /**
     * isDataGot chooses between the list and the failure view. isConnected true shows the reload
     * button with the network image, while false hides it and shows the verification image; that
     * false case is how an empty invitation list is displayed.
     */
    private void setLayoutVisibility(boolean isDataGot, boolean isConnected) {
        mContentLayout.setVisibility(isDataGot ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isDataGot ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isConnected);
        mFaildView.setImage(isConnected ? R.drawable.icon_network_not : R.drawable.icon_verify_not);
        // For example, a failed page 3 drops current to 2, so the next pull-up asks for page 3
        // again; page 1 and the empty-list case leave it unchanged.
        if (!isDataGot && isConnected && current > 1) {
            current--;
        }
    }

    private void httpGetData() {
        if (NetUtils.isNetConnected(this)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            // Page size 10 here is the same threshold tested below to detect the last page.
            HttpGroupUtils.httpGetListPersonJoinGp(current, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "获取个人消息返回数据为:" + result);
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // Only "0000" is parsed as data; "0124" and any other code take the
                            // branches below.
                            if ("0000".equals(code)) {
                                JSONArray array = json.getJSONArray("result");

                                for (int i = 0; i < array.length(); i++) {
                                    GroupInformData data = new GroupInformData();
                                    JSONObject object = array.getJSONObject(i);

                                    // Null fields become empty strings; the photo path gets a
                                    // fixed image-host prefix so the adapter receives a full
                                    // address.
                                    data.setInviteUserPhoto(object.isNull("inviteUserPhoto") ? "" : "http://images.example/" + object.getString("inviteUserPhoto"));
                                    data.setTime(object.isNull("inviteTime") ? "" : object.getString("inviteTime"));
                                    data.setGpId(object.isNull("gpId") ? "" : object.getString("gpId"));
                                    data.setGroupName(object.isNull("gpName") ? "" : object.getString("gpName"));
                                    data.setMessage(object.isNull("message") ? "" : object.getString("message"));
                                    data.setInviteUserId(object.isNull("inviteUserId") ? "" : object.getString("inviteUserId"));
                                    data.setInviteUserName(object.isNull("inviteUserName") ? "" : object.getString("inviteUserName"));
                                    data.setFlag(object.isNull("inviteSourceFlag") ? "" : object.getString("inviteSourceFlag"));

                                    mList.add(data);
                                }
                                // Every load re-sorts the whole list, so rows from a newer page
                                // can slot between rows already shown; click positions always
                                // index this sorted order.
                                Collections.sort(mList, new PersonalBusinessActivity.ModelComparator());

                                // The adapter and its click handling are set up once, on the first
                                // successful response; later responses only notify it.
                                if (mAdapter == null) {
                                    mAdapter = new PersonalBusinessAdapter(PersonalBusinessActivity.this, mList);
                                    mAdapter.setOnItemClickListener(new PersonalBusinessAdapter.OnItemClickListener() {
                                        @Override
                                        public void itemClick(View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.pass://通过邀请
                                                    // "1" accepts and "0" rejects; checkApply sends that
                                                    // value with the row's group and inviter IDs.
                                                    checkApply("1", position);

                                                    break;
                                                case R.id.no_pass://拒绝邀请
                                                    checkApply("0", position);

                                                    break;
                                                case R.id.contact://联系邀请人
                                                    // Opens a one-to-one chat with the inviter, whose ID
                                                    // fills both USER_ID and "tigaseID".
                                                    Intent intent = new Intent(PersonalBusinessActivity.this, MessageChatActivity.class);
                                                    intent.putExtra(Constants.USER_ID, mList.get(position).getInviteUserId());
                                                    intent.putExtra("chatType", "chat");
                                                    intent.putExtra("tigaseID", mList.get(position).getInviteUserId());
                                                    intent.putExtra("nick_name", mList.get(position).getInviteUserName());
                                                    startActivity(intent);

                                                    break;
                                                case R.id.user_iv://用户
                                                    PersonalPageActivity.enterPersonalPageActivity(PersonalBusinessActivity.this,mList.get(position).getInviteUserId());
                                                    break;
                                            }
                                        }
                                    });
                                    mRecycler.setAdapter(mAdapter);
                                }

                                // Restores the caller's count, overwriting any count set after an
                                // earlier accept or reject.
                                mNum.setText(num + "项待办请求");
                                mAdapter.notifyDataSetChanged();
                                // An empty first page shows the empty view; an empty later page
                                // keeps the loaded rows visible.
                                if (current == 1 && array.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }
                                // Fewer than ten items marks the last page: for example, 7 items
                                // on page 2 set isLoaded, and the next pull-up just ends the
                                // indicator.
                                if (array.length() < 10) {
                                    isLoaded = true;
                                }
                            } else if ("0124".equals(code)) {
                                // On page 1 this code shows the empty view; on later pages the
                                // screen and current stay as they are.
                                if (current == 1) setLayoutVisibility(false, false);
                            } else {
                                // Other codes show the reload view only when no rows are loaded
                                // yet.
                                if (mList.size() == 0) setLayoutVisibility(false, true);
                            }
                        } catch (JSONException e) {
                            // A malformed response hides the list even if earlier pages loaded,
                            // and steps current back when a later page was requested.
                            setLayoutVisibility(false, true);
                            e.printStackTrace();
                        }
                    } else {
                        if (mList.size() == 0) setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.i(TAG, "error:" + error);
                    // Either branch lowers current for a later page, setLayoutVisibility when
                    // nothing is loaded and the else branch otherwise, so a retry fetches the same
                    // page.
                    if (mList.size() == 0) setLayoutVisibility(false, true);
                    else if (current > 1) current--;
                }

                @Override
                public void onFinished() {
                    // Ends both indicators because the callback can't tell whether a refresh or a
                    // load-more started the request.
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadmore();
                    closeDialog();
                }
            });
        } else {
            // Offline shows the reload view and a toast without any request, and a pending
            // load-more page is rolled back through setLayoutVisibility.
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * The row is looked up by position twice, once to build the request and once to remove it on
     * success, so both lookups rely on mList not changing in between.
     */
    private void checkApply(String type, final int position) {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
        } else {
            showWaitingDialog();
            HttpGroupUtils.httpGetPersonCheckJoinGp(mList.get(position).getGpId(), mList.get(position).getInviteUserId(), type, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "返回数据为:" + result);
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                // The accepted or rejected invitation leaves the list at once; no
                                // reload is requested.
                                mList.remove(position);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                //通知更新数据
                                EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_AGREE_JOIN));

                                // The count now comes from the adapter: for example, 3 rows with
                                // one accepted shows 2.
                                mNum.setText(mAdapter.getItemCount() + "项待办请求");
                                if (mAdapter.getItemCount() == 0) {
                                    // Once the last invitation is handled, the empty view replaces
                                    // the list.
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                // Any code other than "0000" leaves the row in place.
                                ToastUtil.showShort(PersonalBusinessActivity.this, "操作失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    ToastUtil.showShort(PersonalBusinessActivity.this, "操作失败！");
                }

                @Override
                public void onFinished() {
                    closeDialog();
                }
            });
        }
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After the last page this only stops the load-more indicator.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            // Advances before the request; the failure paths in httpGetData step back if this page
            // doesn't load.
            current++;
            httpGetData();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets the page, rows and last-page flag before fetching, so the response rebuilds the
        // list from page 1 alone.
        current = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismisses a still-showing dialog so it is not left attached to the destroyed activity's
        // window.
        if (mDialog != null) {
            if (mDialog.isShowing()) mDialog.dismiss();
            mDialog = null;
        }
    }

    public class ModelComparator implements Comparator<GroupInformData> {
        @Override
        public int compare(GroupInformData o1, GroupInformData o2) {
            // Compares the time strings as text in descending order, so entries whose inviteTime
            // was missing have "" and sort last.
            return o2.getTime().compareTo(o1.getTime());
        }
    }
}
