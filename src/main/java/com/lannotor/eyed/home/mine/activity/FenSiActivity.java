/*
 * Shows a paged, pull-to-refresh list of the followers of the user whose id arrives in the launch
 * intent. initView wires the views and fires the first request. Refresh, load-more and the reload
 * button all adjust the shared page counter, list and end flag, then call httpGetData. Its
 * callbacks append parsed items to mList and pick the list, empty or reload view through
 * setLayoutVisibility. That method also steps the page counter back after a failure, so the next
 * load-more asks for the same page again.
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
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
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.FansAdapter;
import com.lannotor.eyed.home.mine.entity.FenSiData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenSiActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "FenSiActivity";
    private CommonToolBar mToolBar;
    /**
     * Puts the user id under Constants.USER_ID; initView reads it back to choose the title and
     * which user's followers to request.
     */
    public static void enterFenSiActivity(Context context, String id) {
        Intent intent = new Intent(context, FenSiActivity.class);
        intent.putExtra(Constants.USER_ID, id);
        context.startActivity(intent);
    }
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<FenSiData> mList;
    private RefreshLayout mRefreshLayout;
    private DataLoadFailedView mFaildView;
    /**
     * Becomes true once a page returns fewer than 10 items; refresh and the reload button clear it
     * again.
     */
    private boolean isLoaded = false;
    private FansAdapter mAdapter;
    private String mId;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_fensi);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
    }

    private void initView() {
        mId = getIntent().getStringExtra(Constants.USER_ID);
        mList = new ArrayList<>();
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        String myID = MyApplication.getInstance().getUserID();
        // TextUtils.equals treats two nulls as equal; a match picks the own-profile title,
        // anything else the other-user title.
        if (TextUtils.equals(myID, mId)) {
            mToolBar.setToolbarTitle("我的粉丝");
        } else {
            mToolBar.setToolbarTitle("他的粉丝");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the content while a refresh or load-more runs, when mList is being
        // cleared or appended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("暂无粉丝");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the same state as onRefresh, and also re-arms mFirstEnter so the waiting
                // dialog shows again for this retry.
                mFirstEnter = true;
                current = 1;
                mList.clear();
                isLoaded = false;
                httpGetData();
            }
        });
        httpGetData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: pages of 10, 10 and then 4 items set isLoaded after the third, so a fourth pull
        // only closes the indicator and sends no request.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            current++;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears mList before the request is sent, so until a response arrives the list holds
        // nothing.
        current = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }

    /**
     * Only the first request, or one started by the reload button, shows the blocking waiting
     * dialog; refresh and load-more rely on the layout's own indicators.
     */
    private boolean mFirstEnter = true;
    /**
     * 1-based page number, sent with a fixed page size of 10.
     */
    private int current = 1;
    private WaitingDataDialog mWaitingDialog;
    private void httpGetData() {
        if (NetUtils.isNetConnected(this)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            HttpMineUtils.httpMyFensi(mId, current, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "粉丝信息" + result);
                    if (result != null) {
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            String code = json.getString("code");
                            // Only this code is parsed as a page; optString gives "" for a missing
                            // key, so a missing logo leaves just the host prefix as the image URL.
                            if ("0000".equals(code)) {
                                JSONArray ja = json.getJSONArray("result");
                                for(int i = 0 ; i < ja.length(); i ++){
                                    JSONObject jo = ja.getJSONObject(i);
                                    FenSiData data = new FenSiData();
                                    data.setId(jo.optString("userId"));
                                    data.setName(jo.optString("nickName"));
                                    data.setIv("http://img.app.example/".concat(jo.optString("logo")));
                                    data.setInfo(jo.optString("signature"));
                                    mList.add(data);
                                }

                                // The adapter is built once around mList and set again after each
                                // successful page, so appended items are shown.
                                if (mAdapter == null) {
                                    mAdapter = new FansAdapter(FenSiActivity.this, mList);
                                    mAdapter.setOnItemClickListener(new FansAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.root_view:
                                                case R.id.iv:
                                                    PersonalPageActivity.enterPersonalPageActivity(FenSiActivity.this, mList.get(position).getId());
                                                    break;
                                                default:

                                                    break;
                                            }
                                        }
                                    });
                                }
                                mRecyclerView.setAdapter(mAdapter);
                                // The empty state appears only when the first page is empty; an
                                // empty later page keeps the loaded rows visible.
                                if (current == 1 && ja.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }
                                // A short page, such as 7 of 10, marks the end of the list.
                                if (ja.length() < 10) {
                                    isLoaded = true;
                                }
                            } else {
                                // For this code the empty state without a reload button shows only
                                // on page 1. Any other code shows the reload view only if nothing
                                // is loaded yet, and toasts the server's msg.
                                if ("0124".equals(json.getString("code"))) {
                                    if (current == 1) {
                                        setLayoutVisibility(false, false);
                                    }
                                } else {
                                    if (mList.size() == 0) {
                                        setLayoutVisibility(false, true);
                                    }
                                    ToastUtil.showShort(FenSiActivity.this, json.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            // Any parse failure switches to the reload view, even when rows are
                            // already loaded, and also steps the page back.
                            setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "粉丝信息 JSONException" + e);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.i(TAG, "粉丝信息 error" + error);
                    // With nothing loaded, the reload view appears and takes the page back itself;
                    // otherwise the page is decremented here. Example: if page 3 fails, current
                    // returns to 2, and the next load-more asks for 3 again.
                    if (mList.size() == 0) {
                        setLayoutVisibility(false, true);
                    } else if (current > 1) {
                        current--;
                    }
                }

                @Override
                public void onFinished() {
                    // Stops both indicators and closes the dialog, whichever of them was active.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                }
            });
        } else {
            // While offline the request is never sent, and the page increment from load-more is
            // undone through setLayoutVisibility.
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    private void closeWaitingDialog() {
        // The isShowing check makes it harmless to call when no dialog was ever opened.
        if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        // Builds the dialog lazily and then reuses it for later reloads.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * dataEnable为false的时候，reloadEnable为false的时候则显示暂无数据 为true则显示点击重新加载
     */
    private void setLayoutVisibility(boolean dataEnable, boolean reloadEnable) {
        mRecyclerView.setVisibility(dataEnable ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(dataEnable ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(reloadEnable);
        // The network icon goes with the reload button; the follower icon goes with the plain
        // empty state.
        mFaildView.setImage(reloadEnable ? R.drawable.icon_network_not : R.drawable.page_icon_fans);
        if (!dataEnable) {

            if (reloadEnable) {
                // Only the reload case rolls back, and never below page 1. Example: a failed load
                // of page 3 leaves current at 2.
                if (current > 1) {
                    current--;
                }
            }
        }
    }

    @Override
    protected void onDestroyMethod() {
        // Dismisses and drops a dialog that is still showing, so it is not left attached to a
        // finished activity.
        super.onDestroyMethod();
        if (null != mWaitingDialog) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }
}
