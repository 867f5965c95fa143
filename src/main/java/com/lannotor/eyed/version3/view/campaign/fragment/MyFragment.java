/*
 * Shows three collapsible sections of the user's campaigns: ones created, joined and collected
 * (state 0, 1 and 2). onInitUI binds the views, gives each section a RecyclerView with its own
 * adapter and list, and starts loading at state 0. Each successful response fills one list and
 * then requests the next state, so the three requests run one after another rather than in
 * parallel. The data layout appears only after the third succeeds, and any network or request
 * error shows the failure view. Pull-to-refresh, the reload button and event-bus updates each
 * empty all three lists and restart the chain from state 0.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.MyAdapter;
import com.lannotor.eyed.version3.view.campaign.adapter.MyCampaignAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;
import com.lannotor.eyed.version3.view.campaign.entity.MyData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.campaign.view.CustomExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 我的活动页面
 */

public class MyFragment extends BaseFragment implements OnRefreshListener{

    //请求日志标识
    public static final String TAG = "MyFragment";

    private MyCampaignAdapter myAdapter;
    private RefreshLayout mRefreshLayout;
    private ScrollView mDataLayout;
    private GifImageView mLoadingIv;
    private DataLoadFailedView mFaildView;

    private ArrayList<MyData> datas = new ArrayList<>();


    /**
     * Header row, arrow icon, count label, list view and adapter come in three matching sets:
     * create* for state 0, join* for state 1 and focus* for state 2.
     */
    private LinearLayout createGroupLl,joinGroupLl,focusGroupLl;
    private ImageView createGroupImg,joinGroupImg,focusGroupImg;
    private TextView createGroupTxt,joinGroupTxt,focusGroupTxt;
    private RecyclerView createGroupRv,joinGroupRv,focusGroupRv;
    private MyAdapter createGroupItemAdapter,joinGroupItemAdapter,focusGroupItemAdapter;

    /**
     * Made in onInitUI and given to the three adapters. onSuccess appends to them, and every
     * reload clears them first so the next chain of requests does not add the same entries twice.
     */
    private List<CampaignMyData> createList,joinList,focusList;

    /**
     * Each flag records whether the user last left that section expanded. They start false, so a
     * newly loaded section is hidden until its header is tapped. onSuccess reapplies them after
     * each reload.
     */
    private boolean isMineOpen,isJoinOpen,isFocusOpen;

    private int mMyCurrent = 1;//我的活动页码
    private int mJoinCurrent = 1;//我参与的活动页码
    private int mCollectCurrent = 1;//我收藏的活动页码

    private CustomExpandListView listview;

    @Override
    protected int layoutResourceId() {
        return R.layout.layout_fragment_my;
    }

    @Override
    protected void onInitUI() {
        // Paired with the unregister in onDetach. While registered, onEventMainThread receives
        // UpdateEvent posts.
        EventBusUtils.register(this);//注册监听

        createGroupTxt = (TextView) findViewById(R.id.my_group_text);
        focusGroupTxt = (TextView) findViewById(R.id.my_focus_group_text);
        joinGroupTxt = (TextView) findViewById(R.id.my_join_group_text);
        createGroupLl = (LinearLayout) findViewById(R.id.my_group_ll);
        joinGroupLl = (LinearLayout) findViewById(R.id.my_join_group_ll);
        focusGroupLl = (LinearLayout) findViewById(R.id.my_focus_group_ll);

        createGroupImg = (ImageView) findViewById(R.id.my_group_img);
        joinGroupImg = (ImageView) findViewById(R.id.my_join_group_img);
        focusGroupImg = (ImageView) findViewById(R.id.my_focus_group_img);

        createGroupRv = (RecyclerView) findViewById(R.id.my_group_recyclerView);
        joinGroupRv = (RecyclerView) findViewById(R.id.my_join_group_recyclerView);
        focusGroupRv = (RecyclerView) findViewById(R.id.my_focus_group_recyclerView);

        // The lists sit inside the mDataLayout ScrollView, so nested scrolling is turned off and
        // the outer ScrollView handles all scrolling.
        createGroupRv.setNestedScrollingEnabled(false);
        joinGroupRv.setNestedScrollingEnabled(false);
        focusGroupRv.setNestedScrollingEnabled(false);

        createList = new ArrayList<>();
        joinList = new ArrayList<>();
        focusList = new ArrayList<>();

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager canLayoutManager = new LinearLayoutManager(mActivity);
        canLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        createGroupRv.setLayoutManager(canLayoutManager);
        createGroupRv.setHasFixedSize(true);
        // The adapter is built on createList. Later code changes that list and then calls
        // notifyDataSetChanged on this adapter to redraw it.
        createGroupItemAdapter = new MyAdapter(mActivity,createList);
        createGroupRv.setAdapter(createGroupItemAdapter);

        LinearLayoutManager joinCanLayoutManager = new LinearLayoutManager(mActivity);
        joinCanLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        joinGroupRv.setLayoutManager(joinCanLayoutManager);
        joinGroupRv.setHasFixedSize(true);
        joinGroupItemAdapter = new MyAdapter(mActivity,joinList);
        joinGroupRv.setAdapter(joinGroupItemAdapter);

        LinearLayoutManager focusCanLayoutManager = new LinearLayoutManager(mActivity);
        focusCanLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        focusGroupRv.setLayoutManager(focusCanLayoutManager);
        focusGroupRv.setHasFixedSize(true);
        focusGroupItemAdapter = new MyAdapter(mActivity,focusList);
        focusGroupRv.setAdapter(focusGroupItemAdapter);

        isViewPrepared = true;//true已加载
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止内容的纵向偏移
        mRefreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止内容的纵向偏移
        mDataLayout = (ScrollView) findViewById(R.id.data_layout);
        mLoadingIv = (GifImageView) findViewById(R.id.loading_iv);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("暂无活动");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button does the same reset as onRefresh: page counters go back to 1,
                // all three lists are emptied and redrawn, and the chain restarts at state 0.
                mMyCurrent = 1;
                mJoinCurrent = 1;
                mCollectCurrent = 1;
                createList.clear();
                joinList.clear();
                focusList.clear();
                createGroupItemAdapter.notifyDataSetChanged();
                joinGroupItemAdapter.notifyDataSetChanged();
                focusGroupItemAdapter.notifyDataSetChanged();
                httpGetMyCampaignListData(mMyCurrent,0);//默认展示我的活动列表
            }
        });
        // Must run after the three adapters exist, because it sets click listeners on them.
        initEvent();
        // The first load starts only at state 0. States 1 and 2 are requested from inside
        // onSuccess.
        httpGetMyCampaignListData(mMyCurrent,0);//默认展示我的活动列表
    }

    private void initEvent() {
        createGroupItemAdapter.setOnItemClickListener(onMineItemClickListener);
        joinGroupItemAdapter.setOnItemClickListener(onJoinItemClickListener);
        focusGroupItemAdapter.setOnItemClickListener(onFocusItemClickListener);
        createGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current visibility decides the toggle. A visible list is hidden and its icon
                // set to eyed_icon_right. A hidden list is shown and its icon set to
                // eyed_icon_down.
                boolean isOpen = createGroupRv.getVisibility() == View.VISIBLE;
                createGroupImg.setImageResource(isOpen ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                createGroupRv.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                // The flag is read back from the visibility just set, so it always matches what is
                // on screen. It is used to restore that state after the next load.
                isMineOpen = createGroupRv.getVisibility() != View.VISIBLE ? false : true;
            }
        });

        joinGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = joinGroupRv.getVisibility() == View.VISIBLE;
                joinGroupImg.setImageResource(isOpen ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                joinGroupRv.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                isJoinOpen = joinGroupRv.getVisibility() != View.VISIBLE ? false : true;
            }
        });

        focusGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = focusGroupRv.getVisibility() == View.VISIBLE;
                focusGroupImg.setImageResource(isOpen ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                focusGroupRv.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                isFocusOpen = focusGroupRv.getVisibility() != View.VISIBLE ? false : true;
            }
        });
    }

    /**
     * 获取我的活动列表
     * @param index 页码
     * @param state 状态: 0表示我的活动列表;1表示我参与的活动列表;2表示我收藏的活动列表
     */
    private void httpGetMyCampaignListData(int index, final int state) {
        // When offline, no request is sent and the else branch shows the failure view at once.
        if (NetUtils.isNetConnected(mActivity)) {
            // Sends state, then page index, then Integer.MAX_VALUE as the third argument. Each
            // call creates a new listener that captures its own state value.
            HttpCampaignUtils.httpGetMyCampaignListData(state, index, Integer.MAX_VALUE, new OnHttpResultListener<String>() {

                // Belongs to this listener only. It is set just before onSuccess starts the
                // request for the next state, and onFinished reads it to decide whether this
                // request should end the refresh indicator.
                private boolean mChained;//是否已发起下一个请求

                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // Only the "0000" code fills the lists and moves the chain on. Any
                            // other code leaves mChained false, so the chain stops here.
                            if ("0000".equals(code)) {
                                JSONObject resultObject = jsonObject.getJSONObject("result");
                                JSONArray dataArray = resultObject.getJSONArray("activityList");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    CampaignMyData campaignData = new CampaignMyData();
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    // getString and getLong throw JSONException when a field is
                                    // missing, which drops the rest of the response. Entries
                                    // already added stay in the list. The cover uses optString, so
                                    // a missing cover does not stop parsing.
                                    campaignData.setId(dataObject.getString("id"));
                                    campaignData.setName(dataObject.getString("title"));
                                    campaignData.setIv("http://img.example/"+dataObject.optString("cover"));
                                    // The numeric times are turned into strings by appending an
                                    // empty string.
                                    campaignData.setBeginTime(dataObject.getLong("beginTime")+"");
                                    campaignData.setEndTime(dataObject.getLong("endTime")+"");
                                    campaignData.setLocation(dataObject.getString("address"));
                                    campaignData.setState(dataObject.getString("strSta"));

                                    // The state captured by this listener picks the list to fill:
                                    // 0 is created, 1 is joined, 2 is collected.
                                    if (state == 0) {//我的活动列表
                                        createList.add(campaignData);
                                    } else if (state == 1){//我参与的活动列表
                                        joinList.add(campaignData);
                                    } else if (state == 2){//我收藏的活动列表
                                        focusList.add(campaignData);
                                    }
                                }
                                // The count label shows how many entries this one response held,
                                // for example "(3)" for a three-item activityList.
                                if (state == 0) {
                                    createGroupTxt.setText("(" + dataArray.length() +")");
                                    // Reapplies the user's open or closed choice, because a reload
                                    // should not change which sections are expanded.
                                    createGroupRv.setVisibility(isMineOpen ? View.VISIBLE : View.GONE);
                                    createGroupItemAdapter.notifyDataSetChanged();
                                    // Set before the next request starts, so that when this
                                    // listener's onFinished runs it leaves the refresh indicator
                                    // running for the rest of the chain.
                                    mChained = true;
                                    httpGetMyCampaignListData(mJoinCurrent,1);
                                } else if (state == 1){
                                    joinGroupTxt.setText("(" + dataArray.length() +")");
                                    joinGroupRv.setVisibility(isJoinOpen ? View.VISIBLE : View.GONE);
                                    joinGroupItemAdapter.notifyDataSetChanged();
                                    mChained = true;
                                    httpGetMyCampaignListData(mCollectCurrent,2);
                                } else if (state == 2){
                                    focusGroupTxt.setText("(" + dataArray.length() +")");
                                    focusGroupRv.setVisibility(isFocusOpen ? View.VISIBLE : View.GONE);
                                    focusGroupItemAdapter.notifyDataSetChanged();
                                    // Reached only when state 2 succeeds, which happens only after
                                    // states 0 and 1 have also succeeded. Only then is the content
                                    // swapped in for the loading image.
                                    mDataLayout.setVisibility(View.VISIBLE);
                                    mLoadingIv.setVisibility(View.GONE);
                                    mFaildView.setVisibility(View.GONE);
                                }
                            } else if ("0124".equals(jsonObject.getString("code"))) {
                            }
                        } catch (JSONException e) {
                            // A parse failure does not call notifyDataSetChanged and does not set
                            // mChained. The chain stops, and onFinished for this state ends the
                            // refresh.
                            LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // A failure at any state hides the content and shows the reload button.
                    // Sections that loaded earlier in the chain are hidden too.
                    LogUtil.i(TAG, "联网获取结果：error=" + error);
                    mDataLayout.setVisibility(View.GONE);
                    mLoadingIv.setVisibility(View.GONE);
                    mFaildView.setVisibility(View.VISIBLE);
                    mFaildView.setReloadVisibility(true);
                }

                @Override
                public void onFinished() {
                    // The refresh indicator is finished when the last request (state 2)
                    // finishes, or when an earlier request finishes without starting the next one.
                    if ((state == 2 || !mChained) && mRefreshLayout != null) {
                        // Example: if all three states succeed, listeners 0 and 1 have mChained
                        // true and skip this, and listener 2 finishes the indicator. If state 1
                        // gets a non-"0000" code, its mChained stays false and it finishes the
                        // indicator itself.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                }
            });
        } else {
            // The offline branch shows the same failure view as onError. No listener exists here,
            // so the indicator is finished directly.
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            mDataLayout.setVisibility(View.GONE);
            mLoadingIv.setVisibility(View.GONE);
            mFaildView.setVisibility(View.VISIBLE);
            mFaildView.setReloadVisibility(true);
            // Checked for null to match the onFinished path.
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets the page counters and empties each list before notifying its adapter, so the
        // lists are cleared on screen before the first response arrives.
        mMyCurrent = 1;
        mJoinCurrent = 1;
        mCollectCurrent = 1;
        createList.clear();
        joinList.clear();
        focusList.clear();
        createGroupItemAdapter.notifyDataSetChanged();
        joinGroupItemAdapter.notifyDataSetChanged();
        focusGroupItemAdapter.notifyDataSetChanged();
        // Restarts the chain at state 0. The indicator stays active until the onFinished check
        // passes.
        httpGetMyCampaignListData(mMyCurrent,0);
    }

    /**
     * Each section has its own listener because the position must be looked up in that section's
     * list. Only clicks on the root_view id open the campaign home page.
     */
    MyAdapter.OnItemClickListener onMineItemClickListener = new MyAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View v, int position) {

            switch (v.getId()) {
                case R.id.root_view://跳转至活动首页
                    // The size check skips a position that is no longer in the list, for example
                    // after a reload cleared the list while a click was being handled.
                    if (createList != null && createList.size() > position) {
                        ActivityHomeActivity.enterActivityHomeActivity(mActivity,createList.get(position).getId(),createList.get(position).getName());
                    }
                    break;
            }
        }
    };

    MyAdapter.OnItemClickListener onJoinItemClickListener = new MyAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View v, int position) {

            switch (v.getId()) {
                case R.id.root_view://跳转至活动首页
                    if (joinList != null && joinList.size() > position) {
                        ActivityHomeActivity.enterActivityHomeActivity(mActivity,joinList.get(position).getId(),joinList.get(position).getName());
                    }
                    break;
            }
        }
    };

    MyAdapter.OnItemClickListener onFocusItemClickListener = new MyAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View v, int position) {

            switch (v.getId()) {
                case R.id.root_view://跳转至活动首页
                    if (focusList != null && focusList.size() > position) {
                        ActivityHomeActivity.enterActivityHomeActivity(mActivity,focusList.get(position).getId(),focusList.get(position).getName());
                    }
                    break;
            }
        }
    };

    /**
     * 收到活动相关的更新事件后重新加载全部列表
     * @param updateEvent
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Every case handled here does the same thing: clear all three lists, redraw them and
        // restart the chain at state 0. Any other code is ignored.
        switch (updateEvent.getCode()) {
            case 5:
                createList.clear();
                joinList.clear();
                focusList.clear();
                createGroupItemAdapter.notifyDataSetChanged();
                joinGroupItemAdapter.notifyDataSetChanged();
                focusGroupItemAdapter.notifyDataSetChanged();
                // The page counter is passed unchanged here. Unlike onRefresh, this handler does
                // not reset it to 1.
                httpGetMyCampaignListData(mMyCurrent,0);
                break;
            case EventBusUtils.EventCode.LOGOUT:
                createList.clear();
                joinList.clear();
                focusList.clear();
                createGroupItemAdapter.notifyDataSetChanged();
                joinGroupItemAdapter.notifyDataSetChanged();
                focusGroupItemAdapter.notifyDataSetChanged();
                httpGetMyCampaignListData(mMyCurrent,0);
                break;
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY:
                createList.clear();
                joinList.clear();
                focusList.clear();
                createGroupItemAdapter.notifyDataSetChanged();
                joinGroupItemAdapter.notifyDataSetChanged();
                focusGroupItemAdapter.notifyDataSetChanged();
                httpGetMyCampaignListData(mMyCurrent,0);
                break;
            case EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS:
                createList.clear();
                joinList.clear();
                focusList.clear();
                createGroupItemAdapter.notifyDataSetChanged();
                joinGroupItemAdapter.notifyDataSetChanged();
                focusGroupItemAdapter.notifyDataSetChanged();
                httpGetMyCampaignListData(mMyCurrent,0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters in onDetach, which pairs with the register call in onInitUI so events stop
        // reaching a detached fragment.
        EventBusUtils.unregister(this);
    }
}
