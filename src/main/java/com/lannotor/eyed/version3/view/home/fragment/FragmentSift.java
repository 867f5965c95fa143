/*
 * Shows a pull-to-refresh list of featured content that is first filled from the local database
 * cache and then from paged server requests, with new rows prepended on refresh and appended on
 * load-more. The cache is looked up by user id, or by device id when no user is logged in. Once
 * per calendar day a group-recommendation list is fetched and a placeholder row of content type
 * "5" is put at the top of the list. The fields list and recommend_list are the adapter's backing
 * lists and are changed in place, each change followed by an adapter notify. The page counter is
 * reset on refresh, raised before each request and lowered on error. EventBus events keep like,
 * comment and group-state values in step with other screens, and scroll state changes are
 * broadcast as events.
 */
package com.lannotor.eyed.version3.view.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.FastScrollManger;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayGroupActivity;
import com.lannotor.eyed.version3.view.home.adapter.FragmentSiftAdapter;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;
import com.lannotor.eyed.version3.view.home.model.ContentDataParse;
import com.lannotor.eyed.version3.view.home.model.HomeContentDB;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.lannotor.eyed.version3.view.home.view.NotInterestedPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * 精选Fragment
 */

public class FragmentSift extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    private static String TAG = "FragmentSift";

    /**
     * Loading animation shown from onInitUI until showFailedView hides it.
     */
    @BindView(R.id.fragment_home_sift_loading_gif)
    protected GifImageView gifView;

    @BindView(R.id.fragment_home_sift_failed_view)
    protected DataLoadFailedView dataLoadFailedView;

    @BindView(R.id.fragment_home_sift_recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.fragment_home_sift_refresh_layout)
    protected SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.info_alert)
    TextView info_alert;

    /**
     * Built once in onInitUI over the same list instances kept in the fields below.
     */
    private FragmentSiftAdapter adapter;
    /**
     * Rows shown by the adapter; cached rows, prepended refresh rows, appended load-more rows and
     * the type "5" placeholder all live here.
     */
    private List<HomeContentData> list;
    /**
     * Recommended groups bound to the type "5" placeholder row; cleared by the daily check before
     * it is fetched again.
     */
    private List<HomePebbleData> recommend_list;
    /**
     * Last requested page. httpGetSiftContent raises it before each request, so a refresh (page
     * reset to 0) asks for page 1 and each load-more asks for the next page.
     */
    private int page = 0;
    /**
     * Handle of the latest content request, cancelled in onStop.
     */
    private Callback.Cancelable http;
    /**
     * Handle of the latest group-recommendation request.
     */
    private Callback.Cancelable recommend_http;
    /**
     * Popup that is currently open, if any; onStop dismisses it.
     */
    private NotInterestedPopupWindow window;
    /**
     * Number of rows left in the last non-empty response after duplicates were removed; shown in
     * info_alert when a refresh finishes.
     */
    private int newNum;
    /**
     * Becomes true on the first drag of the list.
     */
    private boolean hasRecyclerViewScrolled;

    // 权限申请自定义码
    private static int PERMISSION_REQUEST_CAMERA_CODE = 22;
    //短视频播放源控制
    private HomeContentData hcd;
    //获取当前屏幕可见item的数量
    private int mVisibleCount;
    //短视频集合
    private ArrayList<HomeContentData> mVideoList;
    //短视频集合中视频的位置
    private int mVideoPosition;

    /**
     * 设置布局id
     */
    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_home_sift;
    }

    /**
     * Sets up views in a fixed order: loading state, adapter over the shared lists, layout manager
     * and a one-time visible-count measurement, listeners, cache load, and one second later the
     * daily recommendation check.
     */
    @Override
    protected void onInitUI(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        showLoadingView(true);
        dataLoadFailedView.setReloadBtnClickListener(reload);

        list = new ArrayList<>();
        recommend_list = new ArrayList<>();
        // The adapter keeps these list objects, so the fields must be changed in place and never
        // reassigned.
        adapter = new FragmentSiftAdapter(mActivity, list, recommend_list, clickListener);

        //确定屏幕的可见区域 item 的数量
        mRecyclerView.setLayoutManager(new FastScrollManger(mActivity, LinearLayoutManager.VERTICAL, false));
        // Runs after the first layout pass and removes itself straight away, so mVisibleCount is
        // measured only once.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // For example, with rows 0 to 4 on screen the count is 4 - 0 + 1 = 5; the
                // SELECTED_CLICK event uses it to jump close to the top before scrolling smoothly.
                mVisibleCount = linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1;
            }
        });

        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, 1,
                1, getResources().getColor(R.color.view_line_color)));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Both flags keep the list usable while a load or refresh is running.
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作

        // Runs synchronously, so list holds the cached rows before the delayed daily check below
        // reads index 0.
        getCacheData();

        // The daily check runs on the main thread one second after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isTodayFirstLogin();
            }
        },1000);
    }

    @Override
    protected void onFragmentCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; onEvent receives the updates.
        EventBusUtils.register(this);
    }

    /**
     * 获取本地缓存数据
     */
    private void getCacheData() {
        // Reads cached rows of type 2 for the current user, or for the device when no user id is
        // set.
        HomeContentDB db = HomeContentDB.getInstance();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        List<HomeContentData> hList;

        if (!TextUtils.isEmpty(userId)) {
            hList = db.queryAllByType(2, userId);
        } else {
            hList = db.queryAllByType(2, deviceId);
        }

        // When there are cached rows, they are shown at once and no network refresh starts here.
        if (hList != null && hList.size() > 0) {
            list.addAll(hList);
            boolean isPebble = false;
            int position = -1;
            // The loop records the index of the last type "5" row, but only when an earlier one
            // exists. For example, with placeholders at 0 and 7 it removes row 7; with
            // placeholders at 0, 3 and 7 it removes only row 7.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getContentType() != null && list.get(i).getContentType().equals("5")) {
                    if (isPebble) {
                        position = i;
                    }
                    isPebble = true;
                }
            }

            if (position != -1) {
                list.remove(position);
            }
            adapter.notifyDataSetChanged();
            showFailedView(false);
        } else {
            // With an empty cache, autoRefresh leads to onRefresh, which starts the first network
            // request.
            mRefreshLayout.autoRefresh();
        }

        // The no-network view is shown only when the device is offline and nothing was cached.
        boolean show = !NetUtils.isNetConnected(mActivity) && (list == null || list.size() == 0);
        showFailedViewNoNet(show);
    }

    /**
     * Shared by refresh, load-more and the reload button; it asks for the next page, and the "new
     * items" banner is hidden 2.5 s after the request starts.
     */
    protected void getData() {
        if (NetUtils.isNetConnected(mActivity)) {
            httpGetSiftContent();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null check covers the view being gone by the time the delayed task runs.
                    if (info_alert != null) info_alert.setVisibility(View.GONE);
                }
            },2500);
        } else {
            ToastUtil.showShort(mActivity, "网络异常");
        }
    }

    /**
     * 获取手机相机权限
     * @return 是否已获得权限
     */
    private boolean getPermission() {
        // The runtime check runs only above API 22. If any of the three permissions is missing,
        // all three are requested and false is returned; the tapped video is then opened from
        // onRequestPermissionsResult using the saved hcd, mVideoList and mVideoPosition.
        boolean permition = false;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};

            if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mActivity, permissions[1]) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mActivity, permissions[2]) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(permissions, PERMISSION_REQUEST_CAMERA_CODE);
            } else {
                permition = true;
            }

        } else {
            // Below API 23 permissions are granted at install time, so the check is skipped.
            permition = true;
        }
        return permition;
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // When offline, the footer is finished at once so it does not keep spinning.
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishLoadmore();
            return;
        }

        getData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishRefresh();
            return;
        }

        // Resetting to 0 makes httpGetSiftContent request page 1, which makes the response handler
        // take the prepend branch.
        page = 0;
        getData();
    }

    /**
     * 获取精选内容
     */
    private void httpGetSiftContent() {
        // For example, after a refresh page is 1; the next load-more sets it to 2, and since page
        // > 1 the response is appended.
        page++;
        http = HomeModel.httpGetSiftContent(page, 20, httpResult);
    }

    /**
     * Broadcasts UpdateEvent code 69 while the list is dragged or settling and code 70 when it
     * stops, so other subscribers can react to list motion.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (!hasRecyclerViewScrolled) {
                        hasRecyclerViewScrolled = true;
                    }
                    EventBusUtils.sendEvent(new UpdateEvent(69));
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    EventBusUtils.sendEvent(new UpdateEvent(70));
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    EventBusUtils.sendEvent(new UpdateEvent(69));
                    break;
            }
        }
    };

    /**
     * The position passed in is an index into list; each case reads the row it needs from there.
     */
    FragmentSiftAdapter.onClickListener clickListener = new FragmentSiftAdapter.onClickListener() {
        @Override
        public void onClick(View v, final int position) {
            switch (v.getId()) {
                case R.id.fragment_home_home_item_photo://进入群首页
                    GroupHomeActivity.enterGroupHomeActivity(mActivity, list.get(position).getGpId());
                    break;

                case R.id.fragment_home_home_item_circle_photo://进入个人首页
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
                    break;

                // Source flag "1" opens the author's page and "2" opens the group's page; any
                // other value does nothing.
                case R.id.fragment_home_home_item_name:
                    String flag = list.get(position).getSourceFlag();
                    if ("1".equals(flag)) {
                        PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
                    } else if ("2".equals(flag)) {
                        GroupHomeActivity.enterGroupHomeActivity(getContext(), list.get(position).getGpId());
                    }
                    break;

                case R.id.fragment_home_home_item_delete://删除
                    // The popup type depends on where the tapped icon is. For example, on a 1920
                    // px tall screen the limit is 1280; an icon at y = 1500 gives type 2, one at y
                    // = 600 gives type 1.
                    int mHeight = DensityUtil.getScreenHeight() * 2 / 3;//获取屏幕高度的2/3
                    int[] location = new int[2];//初始化一个长度为2的数组
                    v.getLocationOnScreen(location);
                    //获取在整个屏幕内的绝对坐标，注意这个值是要从屏幕顶端算起，也就是包括了通知栏的高度
                    int y = location[1];
                    int type = 1;
                    if (y > mHeight) {
                        type = 2;
                    }
                    window = new NotInterestedPopupWindow(mActivity, type);
                    window.setOnNotInterestedClick(new NotInterestedPopupWindow.OnNotInterestedClick() {
                        @Override
                        public void onNotInterestedClick() {
                            // The current time in milliseconds is sent as a string together with
                            // the content id and trace id.
                            String sendTime = System.currentTimeMillis() + "";
                            HomeModel.httpUninterested(mActivity, list.get(position).getContentId(),
                                    "content", "dislike", sendTime, 0, "", list.get(position).getTraceId(), disLikeListener);
                            // The row is removed locally right away; the server's answer in
                            // disLikeListener does not change the list.
                            list.remove(position);
                            // The removed row is notified so the rows below shift with
                            // animation. The full refresh 400 ms later
                            // rebinds rows so their stored positions match the list again.
                            adapter.notifyItemRemoved(position);
                            //延迟刷新列表
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            }, 400);
                        }
                    });
                    window.showPopupWindow(v);
                    break;

                // The tapped row is kept in hcd so the video can still be opened after a
                // permission prompt.
                case R.id.fragment_home_home_item_rootView://进入内容详情页面
                    HomeContentData data = list.get(position);
                    hcd = list.get(position);
                    String sourceFlag = data.getSourceFlag();
                    String contentType = data.getContentType();
                    String authorId = "";

                    // For videos (type "4"), mVideoList is rebuilt from every video row in list
                    // order, and mVideoPosition is the tapped row's index within it. For example,
                    // with types [1,4,3,4,4] and a tap on index 3, the video list holds rows 1, 3
                    // and 4, and the position is 1.
                    if ("4".equals(contentType)) {

                        if (mVideoList == null) {
                            mVideoList = new ArrayList<>();
                        } else {
                            mVideoList.clear();
                        }

                        mVideoPosition = 0;
                        int tempCount = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getContentType().equals("4")) {
                                tempCount++;
                                mVideoList.add(list.get(i));
                                // Rows are matched by content id; if that id appears more than
                                // once, the last match sets the position.
                                if (list.get(i).getContentId().equals(hcd.getContentId())) {
                                    mVideoPosition = tempCount;
                                }
                            }
                        }

                        // When permission is missing, the request runs and playback resumes in
                        // onRequestPermissionsResult instead.
                        if (getPermission()) {
                            LogUtil.i(TAG,"要传入的视频数据："+data.getVideo());
                            VideoPlayGroupActivity.enterActivityGroup(mActivity,mVideoPosition,data,mVideoList,1);
                        }

                    } else {
                        // The author id passed to the detail page is the user id for source flag
                        // "1", the group id for "2", and empty otherwise.
                        if ("1".equals(sourceFlag)) {
                            authorId = data.getUserId();
                        } else if ("2".equals(sourceFlag)) {
                            authorId = data.getGpId();
                        }
                        // The type "5" placeholder row opens no detail page.
                        if (!"5".equals(data.getContentType())) {
                            ContentDetailActivity.enterContentDetailActivity(mActivity,data.getContentPath(),data.getContentId(),sourceFlag,authorId,data.getTitle(),data.getThumbUrl());
                        }
                    }

                    // One second after opening the target, the visible row's view count and title
                    // colour are updated.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setViewCount(position);
                        }
                    }, 1000);
                    // The view is recorded for every tapped row, including videos and the
                    // placeholder.
                    UserBehaviorUtils.recordViewShow(data.getContentId(), data.getTraceId(), 2);
                    break;

                // Tapping the "last viewed" marker row refreshes the list and scrolls back to the
                // top.
                case R.id.last_view:
                    //点击刷新
                    ToastUtil.showShort(mActivity, "点击刷新");
                    mRefreshLayout.autoRefresh();
                    mRecyclerView.smoothScrollToPosition(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by the reload button of the no-network view; it calls getData directly, so page goes up
     * from its current value.
     */
    View.OnClickListener reload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getData();
        }
    };

    /**
     * Handles both refresh and load-more responses. The code "0000" means success, "0124" is
     * ignored, and "1401" opens the login screen.
     */
    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取精选数据：result=" + result);

            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        List<HomeContentData> data = ContentDataParse.parseContentData(array, 2);

                        if (data != null && data.size() > 0) {

                            // Removes duplicates: for each existing row that is not type "5", the
                            // first incoming row with the same content id is dropped. For example,
                            // existing ids A, B with incoming A, C, B leaves only C.
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    HomeContentData hcd = list.get(i);
                                    if (!"5".equals(hcd.getContentType())) {
                                        for (int j = 0; j < data.size(); j++) {
                                            HomeContentData hd = data.get(j);
                                            if (hcd.getContentId().equals(hd.getContentId())) {
                                                data.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Taken after duplicate removal, so the banner counts only rows the
                            // user has not seen.
                            newNum = data.size();

                            // A page above 1 means load-more, so the rows are appended.
                            if (page > 1) {
                                //加载更多
                                list.addAll(data);
                            } else {
                                //刷新
                                boolean firstLoad = list.size() == 0;
                                // Moves the "last viewed" marker. The row at the stored index
                                // loses its flag, the new rows are prepended, and the row just
                                // below them (the old top row) gets the flag. For example, 3 new
                                // rows on top of 20 old ones flag index 3 and store 3 for the next
                                // refresh. On the first load, 0 is stored instead and no row is
                                // flagged.
                                if (data.size() > 0) {
                                    int position = 0;
                                    if (!firstLoad) {
                                        position = (int) SharedPreferencesUtil.getInstance().get(mActivity, "last_time_review", 0);
                                        (list.get(position)).setShowLastView(false);
                                    } else {
                                        SharedPreferencesUtil.getInstance().put(mActivity, "last_time_review", 0);
                                    }
                                    list.addAll(0, data);

                                    if (!firstLoad) {
                                        (list.get(data.size())).setShowLastView(true);
                                        SharedPreferencesUtil.getInstance().put(mActivity, "last_time_review", data.size());
                                    }
                                    adapter.resetScrolls(data.size());
                                } else {
                                    info_alert.setVisibility(View.GONE);
                                    int position = (int) SharedPreferencesUtil.getInstance().get(mActivity, "last_time_review", 0);
                                    (list.get(position)).setShowLastView(false);
                                }
                            }
                            // One full refresh covers both the append and the prepend paths.
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("0124".equals(code)) {
                    } else if ("1401".equals(code)) {
                        ToastUtil.showShort(mActivity, "请重新登录");
                        Intent intent = new Intent(mActivity, UserLoginActivity.class);
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable error) {
            // Lowering the page lets the next attempt ask for the same page again. For example, a
            // failed load-more of page 3 puts page back to 2, so the retry asks for 3.
            LogUtil.e(TAG, "获取精选数据错误：error=" + error.toString());
            if (page > 0) {
                page--;
            }
        }

        // Shows the empty view when list is empty and the list otherwise, ends whichever spinner
        // is active, and after a refresh shows the new-row count if it is above zero.
        @Override
        public void onFinished() {
            if (list == null || list.size() == 0) {
                showFailedView(true);
            } else {
                if (list != null && list.size() > 0) {
                    showFailedView(false);
                }
            }

            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
                if (newNum > 0) {
                    info_alert.setVisibility(View.VISIBLE);
                    info_alert.setText("已经为你推荐了" + newNum + "条内容");
                }
            }
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
        }
    };

    /**
     * 获取群推荐列表
     */
    private void httpGetGroupRecommendList() {
        // Started only from the daily check in isTodayFirstLogin.
        recommend_http = HomeModel.httpgetGroupRecommendList(1, 50, recommendHttp);
    }

    /**
     * 精选内容关注群的列表
     */
    OnHttpResultListener<String> recommendHttp = new OnHttpResultListener<String>() {
        // On success, the groups are added to recommend_list and a placeholder row built by
        // ContentDataParse.parse(2) is put at index 0 of list so the adapter can show them.
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "精选内容关注群的列表：result=" + result);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        List<HomePebbleData> data = ContentDataParse.parserecommendData(array, 2);

                        if (data != null && data.size() > 0) {
                            recommend_list.addAll(data);
                            HomeContentData hcd = ContentDataParse.parse(2);
                            list.add(0, hcd);
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("0124".equals(code)) {
                    } else if ("1401".equals(code)) {
                        ToastUtil.showShort(mActivity, "请重新登录");
                        Intent intent = new Intent(mActivity, UserLoginActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "获取精选内容关注群的列表错误：error=" + error.toString());
        }

        // Same view and spinner handling as the content request, without the count banner.
        @Override
        public void onFinished() {
            if (list == null || list.size() == 0) {
                showFailedView(true);
            } else {
                if (list != null && list.size() > 0) {
                    showFailedView(false);
                }
            }

            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
        }
    };

    /**
     * 标记不感兴趣
     */
    OnHttpResultListener<String> disLikeListener = new OnHttpResultListener<String>() {
        // The response is only logged; the row was already removed when the popup was clicked.
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "不感兴趣：result=" + result);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {//成功
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "不感兴趣错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Shows the empty view if removing rows left the list empty.
            if (list == null || list.size() == 0) {
                showFailedView(true);
            }
        }
    };

    /**
     * Works only while the row is on screen; if findViewByPosition returns null, neither the view
     * nor the model changes.
     */
    private void setViewCount(int position) {
        if (mRecyclerView != null) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            View view = layoutManager.findViewByPosition(position);

            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.fragment_home_home_item_browse_number);
                TextView tvTitle = (TextView) view.findViewById(R.id.fragment_home_home_item_content_name);
                if (textView != null) {
                    // The shown count must be plain digits; for example "12" becomes "13" in both
                    // the view and the row's data.
                    int count = Integer.parseInt(textView.getText().toString());
                    textView.setText((count + 1) + "");
                    list.get(position).setViewCount((count + 1) + "");
                }
                if (tvTitle != null) {
                    // Greys the title and marks the row as checked so the adapter keeps it grey
                    // when the row is bound again.
                    tvTitle.setTextColor(getResources().getColor(R.color.looked_title_color));
                    list.get(position).setCheck(true);
                }
            }
        }
    }

    /**
     * 显示或隐藏Loading
     */
    private void showLoadingView(boolean b) {
        // Loading and list are shown in turn; the failed view is always hidden here.
        gifView.setVisibility(b ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败View
     */
    private void showFailedView(boolean b) {
        // Empty-content state without a reload button; passing false shows the list instead.
        gifView.setVisibility(View.GONE);
        dataLoadFailedView.setReloadVisibility(false);
        dataLoadFailedView.setImage(R.drawable.page_icon_collection);
        dataLoadFailedView.setContentTvTitle("暂无内容");
        mRecyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示无网络状态
     */
    private void showFailedViewNoNet(boolean b) {
        // Offline state with a reload button that calls getData; the loading animation is left as
        // it is.
        dataLoadFailedView.setReloadVisibility(true);
        dataLoadFailedView.setImage(R.drawable.icon_network_not);
        mRecyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取屏幕中间item的位置
     */
    private int getCneterItemPosition() {
        // Returns -1 when there is no video, the first video for one or two videos, and the middle
        // index for more. For example, {2, 4, 7} gives 2 + (7 - 2) / 2 = 4.
        LinearLayoutManager manger = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int first = manger.findFirstCompletelyVisibleItemPosition();
        int last = manger.findLastCompletelyVisibleItemPosition();
        int[] v = judgeIsHasVideo(first, last);
        int position = -1;
        if (v.length == 1 || v.length == 2) {
            position = v[0];
        } else if (v.length > 2) {
            position = v[0] + (v[v.length - 1] - v[0]) / 2;
        }
        return position;
    }

    /**
     * 判断可见区域有没有视频
     */
    private int[] judgeIsHasVideo(int first, int last) {
        // Scans only the fully visible positions, first to last inclusive, for content type "4".
        int[] v = new int[]{};
        int index = 0;
        for (int i = first; i <= last; i++) {
            String contentType = list.get(i).getContentType();
            if ("4".equals(contentType)) {
                v[index] = i;
                index++;
            }
        }
        return v;
    }

    /**
     * EventBus更新事件
     *
     * @param event 更新事件消息
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {

        // Delivered on the main thread with priority 1.
        int code = event.getCode();

        switch (code) {
            case EventBusUtils.EventCode.VIDEO_PLAY_THUMB://视频点赞
            case EventBusUtils.EventCode.VIDEO_PLAY_CANCEL_THUMB://视频取消点赞
                // Both like codes share one path; isCancel decides the new thumbUp value.
                boolean isCancel = (event.getCode() == EventBusUtils.EventCode.VIDEO_PLAY_CANCEL_THUMB);

                if (isCancel) {
                    LogUtil.i(TAG, "收到视频取消点赞，改变当前的数据");
                }
                LogUtil.i(TAG, "收到视频点赞，改变当前的数据");

                LogUtil.i(TAG, "event.id==" + event.getId());
                LogUtil.i(TAG, "event.data==" + event.getData());

                // Only the first row with a matching content id is updated, and it is saved to the
                // database so the cached copy matches.
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId())) {
                        if (list.get(i).getContentId().equals(event.getId())) {
                            list.get(i).setThumbUp(isCancel ? false : true);
                            list.get(i).setThumbCount(event.getData());
                            LogUtil.i(TAG, "收到视频点赞或取消点赞，改变当前的数据成功");
                            HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                            LogUtil.i(TAG, "更新数据库数据成功");
                            break;
                        }
                    }
                }

                break;

            case EventBusUtils.EventCode.VIDEO_PLAY_COMMENT://视频评论
                LogUtil.i(TAG, "收到视频评论，改变当前的数据");
                // Same matching as above; only the comment count is copied and saved.
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId())) {
                        if (list.get(i).getContentId().equals(event.getId())) {
                            list.get(i).setCommentsCount(event.getData());
                            LogUtil.i(TAG, "收到视频评论，改变当前的数据成功");

                            HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                            LogUtil.i(TAG, "更新数据库数据成功");
                            break;
                        }
                    }
                }
                break;

            // Sets state "1" on the matching recommended group and redraws the list.
            case 3://推荐关注群改变
                LogUtil.i(TAG, "收到视频评论，改变当前的数据");
                for (int i = 0; i < recommend_list.size(); i++) {
                    if (!TextUtils.isEmpty(recommend_list.get(i).getGpId())) {
                        if (recommend_list.get(i).getGpId().equals(event.getId())) {
                            recommend_list.get(i).setState("1");
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                break;
            // Sets state "0" on the matching recommended group and redraws the list.
            case 11://推荐关注群改变
                LogUtil.i(TAG, "收到视频评论，改变当前的数据");
                for (int i = 0; i < recommend_list.size(); i++) {
                    if (!TextUtils.isEmpty(recommend_list.get(i).getGpId())) {
                        if (recommend_list.get(i).getGpId().equals(event.getId())) {
                            recommend_list.get(i).setState("0");
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                break;
            // Acts only while this page is visible. If the list is far down, it first jumps to
            // mVisibleCount so the smooth scroll covers about one screen; for example, with 5 rows
            // visible and the first at 40, it jumps to 5, scrolls to 0 and then refreshes.
            case EventBusUtils.EventCode.SELECTED_CLICK://回到顶部刷新
                if (isUserVisible) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > mVisibleCount) {
                        mRecyclerView.scrollToPosition(mVisibleCount);
                    }
                    mRecyclerView.smoothScrollToPosition(0);
                    mRefreshLayout.autoRefresh();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 22 are handled, and only the first result is read; all three
        // permissions are then checked again before the saved video is opened.
        if (grantResults.length > 0 && requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO};

                    if (ContextCompat.checkSelfPermission(mActivity, permission[0]) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mActivity, permission[1]) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mActivity, permission[2]) == PackageManager.PERMISSION_GRANTED) {
                        if (hcd != null && mVideoList != null) {

                            VideoPlayGroupActivity.enterActivityGroup(mActivity,mVideoPosition, hcd,mVideoList,1);
                        }
                    }
                }
            } else {
                // Shown when the first permission in the request was denied.
                ToastUtil.showLong(mActivity, "未获取到相机权限");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart()");
    }

    /**
     * Closes the popup and cancels the running content request when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (window != null) {
            window.dismiss();
            window = null;
        }
        if (http != null && !http.isCancelled()) {
            http.cancel();
            http = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onFragmentCreate.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        // isFirstEnter is cleared the first time the page is both visible and prepared; these
        // flags come from BaseFragment.
        if (isUserVisible && isViewPrepared && isFirstEnter) {
            isFirstEnter = false;
        }
    }


    /**
     * 判断今天是否第一次进入
     * 通过SharedPreferences保存上次进入的日期，与今天的日期不同时重新获取群推荐列表。
     */
    private void isTodayFirstLogin(){
        // Compares yyyy-MM-dd strings; when no date is stored, a fixed default date string is used
        // in its place.
        SharedPreferences sp = mActivity.getSharedPreferences("LastLoginTime",Activity.MODE_PRIVATE);
        String lastTime = sp.getString("LoginTime","2017-06-07");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String todayTime = df.format(new Date());
        // On a new day, cached recommendation and placeholder rows of type 2 are deleted, the
        // in-memory groups are cleared, a leading placeholder row is removed from list, and the
        // groups are fetched again.
        if (!lastTime.equals(todayTime)) {//与上一次日期不同
            HomeContentDB.getInstance().deleteByRecomCondition(2);
            HomeContentDB.getInstance().deletePebbleByCondition(2,"5");
            recommend_list.clear();
            if (list != null && list.size() > 0) {
                if (list.get(0).getContentType().equals("5")) list.remove(0);
            }
            httpGetGroupRecommendList();
        }
        // Today's date is saved on every call, so the fetch runs only on the first visit of each
        // day.
        saveTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * 保存登录时间的方法
     *
     * @param extiLoginTime 当前时间
     */
    private void saveTime(String extiLoginTime){
        // apply writes the value in the background without blocking the caller.
        SharedPreferences sp = mActivity.getSharedPreferences("LastLoginTime", Activity.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("LoginTime",extiLoginTime);
        et.apply();
    }
}
