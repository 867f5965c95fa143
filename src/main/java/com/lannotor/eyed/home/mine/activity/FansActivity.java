/*
 * Shows a paged list of a user's fans, fetched ten at a time, with pull-to-refresh, load-more and
 * a reload button on the failure view. httpGetData requests page mCurrent for user mId, parses the
 * JSON result into FenSiData items and appends them to mList. A single FansAdapter shares that
 * list, and a tap on a row opens that fan's personal page. Refresh and reload reset mCurrent to 1,
 * clear mList and clear isLoaded before fetching. Load-more increments mCurrent unless isLoaded is
 * set, and setLayoutVisibility steps mCurrent back after a failed page.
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
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.FansAdapter;
import com.lannotor.eyed.home.mine.entity.FenSiData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝
 */

public class FansActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "FenSiActivity";
    // 是否是最后一条了
    private boolean isLoaded = false;
    //粉丝
    private List<FenSiData> mList;
    // 标题栏
    private MainCommonToolBar mToolBar;
    // RecyclerView
    private RecyclerView mRecyclerView;
    // 适配器
    private FansAdapter mAdapter;
    // 布局管理器
    private LinearLayoutManager mLinearLayoutManager;
    // 刷新，加载更多
    private RefreshLayout mRefreshLayout;

    /**
     * Shown in place of the list both when there are no fans and when loading fails;
     * setLayoutVisibility picks its image and whether its reload button is visible.
     */
    private DataLoadFailedView mFaildView;

    /**
     * Created lazily on the first fetch that shows it, and dismissed in the request's finish
     * callback and again in onDestroyMethod.
     */
    private WaitingDataDialog mWaitingDialog;
    // 是否第一次进入
    private boolean mFirstEnter = true;

    /**
     * Id of the user whose fans are listed, read from the Constants.USER_ID extra.
     */
    private String mId;

    /**
     * 1-based page number sent with each request; it equals the last page requested, or one less
     * after a failed page.
     */
    private int mCurrent = 1;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_fans);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    public static void enterFenSiActivity(Context context, String userId) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra(Constants.USER_ID, userId);
        context.startActivity(intent);
    }

    private void initView() {
        mId = getIntent().getStringExtra(Constants.USER_ID);
        mList = new ArrayList<>();
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        // Comparing with the logged-in user's id picks the "my fans" title or the title for
        // someone else's fans.
        if (TextUtils.equals(MyApplication.getInstance().getUserID(), mId)) {
            mToolBar.setTitle(getString(R.string.mine_fansactivity_myfans));
        } else {
            mToolBar.setTitle(getString(R.string.mine_fansactivity_herfans));
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Content is disabled during refresh and load-more, so rows cannot be tapped while mList
        // is being cleared or extended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.mine_fansactivity_nofans));
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting mFirstEnter again makes the waiting dialog appear for the reload; the
                // page state is then reset the same way as a refresh.
                mFirstEnter = true;
                mCurrent = 1;
                mList.clear();
                isLoaded = false;
                httpGetData();
            }
        });
        // 获取粉丝的信息
        httpGetData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once a page has come back with fewer than 10 items, no further requests are sent and the
        // load-more indicator is simply closed.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            mCurrent++;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The list is emptied before the request, so the first page replaces the old items instead
        // of being appended after them.
        mCurrent = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }

    private void httpGetData() {
        if (NetUtils.isNetConnected(this)) {
            // The blocking dialog shows only on the first fetch and after a reload tap; refresh
            // and load-more rely on the layout's own indicators.
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            // The page size of 10 here must match the "< 10" test below that marks the last page.
            HttpMineUtils.httpMyFensi(mId, mCurrent, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String successJson) {
                    LogUtil.i(TAG, "粉丝信息" + successJson);
                    if (successJson != null) {
                        try {
                            JSONObject json = new JSONObject(successJson);
                            // On code "0000" each result item is appended to mList, with its logo
                            // value appended to a fixed image host prefix to form the avatar
                            // address.
                            if ("0000".equals(json.getString("code"))) {
                                JSONArray jsonArray = json.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) { //遍历JSONArray
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    FenSiData data = new FenSiData();
                                    data.setId(object.optString("userId"));
                                    data.setName(object.optString("nickName"));
                                    data.setIv("http://imagep.example/" + object.optString("logo"));
                                    data.setInfo(object.optString("signature"));
                                    mList.add(data);
                                }
                                // The adapter is built once around the same mList instance, so
                                // later pages reach it through that shared list; setAdapter is
                                // still called on every success.
                                if (mAdapter == null) {
                                    mAdapter = new FansAdapter(FansActivity.this, mList);
                                    // 设置点击监听
                                    mAdapter.setOnItemClickListener(new FansAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // A tap on the avatar falls through to the row case,
                                            // so both open the personal page of the fan at that
                                            // position.
                                            switch (view.getId()) {
                                                // 头像点击进入个人中心
                                                case R.id.iv:
                                                    // 根据id进入个人信息
                                                case R.id.root_view:
                                                    PersonalPageActivity.enterPersonalPageActivity(
                                                            FansActivity.this,
                                                            mList.get(position).getId()
                                                    );
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                }
                                mRecyclerView.setAdapter(mAdapter);
                                // An empty first page shows the failure view with the no-data
                                // image and no reload button; any other successful page shows the
                                // list.
                                if (mCurrent == 1 && jsonArray.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }
                                // Example: a third page of 7 items sets isLoaded, so the next
                                // load-more only closes the indicator. A page of exactly 10 leaves
                                // isLoaded false, and the next page may then come back empty.
                                if (jsonArray.length() < 10) {
                                    isLoaded = true;
                                }
                            } else if ("0124".equals(json.getString("code"))) {
                                if (mCurrent == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                // Other codes show the server's msg text, and they replace the
                                // list with the reload view only if nothing has been loaded yet.
                                if (mList.size() == 0) {
                                    setLayoutVisibility(false, true);
                                }
                                ToastUtil.showShort(FansActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that fails to parse shows the reload view, as do a null body
                            // and a request error below; each of these also steps mCurrent back.
                            setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "粉丝信息 JSONException" + e);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "粉丝信息 error" + ex);
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Both indicators are closed because the same fetch serves either a refresh or
                    // a load-more, and nothing records which one started it.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                }
            });
        } else {
            // Without a network no request is sent, so the indicators are closed here directly
            // before the reload view is shown.
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * The first flag chooses the list or the failure view; the second chooses the network-error
     * look with a reload button or the empty look without one. Only the failure-with-reload case
     * steps mCurrent back. For example, a failed page 3 leaves mCurrent at 2, so the next
     * load-more requests page 3 again; mCurrent never drops below 1.
     */
    private void setLayoutVisibility(boolean recyclerViewVisibility, boolean errerViewIsNetWork) {
        mRecyclerView.setVisibility(recyclerViewVisibility ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(recyclerViewVisibility ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(errerViewIsNetWork);
        mFaildView.setImage(errerViewIsNetWork ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        if(!recyclerViewVisibility) {
            if(errerViewIsNetWork) {
                if (mCurrent > 1) {
                    mCurrent--;
                }
            }
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismissing here keeps the dialog from outliving the activity. Nulling the field makes a
        // later closeWaitingDialog call do nothing.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }
}
