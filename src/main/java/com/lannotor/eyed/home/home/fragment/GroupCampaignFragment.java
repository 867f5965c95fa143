/*
 * Shows a group's campaigns in a paged RecyclerView inside the group home ViewPager, fetching one
 * page at a time through HttpGroupUtils. initData wires the views and touch handling, lazyLoadData
 * starts the first fetch, onLoadmore advances the page counter `current` and fetches again, and
 * refreshCampaign resets to page 1. Each response is parsed into CampaignMyData and appended to
 * the shared mList, which the adapter reads directly, so the adapter is created once and
 * afterwards only notified. setLayoutVisibility switches between the list and the failed or empty
 * view, and steps `current` back when a later page fails. The host must be a GroupHomeActivity,
 * since it is cast to one for the group id, the ViewPager and setCampaignHide.
 */
package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.GroupHomeViewPager;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.adapter.GroupCampaignAdapter;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.version3.common.basics.LazyLoadFragment;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 群主页——活动页
 */
public class GroupCampaignFragment extends LazyLoadFragment implements OnLoadmoreListener {

    private static final String TAG = "GroupCampaignFragment";
    /**
     * Shared backing list: the adapter holds this same instance, so appending here and calling
     * notifyDataSetChanged updates the screen, and refreshCampaign clears it in place.
     */
    private List<CampaignMyData> mList;
    private RecyclerView mRecyclerView;
    private GroupCampaignAdapter mAdapter;
    private String mGpId;
    private VideoFragmentLayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    /**
     * Set once a page returns fewer than 10 items; while it is true, onLoadmore only closes the
     * footer and sends no request. Only refreshCampaign resets it.
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page number sent with each request. It is incremented before a load-more request and
     * decremented when that request fails, so the next attempt asks for the same page again.
     */
    private int current = 1;

    private GifImageView gifImageView;
    private DataLoadFailedView failedView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_campaign, container, false);
    }

    @Override
    protected void initData() {
        // The group id is read once here and used by every request, so initData must run before
        // lazyLoadData.
        mGpId = ((GroupHomeActivity) mActivity).getGroupId();
        // While no items are loaded, a touch on the root view clears the ViewPager's focus flag;
        // returning false lets the event continue as normal.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mList is only assigned further down, after this listener is registered, hence
                // the null check.
                if (mList == null || (mList != null && mList.size() == 0)) {
                    GroupHomeViewPager viewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    if (viewPager != null) {
                        viewPager.setFocus(false);
                    }
                }
                return false;
            }
        });
        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new VideoFragmentLayoutManager(mActivity);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Only load-more is used. Pull-to-refresh is off, and reloading goes through
        // refreshCampaign.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);// 加载时禁止操作内容
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Unlike the root listener, this one assumes mList and the ViewPager are non-null.
                // With an empty list it also turns off layout-manager scrolling until
                // setLayoutScroll turns it back on.
                if (mList.size() == 0) {
                    GroupHomeViewPager viewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    viewPager.setFocus(false);
                    if (mLayoutManager != null) {
                        mLayoutManager.setScrollEnabled(false);
                    }
                }
                return false;
            }
        });

        gifImageView = (GifImageView) findViewById(R.id.fAlbum_gifView);
        failedView = (DataLoadFailedView) findViewById(R.id.fAlbum_failedView);
        failedView.setContentTvTitle("暂无活动");

        // The loading GIF stays visible until the first request reaches onFinished.
        gifImageView.setVisibility(View.VISIBLE);
        //重试按钮点击
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                refreshCampaign();
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        httpGetData();
    }

    /**
     * 设置ViewPager子页面的滑动状态
     *
     * @param isScroll 是否可以滑动
     */
    public void setLayoutScroll(boolean isScroll) {
        // The null check covers calls made before initData has created the layout manager.
        if (mLayoutManager != null) {
            mLayoutManager.setScrollEnabled(isScroll);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshCampaign() {
        // Resetting to page 1 makes the empty-result and "0124" branches treat the next response
        // as the first page.
        current = 1;
        isLoadMore = false;
        // The list is cleared before the request, but the adapter is not notified until the
        // response arrives.
        mList.clear();
        httpGetData();
    }

    private void httpGetData() {
        if (NetUtils.isNetConnected(mActivity)) {
            // Requests page `current` with a page size of 10. The same 10 is the threshold below
            // which isLoadMore is set.
            HttpGroupUtils.httpGetCampaignListData(current, 10, mGpId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // getString throws JSONException when "code" is absent, which lands in
                            // the catch and shows the failed view with the reload button.
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                JSONArray arr = json.getJSONArray("result");
                                for (int i = 0; i < arr.length(); i++) {
                                    CampaignMyData campaignMyData = new CampaignMyData();
                                    JSONObject campaignObj = arr.getJSONObject(i);
                                    campaignMyData.setId(campaignObj.optString("id"));
                                    campaignMyData.setName(campaignObj.optString("title"));
                                    // The cover field is a relative path, so it is prefixed with
                                    // the image host base.
                                    campaignMyData.setIv("http://images.app.example/" + campaignObj.optString("cover"));
                                    // optLong gives 0 when beginTime is absent. endTime uses
                                    // getLong, so a missing endTime throws, and parsing of the
                                    // rest of the page stops with the items added so far left in
                                    // mList.
                                    campaignMyData.setBeginTime(campaignObj.optLong("beginTime") + "");
                                    campaignMyData.setEndTime(campaignObj.getLong("endTime") + "");
                                    // Province, city and address are joined with spaces, and
                                    // missing parts become empty strings: with only a city "X",
                                    // the result is " X ".
                                    campaignMyData.setLocation(campaignObj.optString("province") + " "
                                            + campaignObj.optString("city") + " "
                                            + campaignObj.optString("address"));
                                    campaignMyData.setState(campaignObj.optString("strSta"));

                                    mList.add(campaignMyData);
                                }

                                // The adapter is built on the first success and bound to mList;
                                // later pages only need notifyDataSetChanged.
                                if (mAdapter == null) {
                                    mAdapter = new GroupCampaignAdapter(mActivity, mList);

                                    mAdapter.setOnItemClickListener(new GroupCampaignAdapter.OnItemClickListener() {
                                        @Override
                                        public void OnItemClick(View v, int position) {
                                            switch (v.getId()) {
                                                case R.id.root_view:
                                                    // The bounds check covers a click that arrives after
                                                    // refreshCampaign has cleared mList.
                                                    if (mList != null && mList.size() > position) {
                                                        CampaignMyData data = mList.get(position);
                                                        ActivityHomeActivity.enterActivityHomeActivity(mActivity, data.getId(), data.getName());
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }

                                        }
                                    });
                                    mRecyclerView.setAdapter(mAdapter);
                                }

                                mAdapter.notifyDataSetChanged();

                                // Only an empty first page counts as "no campaigns". It shows the
                                // failed view without reload and calls setCampaignHide; an empty
                                // later page keeps the list visible.
                                if (current == 1 && arr.length() == 0) { //暂无数据
                                    setLayoutVisibility(false, false);
                                    ((GroupHomeActivity) mActivity).setCampaignHide(true);
                                } else {
                                    setLayoutVisibility(true, false);
                                }

                                // A short page marks the end of the data. For example, 7 items on
                                // page 3 means the next onLoadmore does nothing.
                                if (arr.length() < 10) {
                                    isLoadMore = true;
                                }
                            } else if ("0124".equals(json.getString("code"))) {
                                // For this code only page 1 changes the layout; on later pages the
                                // list is left as it is.
                                if (current == 1) {
                                    setLayoutVisibility(false, false);
                                    ((GroupHomeActivity) mActivity).setCampaignHide(true);
                                }
                            } else {
                                // Any other code shows the reload view only if nothing has loaded
                                // yet. If items are already shown, the failure changes nothing on
                                // screen.
                                if (mList.size() == 0) {
                                    setLayoutVisibility(false, true);
                                }
                            }
                        } catch (JSONException e) {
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
                    // With an empty list the failed view appears. If items are already shown, a
                    // failed later page is rolled back so that the next onLoadmore retries it.
                    if (mList.size() == 0) {
                        setLayoutVisibility(false, true); //请求失败
                    } else if (current > 1) {
                        current--;
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after both success and failure, so the load-more footer is always
                    // closed and the GIF always hidden once a request ends.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    gifImageView.setVisibility(View.GONE);
                }
            });
        } else {
            // With no connection no request is sent and onFinished never runs, so the GIF and any
            // open load-more footer stay as they were.
            setLayoutVisibility(false, true); //暂无网络
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Here isLoadMore means there are no more pages. The request is skipped and the footer is
        // simply closed.
        if (isLoadMore) {
            refreshlayout.finishLoadmore();
        } else {
            current++;
            httpGetData();
        }
    }

    /**
     * 设置内容显示或者失败页面的显示与隐藏
     *
     * @param isContent        true显示内容 false显示失败页面
     * @param isShowReloadView true显示重试按钮 false隐藏重试按钮
     */
    private void setLayoutVisibility(boolean isContent, boolean isShowReloadView) {
        // The list and the failed view are never shown together. The reload flag also picks the
        // image: the network icon when reload is offered, the campaign icon otherwise.
        mRecyclerView.setVisibility(isContent ? View.VISIBLE : View.GONE);
        failedView.setVisibility(isContent ? View.GONE : View.VISIBLE);
        failedView.setReloadVisibility(isShowReloadView);
        failedView.setImage(isShowReloadView ? R.drawable.icon_network_not : R.drawable.page_icon_acti);
        // A reloadable failure on a later page undoes the page increment from onLoadmore, so a
        // retry requests the same page.
        if (!isContent && isShowReloadView && current > 1) {
            current--;
        }
    }


}
