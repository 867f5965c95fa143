/*
 * Shows a paged list of the user's campaigns of one kind (published, joined or collected, chosen
 * by the "campaigntype" argument), with pull-to-refresh and load-more. refreshCampaign resets to
 * page 1 and replaces the adapter data, while onLoadmore advances mCurrent and appends. Both go
 * through httpGetData, which calls the network helper, parses the JSON into CampaignMyData and
 * reports back through a LoadDataListener. When the device is offline or page 1 comes back empty,
 * the shared failedView becomes the adapter's empty view, with text and a button that fit the
 * case. EventBus events about publishing or changing activities trigger a full refresh.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.home.home.adapter.GroupCampaignAdapter;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.version3.common.basics.LazyLoadFragment;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.campaign.activity.CreateActionActivity;
import com.lannotor.eyed.version3.view.campaign.activity.NearCampaignActivity;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 活动管理 --- 发布、参与、收藏
 */
public class CampaignManageFragment extends LazyLoadFragment
                    implements OnLoadmoreListener ,OnRefreshListener
                                ,BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = CampaignManageFragment.class.getSimpleName();
    private RefreshLayout mRefreshLayout;
    private VideoFragmentLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private GroupCampaignAdapter mAdapter;
    /**
     * When true, onLoadmore ends the load-more gesture without sending a request; refreshCampaign
     * sets it back to false.
     */
    private boolean isLoadMore = false;
    private DataLoadFailedView failedView;
    /**
     * Read from the "campaigntype" argument in initData. Value 0 also picks the create-campaign
     * button on the empty view; any other value picks the nearby-campaigns button.
     */
    private int mCampaignType = 0;// 区分 创建 参与 和收藏 三类活动
    /**
     * 1-based page number sent with each request; refreshCampaign resets it to 1 and onLoadmore
     * increments it before requesting.
     */
    private int mCurrent = 1;
    /**
     * Page size: each request asks for 10 items.
     */
    private int mLength = 10;
    /**
     * Loading animation shown in initData and hidden in onFinished once any online request
     * completes.
     */
    private GifImageView gifImageView;


    @Override
    protected View initView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_dynamic_campaign, container, false);
    }

    @Override
    protected void initData() {
        // Registration is needed for onEventMainThread to receive updates, and onDestroy undoes
        // it.
        EventBusUtils.register(this);
        Bundle arguments = getArguments();
        if(arguments != null){
            // Without arguments, or without the key, the fragment falls back to type 0
            // (published).
            mCampaignType = arguments.getInt("campaigntype", 0);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new VideoFragmentLayoutManager(mActivity);
        mLayoutManager.setScrollEnabled(true);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new GroupCampaignAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        gifImageView = (GifImageView)findViewById(R.id.fAlbum_gifView);
        // 失败加载的View
        failedView = new DataLoadFailedView(getActivity());
        failedView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.VISIBLE);
        // Default reload action. It is replaced by the empty-result listener in refreshCampaign or
        // the offline listener in httpGetData once either case occurs.
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCampaign();
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        // The first load takes the same path as pull-to-refresh.
        refreshCampaign();
    }

    /**
     * 创建，收藏、参与--- 列表获取数据
     */
    public void refreshCampaign() {
        // Paging is reset before the request, so the response replaces page 1 and the next
        // load-more asks for page 2.
        mCurrent = 1;
        isLoadMore = false;
        httpGetData(new LoadDataListener<List<CampaignMyData>>() {
            @Override
            public void LoadSucess(List<CampaignMyData> data) {
                mAdapter.setNewData(data);
                // Example: type 1 with no campaigns shows the no-joined-campaigns text and a
                // button that opens NearCampaignActivity, while type 0 shows a button that opens
                // CreateActionActivity.
                if(data.isEmpty()){
                    String content = "";
                    switch (mCampaignType){
                        case 0:// 发布
                            content = getString(R.string.campaign_campaignmanagefragment_no_publish_campaign);
                            break;
                        case 1:// 参与
                            content = getString(R.string.campaign_campaignmanagefragment_no_join_campaign);
                            break;
                        case 2:// 收藏
                            content = getString(R.string.campaign_campaignmanagefragment_no_collect_campaign);
                            break;
                    }
                    failedView.setContentTvTitle(content);

                    String title = mCampaignType==0?getString(R.string.campaign_campaignmanagefragment_publish_campaig):getString(R.string.campaign_campaignmanagefragment_look_campaign);
                    failedView.setReloadBtnText(title,-1);
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setReloadBtnBg(R.drawable.red_circle_round_bg_normal);
                    failedView.setReloadButtonVisibility(true);
                    // Replaces the earlier reload listener, so after an empty result the button
                    // navigates to another screen instead of reloading.
                    failedView.setReloadBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mCampaignType ==0){
                                // 创建活动
                                CreateActionActivity.enterCreateActionActivity(mActivity,"");
                            }else{
                                // 查看附近的活动
                                NearCampaignActivity.start(mActivity);
                            }
                        }
                    });
                }
                // Set on every success; the adapter shows it only while its data is empty.
                mAdapter.setEmptyView(failedView);
            }

            // A failed refresh leaves the list as it was, and onFinished still stops the
            // indicators.
            @Override
            public void LoadFail(Throwable error) {

            }
        });
    }

    /**
     * Only the online branch ever calls the listener. When offline, this method shows the
     * no-network empty view and stops the refresh and load-more indicators itself.
     */
    private void httpGetData(final LoadDataListener<List<CampaignMyData>> listener) {
        if(NetUtils.isNetConnected(mActivity)) {
            HttpCampaignUtils.httpGetMyCampaignListData(mCampaignType, mCurrent, mLength, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {

                    List<CampaignMyData> dataList = new ArrayList<>();
                    LogUtil.i(TAG, "联网获取结果：result=" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        // Only code "0000" is parsed as data. Any other code still passes an empty
                        // list to the listener, so the empty-view logic runs, and then the
                        // server's msg is shown as a toast.
                        if("0000".equals(code)){
                            JSONObject resultData = object.getJSONObject("result");
                            JSONArray activityList = resultData.getJSONArray("activityList");
                            for(int i=0; i<activityList.length(); i++){
                                CampaignMyData data = new CampaignMyData();
                                JSONObject activity = activityList.getJSONObject(i);
                                data.setId(activity.optString("id"));
                                data.setName(activity.optString("title"));
                                // cover holds a relative path, which is appended to a fixed image
                                // host prefix to form the full image address.
                                data.setIv("http://images.example/"+ activity.optString("cover"));
                                // optLong gives 0 for a missing beginTime, which is stored as the
                                // string "0".
                                data.setBeginTime(activity.optLong("beginTime")+"");
                                // endTime uses getLong, so a missing or non-numeric endTime throws
                                // JSONException and drops the whole page.
                                data.setEndTime(activity.getLong("endTime")+"");
                                data.setLocation(activity.optString("address"));
                                data.setState(activity.optString("strSta"));
                                dataList.add(data);
                            }
                            listener.LoadSucess(dataList);
                        } else {
                            listener.LoadSucess(dataList);
                            ToastUtil.showShort(getContext(),object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    listener.LoadFail(ex);
                }

                @Override
                public void onFinished() {
                    if(mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    gifImageView.setVisibility(View.GONE);
                }
            });
        }else{
            // Offline branch: no request is made, and the reload button is rewired back to
            // refreshCampaign.
            failedView.setContentTvTitle(R.string.not_connect_network);
            failedView.setImage(R.drawable.page_icon_nonetwork);
            failedView.setReloadBtnText(getString(R.string.campaign_campaignmanagefragment_reload), R.color.APP_color);
            failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
            failedView.setReloadBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCampaign();
                }
            });
            mAdapter.setEmptyView(failedView);
            if(mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        }
    }

    /**
     *EventBus效果
     * @param event
     */
    public void onEventMainThread(UpdateEvent event) {
        int code = event.getCode();
        // Each of these four codes reloads the list from page 1; any other code is ignored.
        switch (code) {
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY:
            case EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS:
            case EventBusUtils.EventCode.UPDATE_ACTIVITY:
            case EventBusUtils.EventCode.ACTION_DIS_SUCCESSFUL:
                refreshCampaign();
                break;
        }
    }

    /**
     * SmartRefreshLayout加载更多
     * @param refreshLayout
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        if(isLoadMore){
            refreshLayout.finishLoadmore();
            return;
        }
        // The page advances before the request: right after a refresh, mCurrent goes from 1 to 2,
        // so items 11 to 20 are requested.
        mCurrent ++;
        httpGetData(new LoadDataListener<List<CampaignMyData>>() {
            @Override
            public void LoadSucess(List<CampaignMyData> data) {
                // Appends after the existing items; an empty page adds nothing.
                mAdapter.addData(data);
            }

            @Override
            public void LoadFail(Throwable error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistered before the fragment is torn down, so no event reaches a destroyed view.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * SmartRefreshLayout刷新
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 重新刷新列表
        refreshCampaign();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is cast to CampaignMyData because that is the only type httpGetData puts into
        // the adapter; its id and name open the campaign's home screen.
        CampaignMyData campaignMyData = (CampaignMyData) adapter.getItem(position);
        ActionHomeNewActivity.start(mActivity, campaignMyData.getId(), campaignMyData.getName());
    }
}
