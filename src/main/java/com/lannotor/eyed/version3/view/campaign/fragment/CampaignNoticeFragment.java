/*
 * Shows a campaign's notices as a paged list of ten per request, and lets a user of creator type
 * publish new notices and delete existing ones. `initView` reads the user type and campaign id
 * from the host activity, then `httpGetCampaignNoticeListData` appends each page to `mList`, which
 * the adapter shares. Load-more advances `mCurrent`, and every failed request rolls it back so the
 * same page is asked for again. `setLayoutVisibility` switches between the list, an empty view and
 * a failure view with a reload button, and it sets the publish button's visibility. An EventBus
 * event resets paging and reloads from page one.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.CampaignNoticeEditPopupWindow;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ActionNoticeActivity;
import com.lannotor.eyed.version3.view.campaign.activity.CampaignNoticeDetailActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.CampaignNoticeAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignNoticeData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *  实现功能
 *      1、实现活动公告信息查看
 *      2、发布公告、删除公告
 * </pre>
 */
public class CampaignNoticeFragment extends BaseFragment implements View.OnClickListener, OnLoadmoreListener {

    public static final String CREATER = "creater";
    public static final String ID = "id";

    private final String TAG = CampaignNoticeFragment.class.getSimpleName();

    private MainCommonToolBar mToolbar;
    private TextView mPublish;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Shared with the adapter by reference, so rows are appended or removed here and then
     * announced with `notifyDataSetChanged`; the list is cleared only by the publish event.
     */
    private List<CampaignNoticeData> mList;
    /**
     * Built lazily on the first successful page; later pages reuse it.
     */
    private CampaignNoticeAdapter mAdapter;
    private DataLoadFailedView mFaildView;
    private RefreshLayout mRefreshLayout;
    private WaitingDataDialog mWaitingDialog;

    /**
     * Released in `onDetach` together with the dialogs.
     */
    private CampaignNoticeEditPopupWindow mPopupWindow;
    /**
     * Created once on the first delete tap and reused; its confirm listener is replaced on each
     * tap.
     */
    private CancelFocusDialog mDeleteDialog;
    /**当前是否为创建者身份，true创建者**/
    private boolean mCreater;
    /**当前页**/
    private int mCurrent = 1;
    /**活动ID**/
    private String mCampaignId;

    /**
     * Gates the waiting dialog, so it appears on the first networked load and after the reload
     * button, but not for load-more or event refreshes.
     */
    private boolean mFirstEnter = true;
    /**记录是否已全部加载，true不再加载更多**/
    private boolean isLoaded = false;


    @Override
    protected int layoutResourceId() {
        return R.layout.activity_notice_campaign;
    }

    @Override
    protected void onInitUI() {
        // Must run before the request, because the request reads `mCampaignId` and its callbacks
        // use the views bound here.
        initView();
        httpGetCampaignNoticeListData();
        // Tells the host activity to adjust after one second; the cast assumes the host is always
        // `ActivityHomeActivity`.
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ActivityHomeActivity)mActivity).setPublisthHeight();
            }
        },1000);
    }

    private void initView() {
        // Lets `onEventMainThread` receive update events; `onDetach` undoes this.
        EventBusUtils.register(this);
        int userType = ((ActivityHomeActivity)mActivity).getUserType();
        // Only user type 1 counts as creator; any other value hides the publish button.
        mCreater = userType == 1;
        mCampaignId = ((ActivityHomeActivity)mActivity).getActionId();
        mList = new ArrayList<>();
        mToolbar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setTitle("公告");

        mPublish = (TextView) findViewById(R.id.publish);
        mPublish.setOnClickListener(this);
        mPublish.setVisibility(mCreater ? View.VISIBLE : View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Pull-to-refresh is off, so paging happens only through load-more; the list content is
        // disabled while a load runs.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("暂无公告");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-arms the waiting dialog for the retry; `mCurrent` is kept, so the retried
                // page is the one that failed.
                mFirstEnter = true;
                httpGetCampaignNoticeListData();
            }
        });
        mFaildView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((ActivityHomeActivity)mActivity).setScrollViewInter();
                // Returning false leaves the touch unconsumed, so the view still handles it after
                // the host is notified.
                return false;
            }
        });
    }

    /**
     * Changes the role after the views exist, so it must only be called after `onInitUI`; as at
     * start-up, only the value 1 grants creator, and the adapter's rows are rebound.
     */
    public void updateCreater(int creater) {
        mCreater = creater == 1;
        mPublish.setVisibility(mCreater ? View.VISIBLE : View.GONE);
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除公告信息
     */
    private void httpPostDeleteNotice(final int position) {
        if(NetUtils.isNetConnected(mActivity)) {
            // Deletes by list position; the notice id is read from the row at that position when
            // the request is sent.
            HttpCampaignUtils.httpPostDeleteNotice(mCampaignId, mList.get(position).getId(), new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if(result != null) {
                        LogUtil.i(TAG,"联网获取结果：result=" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if("0000".equals(code)) {
                                // Only the success code removes the row locally, so the list
                                // changes without a reload; network errors are ignored without a
                                // message.
                                mList.remove(position);
                                mAdapter.notifyDataSetChanged();
                                if(mList.size() == 0) {
                                    // When the last row is deleted, the empty view appears without
                                    // a reload button, and the publish button stays for creators.
                                    setLayoutVisibility(false,false);
                                }
                            } else {
                                ToastUtil.showShort(mActivity, "删除失败");
                            }
                        } catch (JSONException e) {
                            LogUtil.i(TAG,"联网获取结果：JSONException=" + e);
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(mActivity, "删除失败");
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
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }

    /**
     * 获取活动公告列表信息
     */
    private void httpGetCampaignNoticeListData() {
        if (NetUtils.isNetConnected(mActivity)) {
            if (mFirstEnter) {
                showWiaitingDialog();
                mFirstEnter = false;
            }
            // Asks for page `mCurrent` with a page size of 10, the same size the end-of-data check
            // below compares against.
            HttpCampaignUtils.httpGetCampaignNoticeListData(mCampaignId, mCurrent, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                JSONArray array = json.getJSONArray("result");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    CampaignNoticeData data = new CampaignNoticeData();
                                    // `optString` gives an empty string for a missing key, so a
                                    // partial object still becomes a row instead of aborting the
                                    // page.
                                    data.setId(object.optString("noticeId"));
                                    data.setTitle(object.optString("title"));
                                    data.setName(object.optString("nikeName"));
                                    data.setTime(object.optString("createTime"));
                                    data.setContent(object.optString("content"));
                                    data.setUrl(object.optString("contentUrl"));
                                    data.setUserId(object.optString("userId"));
                                    data.setThumbnails(object.optString("thumbnails"));
                                    mList.add(data);
                                }
                                if (mAdapter == null) {
                                    // The creator flag is passed in here, once, when the adapter
                                    // is built.
                                    mAdapter = new CampaignNoticeAdapter(mActivity, mList, mCreater);
                                    mRecyclerView.setAdapter(mAdapter);
                                    mAdapter.setOnItemClickListener(new CampaignNoticeAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, final int position) {
                                            switch (view.getId()) {
                                                case R.id.root_view:
                                                    // Opens the detail screen with the row's url
                                                    // appended to a fixed base address.
                                                    CampaignNoticeDetailActivity.enterCampaignNoticeDetailActivity(mActivity, "http://images.example/" + mList.get(position).getUrl());
                                                    break;
                                                case R.id.edit:
                                                    // The cancel listener is set only when the dialog is
                                                    // first built, since it only dismisses.
                                                    if(mDeleteDialog == null) {
                                                        mDeleteDialog = new CancelFocusDialog(mActivity);
                                                        mDeleteDialog.setContent("确定删除此公告");
                                                        mDeleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                    // Set again on every tap so the confirm action
                                                    // deletes the row tapped this time, not the one
                                                    // captured on the first tap.
                                                    mDeleteDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            httpPostDeleteNotice(position);
                                                        }
                                                    });
                                                    mDeleteDialog.show();
                                                    break;
                                            }
                                        }
                                    });
                                }
                                mAdapter.notifyDataSetChanged();
                                // Page 1 returning 0 rows shows the empty view; page 3 returning 0
                                // rows keeps the already-loaded list visible.
                                if (mCurrent == 1 && array.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, false);
                                }
                                // For example, 7 rows mark the end, so later load-more calls stop
                                // without a request; exactly 10 rows allow one more request, and
                                // if that returns 0 rows the flag is set then.
                                if(array.length() < 10) {
                                    isLoaded = true;
                                }
                            } else if ("0124".equals(json.getString("code"))){
                                if(mCurrent == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            } else if ("0141".equals(json.getString("code"))) {
                                // This code shows the empty view on any page, even when rows are
                                // already loaded.
                                setLayoutVisibility(false, false);
                            } else {
                                // Any other code shows the failure view only when nothing is
                                // loaded; otherwise the rows stay and the page counter is left
                                // advanced.
                                if(mList.size()==0) {
                                    setLayoutVisibility(false, true);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error shows the failure view with reload, which also steps
                            // `mCurrent` back inside `setLayoutVisibility`.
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
                    // With nothing loaded, `setLayoutVisibility` does the rollback; with rows
                    // present it is done directly, so the next load-more retries the same page.
                    if (mList.size() == 0) {
                        setLayoutVisibility(false, true);
                    } else if (mCurrent > 1) {
                        mCurrent--;
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after success or error, ending both spinner states and closing the
                    // waiting dialog whatever the result.
                    if(mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                }
            });

        } else {
            // With no network the failure view and reload button are shown when nothing is loaded;
            // loaded rows stay, and the page counter is rolled back as for any failed load.
            if (mList.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (mCurrent > 1) {
                mCurrent--;
            }
            // The waiting dialog is never opened on this path and `mFirstEnter` stays set, so the
            // next networked attempt still shows it.
            if (mRefreshLayout != null) {
                mRefreshLayout.finishLoadmore();
            }
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }

    private void showWiaitingDialog() {
        // One dialog instance is reused across loads until `onDetach` drops it.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(mActivity);
        }
        mWaitingDialog.show();
    }

    private void closeWaitingDialog() {
        // Dismisses only when showing, so calling it after a load that opened no dialog does
        // nothing.
        if(mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // When the last page is already known, only the spinner is stopped. Otherwise the page is
        // advanced before the fetch, and failure paths step it back.
        if(isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            mCurrent++;
            httpGetCampaignNoticeListData();
        }
    }

    /**
     * `(true, any)` shows the list; `(false, false)` shows the empty view with the campaign image;
     * `(false, true)` shows the failure view with the network image and reload button.
     */
    private void setLayoutVisibility(boolean dataVisible, boolean reload) {
        mRecyclerView.setVisibility(dataVisible ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(dataVisible ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(reload);
        mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.page_icon_acti);
        if(mCreater) {
            //数据加载失败时隐藏发布按钮
            if (dataVisible || (!dataVisible && !reload)) {
                mPublish.setVisibility(View.VISIBLE);
            } else {
                mPublish.setVisibility(View.GONE);
            }
        } else {
            mPublish.setVisibility(View.GONE);
        }
        /**设置当前页,数据加载失败时，当前页恢复**/
        if(!dataVisible && reload) {
            // Never drops below page 1.
            if (mCurrent > 1) {
                mCurrent--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                // Opens the publish screen for this campaign; the resulting list refresh arrives
                // through the update event.
                ActionNoticeActivity.enterActionNoticeActivity(mActivity, mCampaignId);
                break;
        }
    }


    /**
     * 接收更新通知，进行界面更新
     *
     * @param event EventBus更新接口
     */
    public void onEventMainThread(UpdateEvent event) {
        // The publish-notice code resets paging to page 1, empties the list and clears `isLoaded`
        // before fetching again. `mFirstEnter` is not reset, so no waiting dialog appears.
        switch (event.getCode()) {
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY_NOTICE://刷新活动公告列表
                mCurrent = 1;
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                isLoaded = false;
                httpGetCampaignNoticeListData();
                break;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in `initView`, so events stop once the fragment leaves its
        // activity.
        EventBusUtils.unregister(this);

        // Each window is dismissed before its reference is dropped, so nothing stays attached to
        // the departing activity.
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
        if (mDeleteDialog != null) {
            if (mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            mDeleteDialog = null;
        }
    }

    /**
     * Returns the live list the adapter shows, so callers see later additions and removals.
     */
    public List<CampaignNoticeData> getmList() {
        return mList;
    }

    /**
     * Returns the bound view, which is null before `onInitUI` has run.
     */
    public TextView getmPublish() {
        return mPublish;
    }
}
