/*
 * Lists the announcements of one campaign page by page, and lets the creator publish new ones and
 * delete existing ones. The intent supplies the campaign id and a creator flag.
 * httpGetCampaignNoticeListData fetches page mCurrent with 10 items per page and appends the
 * results to mList, which the adapter displays directly. Pull-to-refresh, the failure view's
 * reload button and a PUBLISH_ACTIVITY_NOTICE event each reset to page 1 with an empty list.
 * Load-more advances mCurrent until a short page sets isLoaded. setLayoutVisibility switches
 * between the list and the empty or failed view, and steps mCurrent back after a failed page load.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.version3.view.campaign.adapter.CampaignNoticeAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignNoticeData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战队公告 列表
 */

public class CampaignNoticeActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {

    public static final String CREATER = "creater";
    public static final String ID = "id";
    private final String TAG = CampaignNoticeActivity.class.getSimpleName();
    private MainCommonToolBar mToolbar;
    private TextView mPublish;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private DataLoadFailedView mFaildView;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean mCreater;
    private String mCampaignId;
    private CampaignNoticeAdapter mAdapter;
    private List<CampaignNoticeData> mList;
    private WaitingDataDialog mWaitingDialog;

    /**
     * 1-based number of the page most recently requested; onLoadmore raises it, every reset path
     * sets it back to 1, and failures step it back.
     */
    private int mCurrent = 1;
    /**
     * True only until the next request starts, so the waiting dialog appears for the initial load
     * and for the reload button, but not for pull-to-refresh, load-more or the publish event.
     */
    private boolean mFirstEnter = true;
    /**
     * Created on the first delete tap and reused afterwards; only its confirm listener is replaced
     * on each tap.
     */
    private CancelFocusDialog mDeleteDialog;
    /**
     * Set once a page returns fewer than 10 items, which makes onLoadmore stop requesting; each
     * reset path clears it.
     */
    private boolean isLoaded = false;

    /**
     * The creater flag controls whether the publish button shows and is also passed to the
     * adapter; id is the campaign sent with every list and delete request.
     */
    public static void enterCampaignNoticeActivity(Context context, boolean creater, String id) {
        Intent intent = new Intent(context, CampaignNoticeActivity.class);
        intent.putExtra(CREATER, creater);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice_campaign);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        // initView must run first, because it creates mList and the views that the request's
        // callbacks write to.
        initView();
        httpGetCampaignNoticeListData();
    }

    private void initView() {
        // Registers for UpdateEvent delivery; onDestroyMethod unregisters.
        EventBusUtils.register(this);
        mCreater = getIntent().getBooleanExtra(CREATER, false);
        mCampaignId = getIntent().getStringExtra(ID);
        mList = new ArrayList<>();

        mToolbar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.campaign_campaignnoticeactivity_announcement));
        mPublish = (TextView) findViewById(R.id.publish);
        mPublish.setOnClickListener(this);
        mPublish.setVisibility(mCreater ? View.VISIBLE : View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.campaign_campaignnoticeactivity_no_content));
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as onRefresh, plus mFirstEnter so that the waiting dialog shows again
                // for this request.
                mFirstEnter = true;
                mCurrent = 1;
                mList.clear();
                isLoaded = false;
                httpGetCampaignNoticeListData();
            }
        });
    }

    /**
     * position indexes mList as it was when the row was tapped. On code "0000" that entry is
     * removed and the list is redrawn, and an emptied list switches to the no-content view without
     * a reload button.
     */
    private void httpPostDeleteNotice(final int position) {
        if (NetUtils.isNetConnected(CampaignNoticeActivity.this)) {
            HttpCampaignUtils.httpPostDeleteNotice(mCampaignId, mList.get(position).getId(), new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (null != result) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // "0000" is the success code checked by both requests in this class;
                            // any other code, or a null result, only shows the delete-failed
                            // toast.
                            if ("0000".equals(code)) {
                                mList.remove(position);
                                mAdapter.notifyDataSetChanged();
                                if (mList.size() == 0) setLayoutVisibility(false, false);
                            } else {
                                ToastUtil.showShort(CampaignNoticeActivity.this, getString(R.string.campaign_campaignnoticeactivity_delete_failed));
                            }
                        } catch (JSONException e) {
                            LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(CampaignNoticeActivity.this, getString(R.string.campaign_campaignnoticeactivity_delete_failed));
                    }
                }

                @Override
                public void onError(Throwable ex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            ToastUtil.showShort(CampaignNoticeActivity.this, R.string.not_connect_network);
        }
    }


    private void httpGetCampaignNoticeListData() {
        if (NetUtils.isNetConnected(this)) {
            if (mFirstEnter) {
                showWiaitingDialog();
                mFirstEnter = false;
            }
            // Requests page mCurrent with a page size of 10; the short-page test below uses the
            // same 10, so the two must change together.
            HttpCampaignUtils.httpGetCampaignNoticeListData(mCampaignId, mCurrent, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (null != result) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // optString turns missing fields into empty strings, so a partial
                                // item is still appended.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    CampaignNoticeData data = new CampaignNoticeData();
                                    data.setId(obj.optString("noticeId"));
                                    data.setTitle(obj.optString("title"));
                                    data.setName(obj.optString("nikeName"));
                                    data.setTime(obj.optString("createTime"));
                                    data.setContent(obj.optString("content"));
                                    data.setUrl(obj.optString("contentUrl"));
                                    data.setUserId(obj.optString("userId"));
                                    data.setThumbnails(obj.optString("thumbnails"));
                                    mList.add(data);
                                }
                                // The adapter and its click listener are built once, on the first
                                // successful response; later pages only notify it, because it
                                // shows the same mList.
                                if (null == mAdapter) {
                                    mAdapter = new CampaignNoticeAdapter(CampaignNoticeActivity.this, mList, mCreater);
                                    mRecyclerView.setAdapter(mAdapter);
                                    mAdapter.setOnItemClickListener(new CampaignNoticeAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, final int position) {
                                            switch (view.getId()) {
                                                case R.id.root_view:
                                                    CampaignNoticeDetailActivity.enterCampaignNoticeDetailActivity(CampaignNoticeActivity.this, "http://images.example/" + mList.get(position).getUrl());
                                                    break;
                                                case R.id.edit:
                                                    if (null == mDeleteDialog) {
                                                        mDeleteDialog = new CancelFocusDialog(CampaignNoticeActivity.this);
                                                        mDeleteDialog.setContent(getString(R.string.campaign_campaignnoticeactivity_determine_delete));
                                                        mDeleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                    // Replaced on every tap, unlike the cancel listener,
                                                    // so confirming always deletes the most recently
                                                    // tapped row.
                                                    mDeleteDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            httpPostDeleteNotice(position);
                                                        }
                                                    });
                                                    mDeleteDialog.show();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                }
                                mAdapter.notifyDataSetChanged();
                                // An empty first page shows the no-content view, while an empty
                                // later page leaves the already loaded list visible.
                                if (mCurrent == 1 && jsonArray.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else setLayoutVisibility(true, false);
                                // For example, page 3 returning 7 items sets isLoaded, so the next
                                // load-more only ends its spinner. A full page of exactly 10
                                // leaves it false, and the following empty page then sets it.
                                if (jsonArray.length() < 10) {
                                    isLoaded = true;
                                }
                            } else if ("0124".equals(code)) {
                                if (mCurrent == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                // Other codes show the failure view only when nothing is displayed
                                // yet, and otherwise just toast the server's msg. If msg is
                                // absent, getString throws and the catch below shows the failure
                                // view.
                                if (mList.size() == 0) {
                                    setLayoutVisibility(false, true);
                                }
                                String msg = jsonObject.getString("msg");
                                ToastUtil.showShort(CampaignNoticeActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            // A parse failure hides the list even when earlier pages are loaded,
                            // and through setLayoutVisibility it also steps mCurrent back.
                            setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "联网获取结果 error" + ex);
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Runs after both success and error. It ends both the refresh and the
                    // load-more animations because the request may have come from either, then
                    // closes the waiting dialog.
                    if (null != mRefreshLayout) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                }
            });
        } else {
            // When offline, shows the failure view with its reload button; setLayoutVisibility
            // also undoes a page increment that onLoadmore already made.
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * The dialog is created lazily and reused for later requests.
     */
    private void showWiaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once a short page has arrived, no request is made and only the spinner is stopped.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
            return;
        }
        // The page number advances before the request is made. If the request fails,
        // setLayoutVisibility decrements it: at page 2, load-more moves to 3, a failure returns it
        // to 2, and the next load-more asks for page 3 again.
        mCurrent++;
        httpGetCampaignNoticeListData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets paging: the list is emptied now and refilled by the response, and isLoaded is
        // cleared so load-more works again.
        mCurrent = 1;
        mList.clear();
        isLoaded = false;
        httpGetCampaignNoticeListData();
    }

    /**
     * isRV true shows the list; false shows mFaildView. With isRV false, isReload picks either the
     * network-failure state (reload button, network icon) or the empty state (no button,
     * page_icon_free image). The publish button shows only for the creator, and is hidden even for
     * them in the failure state.
     */
    private void setLayoutVisibility(boolean isRV, boolean isReload) {
        mRecyclerView.setVisibility(isRV ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isRV ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isReload);
        mFaildView.setImage(isReload ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        // 因为当加载失败且重新加载可见的时候，隐藏发布按钮。
        if (mCreater) {
            if (!isRV && isReload) {
                mPublish.setVisibility(View.GONE);
            } else {
                mPublish.setVisibility(View.VISIBLE);
            }
        } else {
            mPublish.setVisibility(View.GONE);
        }
        // Only the failure state steps the page back, and never below 1, so a failed load-more can
        // be retried for the same page.
        if (!isRV && isReload) {
            if (mCurrent > 1) mCurrent--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                // Opens the publish screen for this campaign; a new notice appears here only after
                // a refresh, a reload or a PUBLISH_ACTIVITY_NOTICE event.
                ActionNoticeActivity.enterActionNoticeActivity(this, mCampaignId);
                break;
            default:
                break;
        }
    }

    /**
     * On a PUBLISH_ACTIVITY_NOTICE update, this reloads from page 1 the same way onRefresh does,
     * without the waiting dialog; other event codes are ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.PUBLISH_ACTIVITY_NOTICE) {
            mCurrent = 1;
            mList.clear();
            isLoaded = false;
            httpGetCampaignNoticeListData();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        // Dismisses the waiting dialog if a request is still running when the screen closes, then
        // drops the reference.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }
}
