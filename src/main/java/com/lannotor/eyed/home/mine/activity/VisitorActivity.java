/*
 * Shows a paged list of visitors fetched from the server, with pull-to-refresh and load-more. The
 * page number mCurrent, the list mList and the flag isLoaded are shared by the refresh and
 * load-more callbacks and the HTTP callback. Refresh goes back to page 1 and empties the list,
 * load-more moves to the next page, and httpGetData parses each response and appends it to mList.
 * The adapter is created on the first parsed response and wraps mList itself. setLayoutVisibility
 * switches between the list and the failure view, and steps the page back when a later page fails
 * for lack of network.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.mine.adapter.VisitorAdapter;
import com.lannotor.eyed.home.mine.entity.VisitorData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客列表页面
 */
public class VisitorActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "VisitorActivity";
    /**
     * 结构数据
     */
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private VisitorAdapter mAdapter;
    private List<VisitorData> mList;
    private RefreshLayout mRefreshLayout;
    /**
     * Becomes true once a page comes back with fewer than 10 entries; after that, load-more only
     * ends its animation and sends no request. Refresh resets it.
     */
    private boolean isLoaded = false;//是否已经无数据加载了
    /**
     * A 1-based page index sent with each request. onLoadmore raises it before the request, and
     * setLayoutVisibility lowers it again when that request fails for lack of network.
     */
    private int mCurrent = 1;//当前的页码
    private ModelComparator mCamparator;

    private DataLoadFailedView mFaildView;

    private WaitingDataDialog mWaitingDialog;
    /**
     * Makes only the first request, or the first one after the reload button is tapped, show the
     * waiting dialog; httpGetData clears it as soon as the dialog is shown.
     */
    private boolean mFirstEnter = true;

    /**
     * 名字拼音转换的工具
     */
    private ChineseSpellParser mParser;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_visitor);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    private void initView() {
        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true); //设置了刷新期间屏蔽滑动
        // Content is also blocked during refresh, because onRefresh empties mList before the new
        // page arrives.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.mine_visitoractivity_novisitor));
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the dialog flag is reset here, so the reload retries whatever page mCurrent
                // currently points to.
                mFirstEnter = true;
                httpGetData();
            }
        });

        //初始化名字转换拼音的工具
        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();

        httpGetData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            // The page is raised before the request; if the device is offline, setLayoutVisibility
            // lowers it again, so the same page is asked for next time.
            mCurrent++;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The list is cleared before the request so that the success callback appends page 1 onto
        // an empty list instead of after the old entries.
        mCurrent = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }

    private void httpGetData() {
        // Offline: shows the failure view with its reload button and returns without calling the
        // server. With mCurrent above 1, setLayoutVisibility also takes back the increment made by
        // onLoadmore.
        if (!NetUtils.isNetConnected(this)) {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
            return;
        }
        if (mFirstEnter) {
            showWaitingDialog();
            mFirstEnter = false;
        }
        // The page size of 10 must match the check "array.length() < 10" below, which decides when
        // the last page has been reached.
        HttpMineUtils.httpVisitor(mCurrent, 10, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "访客信息" + s);
                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // Only code "0000" leads to parsing "result". Every entry is appended, so
                        // a refresh depends on onRefresh having cleared mList first.
                        if ("0000".equals(object.getString("code"))) {
                            JSONArray array = object.getJSONArray("result");
                            JSONObject obj;
                            VisitorData data;
                            for (int i = 0; i < array.length(); i++) {
                                obj = array.getJSONObject(i);
                                data = new VisitorData();
                                // optString returns an empty string for a missing field, so an
                                // incomplete entry is still added instead of ending the loop.
                                data.setId(obj.optString("visitorId"));
                                data.setName(obj.optString("nickName"));
                                data.setIv("http://images.sample-host.example/" + obj.optString("logo"));
                                data.setInfo(obj.optString("signature"));
                                data.setTime(obj.optString("visitDate"));
                                // The index letter is the first character of the spelling from
                                // mParser, in upper case, and it is kept only if it is A to Z. For
                                // example, a spelling "zhang" gives "Z", a spelling that starts
                                // with "1" gives "#", and an empty name keeps "#" without using
                                // the spelling.
                                String selling = mParser.getSelling(data.getName());
                                String sort = "#";
                                if (!TextUtils.isEmpty(data.getName())) {
                                    sort = selling.substring(0, 1).toUpperCase();
                                }
                                if (sort.matches("[A-Z]")) {
                                    data.setSort(sort.toUpperCase());
                                } else {
                                    data.setSort("#");
                                }
                                data.setSotters(TimeUtil.getTime(data.getTime(), "yyyy-MM-dd"));
                                mList.add(data);
                            }
                            // The adapter is built once and holds mList itself, so later appends
                            // and clears show up after notifyDataSetChanged without a new adapter.
                            if (mAdapter == null) {
                                mAdapter = new VisitorAdapter(VisitorActivity.this, mList);
                                mAdapter.setOnItemClickListener(new VisitorAdapter.OnItemClickListener() {
                                    @Override
                                    public void itemClick(View view, int position) {
                                        int id = view.getId();
                                        if (id == R.id.content_layout || id == R.id.user_iv) {
                                            // position indexes mList directly. Only taps on the
                                            // content area or the avatar open the personal page,
                                            // with the visitor id.
                                            PersonalPageActivity.enterPersonalPageActivity(VisitorActivity.this, mList.get(position).getId());
                                        }
                                    }
                                });
                                mRecyclerView.setAdapter(mAdapter);
                            }
                            mAdapter.notifyDataSetChanged();
                            // An empty first page shows the empty state without a reload button.
                            // An empty later page keeps the list that is already loaded on screen.
                            if (mCurrent == 1 && array.length() == 0) {
                                setLayoutVisibility(false, false);
                            } else {
                                setLayoutVisibility(true, false);
                            }

                            //判断是否有数据了
                            if (array.length() < 10) {
                                isLoaded = true;
                            }
                        } else if ("0124".equals(object.getString("code"))) {
                            // Code "0124" shows the empty state only for page 1; for later pages
                            // the list stays as it is.
                            if (mCurrent == 1) {
                                setLayoutVisibility(false, false);
                            }
                        } else {
                            // For any other code, the failure view with reload replaces the screen
                            // only when nothing has been loaded yet; the server's msg is shown as
                            // a toast in every case.
                            if (mList.size() == 0) {
                                setLayoutVisibility(false, true);
                            }
                            ToastUtil.showShort(VisitorActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A parse error shows the failure view with reload even if earlier pages
                        // were loaded, and steps mCurrent back when it is above 1.
                        setLayoutVisibility(false, true);
                        LogUtil.i(TAG, "访客信息 JSONException" + e);
                        e.printStackTrace();
                    }
                } else {
                    setLayoutVisibility(false, true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.i(TAG, "访客信息 error" + throwable);
                setLayoutVisibility(false, true);
            }

            @Override
            public void onFinished() {
                // Runs after success and after error alike, so both animations are ended whichever
                // gesture started the request, and the dialog is closed.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
                closeWaitingDialog();
            }
        });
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
     * isNormal chooses between the list and the failure view; isNoNetwork chooses the reload
     * button and the no-network image instead of the empty-state image.
     */
    private void setLayoutVisibility(boolean isNormal, boolean isNoNetwork) {
        mRecyclerView.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNoNetwork);
        mFaildView.setImage(isNoNetwork ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        // Example: after page 2 is loaded, load-more asks for page 3; if that fails offline,
        // mCurrent returns to 2, so the next load-more asks for page 3 again.
        if (!isNormal && isNoNetwork && mCurrent > 1) {
            mCurrent--;
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismisses a dialog that is still showing, so it is not left attached to the window of
        // the destroyed activity, and drops the reference.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }

    /**
     * 数据的排序规则
     */
    public class ModelComparator implements Comparator<VisitorData> {
        @Override
        public int compare(VisitorData o1, VisitorData o2) {
            // Orders entries newest first by comparing the raw time strings as text. This matches
            // date order only when all the strings share one fixed-width format.
            return o2.getTime().compareTo(o1.getTime());
        }
    }
}
