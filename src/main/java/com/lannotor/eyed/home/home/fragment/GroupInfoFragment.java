/*
 * Shows a group's information feed in a RecyclerView, loading 10 items per request through xUtils.
 * Paging uses a cursor: a load-more request sends the publish date of the last loaded item, while
 * a first load or refresh sends none. The isLoadMore flag, set by onLoadmore and cleared by
 * refreshInfo, tells the shared callback whether to replace or append to dataList and which of the
 * list, no-data area or failed view to show. Item clicks open ContentDetailActivity with a cover
 * image chosen by content type. The host must be a GroupHomeActivity, which supplies the group id
 * and the ViewPager.
 */
package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.GroupHomeViewPager;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.adapter.GroupInfoAdapter;
import com.lannotor.eyed.home.home.entity.GroupInfoData;
import com.lannotor.eyed.version3.common.basics.LazyLoadFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.droidsonroids.gif.GifImageView;

/**
 * 社群主页社群资讯页面
 */
public class GroupInfoFragment extends LazyLoadFragment implements OnLoadmoreListener {

    private static final String TAG = "GroupInfoFragment";
    private RecyclerView fgi_rv;
    private RefreshLayout refresh_layout;
    /**
     * Backing list given to the adapter at construction and again through refreshData after each
     * non-empty page. It is cleared only when a non-empty first page arrives, so old items stay on
     * screen until they are replaced.
     */
    private List<GroupInfoData.Result> dataList = new ArrayList<>();
    private GroupInfoAdapter adapter;
    private VideoFragmentLayoutManager mLayoutManager;
    /**
     * True while the current request is a load-more. It decides the date parameter and how the
     * response is applied, and onFinished reads it to choose between closing the footer and hiding
     * the GIF.
     */
    private boolean isLoadMore = false;
    /**
     * Cached at the end of initData for the click handler; other methods repeat the cast inline.
     */
    private GroupHomeActivity groupHomeActivity;

    private GifImageView gifImageView;
    private DataLoadFailedView failedView;
    private LinearLayout noDatall;
    private TextView noDataTv;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_info, container, false);
    }

    /**
     * 初始化控件
     */
    private void init() {


        refresh_layout = (RefreshLayout) findViewById(R.id.refresh_layout);
        fgi_rv = (RecyclerView) findViewById(R.id.fragment_video_videowall_lv);

        gifImageView = (GifImageView) findViewById(R.id.fGroupInfo_gifView);
        failedView = (DataLoadFailedView) findViewById(R.id.fGroupInfo_failedView);
        noDatall = (LinearLayout) findViewById(R.id.fGroupInfo_noDatall);
        noDataTv = (TextView) findViewById(R.id.fgi_noDataTv);
    }

    @Override
    protected void initData() {
        // init must run first, because every view used below is looked up there.
        init();

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no items, a touch clears the ViewPager's focus flag; returning false lets
                // the event continue as normal.
                if (dataList == null || dataList.size() == 0) {
                    GroupHomeViewPager viewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    if (viewPager != null) {
                        viewPager.setFocus(false);
                    }
                }
                return false;
            }
        });

        gifImageView.setVisibility(View.VISIBLE);

        fgi_rv.setFocusable(false);
        // Only load-more is wired up; reloading goes through refreshInfo.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadmoreListener(this);
        // The listener passed here is a field initializer, which runs when the fragment is
        // constructed, so it is already set when initData runs.
        adapter = new GroupInfoAdapter(mActivity, dataList, onClickListener);
        mLayoutManager = new VideoFragmentLayoutManager(mActivity);
        fgi_rv.setLayoutManager(mLayoutManager);
        // Puts a 10dp gap in the app background colour between items.
        fgi_rv.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, SystemUtils.dip2px(10), getResources().getColor(R.color.app_bg)));
        fgi_rv.setAdapter(adapter);
        fgi_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no items, ViewPager focus is dropped and layout-manager scrolling is turned
                // off until setLayoutScroll turns it back on. Unlike the root listener, this one
                // assumes the ViewPager is non-null.
                if (dataList.size() == 0) {
                    GroupHomeViewPager viewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    viewPager.setFocus(false);
                    if (mLayoutManager != null) {
                        mLayoutManager.setScrollEnabled(false);
                    }
                }
                return false;
            }
        });

        //重试按钮点击
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                refreshInfo();
            }
        });
        groupHomeActivity = (GroupHomeActivity) mActivity;
    }

    GroupInfoAdapter.onClickListener onClickListener = new GroupInfoAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()) {
                case R.id.fragment_home_home_item_rootView://社群资讯条目跳转

                    // position indexes dataList directly, so it must match the adapter's current
                    // contents.
                    GroupInfoData.Result info = dataList.get(position);
                    String type = "";
                    // The cover sent to the detail page depends on the type. Type "2" uses the
                    // first comma-separated thumbnail, so "a.jpg,b.jpg" gives the base plus
                    // "a.jpg". Type "4" uses a first frame taken from the thumbnail URL. Any other
                    // type sends an empty string.
                    if (info.getContentType().equals("2")) {//图文
                        type = "http://images.app.example/" + info.getThumbnails().split(",")[0];
                    } else if (info.getContentType().equals("4")) {//视频
                        type = ImageUtil.getFirstFrame("http://images.app.example/" + info.getThumbnails());
                    }
                    // Passes the full content URL, the content id, "2", the group id from the
                    // cached activity, the title and the chosen cover.
                    ContentDetailActivity.enterContentDetailActivity(mActivity, "http://images.app.example/" + info.getContentPath(),
                            info.getContentId(), "2", groupHomeActivity.getGroupId(), info.getTitle(), type);
                    break;
            }
        }
    };

    @Override
    protected void lazyLoadData() {
        getData();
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

    public void refreshInfo(){
        // Clearing the flag makes the next request send no date cursor and replace the list. The
        // old items stay until a non-empty response arrives.
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The flag is set before the request so that getData sends the last item's date as the
        // cursor.
        isLoadMore = true;
        getData();
    }

    /**
     * 获取社群资讯数据
     */
    private void getData() {
        RequestParams requestParams = new RequestParams("https://api.app.example/v3/gp/listGpInformation");
        requestParams.addParameter("userId", MyApplication.getInstance().getUserID());
        requestParams.addParameter("deviceId", MyApplication.getInstance().getDeviceID());
        requestParams.addParameter("gpId", ((GroupHomeActivity) mActivity).getGroupId());
        // Cursor paging: on a load-more with items present, the last item's publish date is sent;
        // on a first load, a refresh or an empty list, null is passed instead.
        requestParams.addParameter("date", (isLoadMore && !dataList.isEmpty()) ? dataList.get(dataList.size() - 1).getPublishDate() : null);
        requestParams.addParameter("length", 10);

        LogUtil.i(TAG, "社群资讯入参--->" + requestParams.toString());
        // The token is added after the log call, so it is left out of the logged parameters.
        requestParams.addParameter("token", MyApplication.getInstance().getToken());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "社群资讯返回的数据:" + s);
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            // Once the code check passes, the whole response is parsed a second
                            // time into GroupInfoData.
                            GroupInfoData infoData = GsonUtil.jsonToBean(s, GroupInfoData.class);
                            List<GroupInfoData.Result> temp = infoData.getResult();
                            // A non-empty first page replaces the list, shows the RecyclerView and
                            // re-enables load-more. A non-empty later page is appended.
                            if (temp.size() > 0) {
                                if (!isLoadMore) {
                                    failedView.setVisibility(View.GONE);
                                    fgi_rv.setVisibility(View.VISIBLE);
                                    noDatall.setVisibility(View.GONE);
                                    dataList.clear();
                                    refresh_layout.setLoadmoreFinished(false);
                                }
                                dataList.addAll(infoData.getResult());
                                adapter.refreshData(dataList);
                            } else {
                                // An empty load-more page marks the end, so the footer stops
                                // offering more. An empty first page shows the no-data text
                                // instead.
                                if (isLoadMore) {
                                    refresh_layout.setLoadmoreFinished(true);
                                } else {
                                    failedView.setVisibility(View.GONE);
                                    fgi_rv.setVisibility(View.GONE);
                                    noDatall.setVisibility(View.VISIBLE);
                                    noDataTv.setText("暂无资讯内容");
                                }
                            }
                        } else if (code.equals("0136")) {
                            // This code switches to the no-data area with the permission message
                            // whether or not the request was a load-more.
                            failedView.setVisibility(View.GONE);
                            fgi_rv.setVisibility(View.GONE);
                            noDatall.setVisibility(View.VISIBLE);
                            noDataTv.setText("非群成员没有权限查看");
                        } else {
                            // Other codes show the server's msg as a toast. The failed view
                            // replaces the content only on a first load, so a failed load-more
                            // keeps the items already loaded.
                            ToastUtil.showShort(mActivity, json.getString("msg"));
                            if (!isLoadMore) {
                                failedView.setVisibility(View.VISIBLE);
                                fgi_rv.setVisibility(View.GONE);
                                noDatall.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure only prints the stack trace, and every view keeps its
                        // current visibility.
                        e.printStackTrace();
                    }
                } else {
                    if (!isLoadMore) {
                        failedView.setVisibility(View.VISIBLE);
                        fgi_rv.setVisibility(View.GONE);
                        noDatall.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.i(TAG, "throwable:" + throwable);
                if (!isLoadMore) {
                    failedView.setVisibility(View.VISIBLE);
                    fgi_rv.setVisibility(View.GONE);
                    noDatall.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // The flag is read when the request completes, so it reflects whichever of
                // onLoadmore or refreshInfo ran last.
                if (isLoadMore) {
                    refresh_layout.finishLoadmore();
                } else {
                    gifImageView.setVisibility(View.GONE);
                }
            }
        });
    }
}
