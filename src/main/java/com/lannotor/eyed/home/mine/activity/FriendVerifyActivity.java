/*
 * Shows a paged list of incoming friend verification requests and lets the user accept or reject
 * each one, open a chat with the requester, or view their profile. onCreateMethod builds the views
 * and fetches page 1. Pull-to-refresh resets paging and fetches again, and load-more advances the
 * page counter. Each response is parsed into FriendVerifyData rows, appended to mList, sorted and
 * shown through FriendVerifyAdapter. The page counter current, the end flag isLoaded and mList are
 * shared by all these paths, and a failed fetch steps current back so the same page is asked for
 * again.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.adapter.FriendVerifyAdapter;
import com.lannotor.eyed.home.mine.entity.FriendVerifyData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：好友验证
 */
public class FriendVerifyActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "FriendVerifyActivity";
    private CommonToolBar mToolBar;
    private LinearLayout mContentLayout;
    private DataLoadFailedView mFaildView;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLinearLayoutManager;
    private FriendVerifyAdapter mAdapter;
    private RefreshLayout refresh_layout;
    private WaitingDataDialog mDialog;
    private TextView mNum;
    private List<FriendVerifyData> mList;
    /**
     * 1-based page number sent with each fetch; raised by load-more, reset to 1 by refresh, and
     * stepped back by one when a load-more fails so a retry requests the same page.
     */
    private int current = 1;
    /**
     * Set once a page returns fewer than 10 rows; while it is set, load-more only closes its
     * indicator and fetches nothing.
     */
    private boolean isLoaded = false;
    /**
     * Pending-request count passed in by the caller and shown in the header; each successful
     * accept or reject lowers it by one, and it is never recomputed from mList.
     */
    private int mVerifyCount;
    private static final String NUM = "num";
    /**
     * Controls the blocking waiting dialog: it is shown for the first fetch and after the reload
     * button, while pull-refresh and load-more rely on the refresh layout's own indicators.
     */
    private boolean mFirstEnter = true;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle
            savedInstanceState) {
        setContentView(R.layout.activity_verify_friend);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        httpGetData();

    }

    /**
     * Entry point; num is read back in initView as the header count, defaulting to 0 when the
     * extra is absent.
     */
    public static void enterFriendVerifyActivity(Context context, int num) {
        Intent intent = new Intent(context, FriendVerifyActivity.class);
        intent.putExtra(NUM, num);
        context.startActivity(intent);
    }

    private void initView() {
        mVerifyCount = getIntent().getIntExtra(NUM, 0);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("好友验证消息");
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

        mNum = (TextView) findViewById(R.id.num);
        mNum.setText(mVerifyCount + "项待办请求");

        mRecycler = (RecyclerView) findViewById(R.id.group_inform_recycler);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        mList = new ArrayList<>();

        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle("暂无需要验证的消息~");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-arms the waiting dialog so the retry from the placeholder shows progress.
                mFirstEnter = true;
                httpGetData();
            }
        });

        refresh_layout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadmoreListener(this);
        // Blocks touches on the content while refreshing or loading, so rows can't be tapped while
        // mList is being cleared or extended.
        refresh_layout.setDisableContentWhenLoading(true);
        refresh_layout.setDisableContentWhenRefresh(true);
    }

    private void showWaitingDialog() {
        // The dialog is created once and reused for every fetch and every accept or reject.
        if (mDialog == null) {
            mDialog = new WaitingDataDialog(this);
        }
        mDialog.show();
    }

    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();

        }

    }

    /**
     * isShow selects the list over the placeholder. isReload selects the network-error image and
     * shows the reload button, instead of the empty-content image.
     */
    private void setLayoutVisibility(boolean isShow, boolean isReload) {
        mContentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isReload);
        mFaildView.setImage(isReload ? com.lannotor.eyed.R.drawable.icon_network_not : com.lannotor.eyed.R.drawable
                .icon_content_not);
        // A failure placeholder rolls back a load-more page advance, e.g. current goes from 3 back
        // to 2; page 1 is never stepped below 1.
        if (!isShow && isReload && current > 1) {
            current--;
        }

    }


    /**
     * 获取验证消息
     */
    private void httpGetData() {
        if (NetUtils.isNetConnected(FriendVerifyActivity.this)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            // Requests page current with a page size of 10; the same 10 is the threshold used
            // below to detect the last page.
            HttpMineUtils.httpFriendVerifyInfo(current, 10, new OnHttpResultListener<String>() {

                @Override
                public void onSuccess(String result) {

                    LogUtil.i(TAG, "返回数据为:" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // Only code 0000 is parsed into rows; 0124 is handled as no content,
                            // and any other code as a failure.
                            if ("0000".equals(code)) {
                                JSONArray dataArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < dataArray.length(); i++){
                                    FriendVerifyData data = new FriendVerifyData();
                                    JSONObject object = dataArray.getJSONObject(i);
                                    // Each missing or null field becomes an empty string, so the
                                    // comparator and the adapter never receive null.
                                    data.setId(object.isNull("friendid")?"":object.getString("friendid"));
                                    // The photo value is appended to a fixed image base URL; a
                                    // null photo stays empty instead of becoming the bare base
                                    // URL.
                                    data.setIv(object.isNull("photo")?"":"http://images.example/"+ object.getString
                                            ("photo"));
                                    data.setName(object.isNull("nickName")?"":object.getString("nickName"));
                                    data.setTime(object.isNull("createTime")?"":object.getString("createTime"));
                                    data.setStatus(object.isNull("joinStatus")?"":object.getString("joinStatus"));
                                    data.setFlag(object.isNull("flag")?"":object.getString("flag"));
                                    data.setMessage(object.isNull("message")?"":object.getString("message"));
                                    mList.add(data);
                                }
                                // The whole list is re-sorted, not just the new page, so rows from
                                // a later page can move above rows already shown.
                                Collections.sort(mList, new ModelComparator());
                                // The adapter and its click handler are created on the first
                                // successful page; later pages only notify.
                                if(mAdapter == null){
                                    mAdapter = new FriendVerifyAdapter(FriendVerifyActivity.this,mList);
                                    mAdapter.setOnItemClickListener(new FriendVerifyAdapter.OnItemClickListener() {
                                        @Override
                                        public void itemClick(View v, int position) {
                                            // position is used to index mList directly, so the
                                            // adapter's rows must stay in the same order as mList.
                                            switch (v.getId()){
                                                case R.id.pass:
                                                    // Accept sends type 1 and reject sends type 2;
                                                    // checkApply picks its success toast from the same
                                                    // values.
                                                    checkApply("1",position);
                                                    break;
                                                case R.id.no_pass:
                                                    checkApply("2",position);
                                                    break;
                                                case R.id.contact:
                                                    Intent intent = new Intent(FriendVerifyActivity.this,MessageChatActivity
                                                            .class);
                                                    // The requester's friendid is passed both as the
                                                    // chat user id and as the tigaseID.
                                                    intent.putExtra(Constants.USER_ID, mList.get(position).getId());
                                                    intent.putExtra("chatType","chat");
                                                    intent.putExtra("tigaseID", mList.get(position).getId());
                                                    intent.putExtra("nick_name",mList.get(position).getName());
                                                    startActivity(intent);
                                                    break;
                                                case R.id.user_iv:
                                                    PersonalPageActivity.enterPersonalPageActivity(
                                                            FriendVerifyActivity.this,mList.get(position).getId());
                                                    break;
                                            }
                                        }
                                    });
                                    mRecycler.setAdapter(mAdapter);
                                }
                                mAdapter.notifyDataSetChanged();
                                // A short page marks the end, e.g. 4 rows on page 3 sets isLoaded,
                                // so the next load-more fetches nothing.
                                if (dataArray.length() < 10) {
                                    isLoaded = true;
                                }
                                // An empty first page shows the empty-content placeholder; an
                                // empty later page leaves the existing list showing.
                                if (current == 1 && dataArray.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    // Because isShow is true, the isReload flag only affects the
                                    // hidden placeholder and current is not rolled back.
                                    setLayoutVisibility(true, true);
                                }
                            } else if ("0124".equals(code)) {
                                if (current == 1) {//提示暂无内容
                                    setLayoutVisibility(false, false);
                                }

                            } else {
                                // For any other code the error placeholder appears only when no
                                // rows are held; otherwise the shown rows stay and a load-more
                                // page is rolled back.
                                if (mList.size() == 0) {
                                    setLayoutVisibility(false, true);
                                } else if (current > 1) {
                                    current--;
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON shows the error placeholder only when mList is empty;
                            // current is left unchanged in this branch.
                            if (mList.size() == 0) {
                                setLayoutVisibility(false, true);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        // A null body is treated like a failure, but only has a visible effect
                        // when nothing is loaded yet.
                        if (mList.size() == 0) {
                            setLayoutVisibility(false, true);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error:" + ex);
                    // A transport error keeps any loaded rows visible and rolls back a load-more
                    // page, as in the error-code branch.
                    if (mList.size() == 0) {
                        setLayoutVisibility(false, true);
                    } else if (current > 1) {
                        current--;
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after success or error, so both indicators and the dialog are closed no
                    // matter which path started the fetch.
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadmore();
                    closeDialog();
                }
            });
        } else {
            // Without a network the error view is shown only if no rows are loaded yet. current
            // is stepped back if this was a load-more.
            if (mList.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (current > 1) {
                current--;
            }
            // No callback runs when offline, so the indicators are closed here directly.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadmore();
            ToastUtil.showShort(FriendVerifyActivity.this, R.string.not_connect_network);
        }
    }

    /**
     * 同意、拒绝
     */
    private void checkApply(final String type, final int position) {
        // Checking connectivity before showing the dialog means no dialog is left open when
        // offline.
        if (!NetUtils.isNetConnected(FriendVerifyActivity.this)) {
            ToastUtil.showShort(FriendVerifyActivity.this, R.string.not_connect_network);
            return;
        }
        showWaitingDialog();
        // The row is read by the position captured at click time, and the same position is used
        // again in onSuccess to remove it.
        HttpMineUtils.httpFriendVerifyResult(mList.get(position).getId(), type,"123",new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "返回数据为:" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            if (TextUtils.equals("2", type)) {
                                ToastUtil.showShort(FriendVerifyActivity.this, "已拒绝对方的好友申请！");
                            } else if (TextUtils.equals("1", type)) {
                                ToastUtil.showShort(FriendVerifyActivity.this, "您成功与对方成为好友！");
                            }
                            // Success removes the handled row and refreshes the adapter, so the
                            // request leaves the list without a refetch.
                            mList.remove(position);
                            if(mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                            // The header count drops locally, e.g. 5 pending becomes 4 after one
                            // accept.
                            mVerifyCount--;
                            mNum.setText(mVerifyCount + "项待办请求");
                            // Posted as sticky so that subscribers registering later still receive
                            // the AGREE_FRIEND_ADD update.
                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.AGREE_FRIEND_ADD));
                        } else {
                            // A code other than 0000 only shows a failure toast, and the row stays
                            // in the list.
                            ToastUtil.showShort(FriendVerifyActivity.this, "操作失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(FriendVerifyActivity.this, "操作失败！");
            }

            @Override
            public void onFinished() {
                closeDialog();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once the last page has been seen, load-more just stops its spinner.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            current++;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clearing mList first makes page 1 replace the list instead of being appended to it, and
        // clearing isLoaded lets load-more work again.
        current = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismisses and drops the dialog so it does not outlive the activity's window.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * Orders rows by getTime descending using String.compareTo, so empty times sort last; this
     * matches chronological order only if all times share one fixed-width format.
     */
    public class ModelComparator implements Comparator<FriendVerifyData> {
        @Override
        public int compare(FriendVerifyData a, FriendVerifyData b) {
            return b.getTime().compareTo(a.getTime());
        }
    }
}
