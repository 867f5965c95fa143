/*
 * A home-screen tab that lists posts from followed users and groups. It shows cached rows from
 * HomeContentDB first, then loads pages from HomeModel into the shared `list` that
 * FragmentAttentionAdapter renders, with a separate `recommend_list` for recommended accounts.
 * Pull-to-refresh resets `page` and puts new rows at the top, while load-more appends them. Once
 * per calendar day the cached recommendations are dropped and fetched again. EventBus events keep
 * rows, counts and the local cache in step with follow, unfollow, like and comment actions taken
 * on other screens.
 */
package com.lannotor.eyed.version3.view.home.fragment;

import android.Manifest;
import android.content.Context;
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
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayGroupActivity;
import com.lannotor.eyed.version3.view.home.adapter.FragmentAttentionAdapter;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;
import com.lannotor.eyed.version3.view.home.model.ContentDataParse;
import com.lannotor.eyed.version3.view.home.model.HomeContentDB;
import com.lannotor.eyed.version3.view.home.model.HomeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import pl.droidsonroids.gif.GifImageView;

/**
 * 关注Fragment
 */

public class FragmentAttention extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static String TAG = "FragmentAttention";

    /**
     * Backing list shared with the adapter, which renders it directly; every change here must be
     * followed by notifyDataSetChanged. Rows of content type "5" are treated separately from
     * normal posts: dedup skips them, and daily reset and cache load remove them.
     */
    private List<HomeContentData> list;
    /**
     * Recommended accounts passed to the adapter alongside `list`; it is filled only by the
     * recommendation response and cleared on the daily reset.
     */
    private List<HomePebbleData> recommend_list;
    private FragmentAttentionAdapter adapter;
    /**
     * Set by every received UpdateEvent except SELECTED_CLICK; onResume reads it and, when it is
     * true, redraws the adapter once and then clears it.
     */
    private boolean isNeedUpdate;//每次重新加载数据

    @BindView(R.id.fragment_home_attention_recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.fragment_home_attention_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_home_attention_failed_view)
    protected DataLoadFailedView dataLoadFailedView;
    @BindView(R.id.fragment_home_attention_loading_gif)
    protected GifImageView gifView;


    /**
     * Handle of the pending attention-feed request; onStop cancels it if it is still running.
     */
    private Callback.Cancelable http;
    private Callback.Cancelable recommend_http;
    /**
     * Number of the last page requested. httpGetAttentionContent increments it before sending, so
     * 0 means the next request asks for page 1, and onError steps it back.
     */
    private int page = 0;

    /**
     * Request code that onRequestPermissionsResult matches to resume a pending video launch.
     */
    private static int PERMISSION_REQUEST_CAMERA_CODE = 0x0016;
    private boolean hasRecyclerViewScrolled;

    /**
     * The clicked video, its index and the video-only list are kept in fields so the launch can be
     * repeated after the permission dialog returns.
     */
    private ArrayList<HomeContentData> mVideoList;
    private int mVideoPosition;
    HomeContentData data;

    /**
     * Publishes UpdateEvent 69 while the list is being dragged or is settling and 70 when it comes
     * to rest, so other screens can react to scrolling.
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
                    // Records only that a drag has happened at least once; it is never reset here.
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
                default:
                    break;
            }
        }
    };

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_home_attention;
    }

    /**
     * Shows the loading GIF, wires the list, refresh layout and adapter, then fills from cache.
     * The daily-reset check runs one second later on the main thread.
     */
    @Override
    protected void onInitUI(LayoutInflater layoutInflater, ViewGroup parentView, Bundle bundle) {
        showLoadingView(true);
        dataLoadFailedView.setReloadBtnClickListener(reload);
        list = new ArrayList<>();
        recommend_list = new ArrayList<>();
        // The adapter holds these two list instances, so later code must mutate them in place and
        // never reassign them.
        adapter = new FragmentAttentionAdapter(mActivity, list, recommend_list, clickListener);

        //楼层间距
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.view_line_color)));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Keeps the list touchable during refresh and load-more, so clicks can arrive while a
        // request is in flight.
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);

        // Loads cached rows or, if there are none, starts an auto refresh that goes through
        // onRefresh.
        getCacheData();
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isTodayFirstLogin();
            }
        }, 1000);
    }

    @Override
    protected void onFragmentCreate(LayoutInflater layoutInflater, @Nullable ViewGroup parentView, @Nullable Bundle savedInstanceState) {
        EventBusUtils.register(this);
    }

    /**
     * 计算是否是今天的首次登陆，0点清数据
     */
    private void isTodayFirstLogin() {
        // The stored value is a "yyyy-MM-dd" string. Its fallback default differs from today, so a
        // first install is treated as a new day.
        String lastTime = mActivity.getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE).getString("AttentionLoginTime", "2017-06-07");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String todayTime = df.format(new Date());
        // String equality on day-granularity dates: 2024-05-01 23:59 and 2024-05-02 00:01 differ,
        // so the first check after midnight takes this branch.
        if (!lastTime.equals(todayTime)) {//今天第一次登录
            //清数据库，刷新数据
            HomeContentDB.getInstance().deleteByRecomCondition(1);
            HomeContentDB.getInstance().deletePebbleByCondition(1, "5");
            recommend_list.clear();
            // Only a type-"5" row at index 0 is removed, which matches where the recommendation
            // response inserts its row.
            if (list != null && list.size() > 0 && list.get(0).getContentType().equals("5")) {
                list.remove(0);
            }
            // Recommendations are requested only for a logged-in user, while the attention feed is
            // reloaded either way.
            if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                httpGetUserRecommendList();
            }
            getData();
        }
        // Today's date is written even when the branch was skipped, so the reset runs at most once
        // per day.
        saveTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    private void saveTime(String extiLoginTime) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE).edit();
        editor.putString("AttentionLoginTime", extiLoginTime);
        editor.apply();
    }

    /**
     * 自动加载或者第一次加载
     */
    private void getCacheData() {
        //获取缓存数据
        HomeContentDB db = HomeContentDB.getInstance();
        // Cache rows are keyed by user ID when logged in and by device ID otherwise, so guests get
        // their own cached feed.
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        List<HomeContentData> hList;
        if (!TextUtils.isEmpty(userId)) {
            hList = db.queryAllByType(1, userId);
        } else {
            hList = db.queryAllByType(1, deviceId);
        }
        if (hList != null && hList.size() > 0) {
            list.clear();
            list.addAll(hList);
            boolean isPebble;
            int position;
            isPebble = false;
            position = -1;
            // Keeps the first type-"5" row and removes a later one. With type "5" at indices 0 and
            // 3, position becomes 3 and index 3 is removed. With three such rows, only the last is
            // removed.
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
            // An empty cache triggers autoRefresh, which calls onRefresh and so fetches page 1
            // over the network.
            mRefreshLayout.autoRefresh();
        }
        // The no-network view is shown only when offline and nothing is cached; otherwise it is
        // hidden and the list is shown.
        showFailedViewNoNet(!NetUtils.isNetConnected(mActivity) && (list == null || list.size() == 0));
    }

    /**
     * 获取数据
     */
    protected void getData() {
        // Offline calls only show a toast and send no request, so `page` stays unchanged.
        if (NetUtils.isNetConnected(mActivity)) {
            httpGetAttentionContent();
        } else {
            ToastUtil.showShort(mActivity, "网络异常");
        }
    }

    /**
     * Load-more fetches the next page. When offline it must still finish the load-more animation
     * itself, because no request callback will do it.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishLoadmore();
        } else {
            getData();
        }
    }

    /**
     * Refresh resets `page` to 0, so the request asks for page 1 and onSuccess puts the results at
     * the top of the list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishRefresh();
        } else {
            page = 0;
            getData();
        }
    }

    /**
     * 检查相机、存储、录音权限，未授权时发起请求
     */
    private boolean getPermission() {
        // Runtime permissions apply only above API 22. On older versions permissions are granted
        // at install, so the method returns true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};

            if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, permissions[1]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, permissions[2]) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Asking for permission returns false at once; the pending action is finished in
                // onRequestPermissionsResult once the user answers.
                requestPermissions(permissions, PERMISSION_REQUEST_CAMERA_CODE);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取关注列表
     */
    private void httpGetAttentionContent() {
        // The increment happens before the call, so after onRefresh's reset this sends page 1 with
        // a page size of 20.
        page++;
        http = HomeModel.httpGetAttentionContent(page, 20, httpResult);
    }

    /**
     * Handles the attention-feed response. On success it merges new rows by page, "0124" on page 1
     * clears both list and cache, and "1401" opens the login screen. onFinished then settles the
     * empty view and stops the refresh controls.
     */
    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取关注内容：result=" + result);
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        List<HomeContentData> data = ContentDataParse.parseContentData(json.getJSONArray("result"), 1);
                        if (data != null && data.size() > 0) {

                            // For each existing non-"5" row, the first new row with the same
                            // content ID is dropped. Example: list IDs {a,b} and data {b,c} leave
                            // data {c}.
                            if (list != null && list.size() > 0) {
                                //去掉关注列表二次拉取的重复数据
                                for (int i = 0; i < list.size(); i++) {
                                    HomeContentData listData = list.get(i);
                                    if (!"5".equals(listData.getContentType())) {
                                        for (int j = 0; j < data.size(); j++) {
                                            HomeContentData dt = data.get(j);
                                            if (listData.getContentId().equals(dt.getContentId())) {
                                                data.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // Pages after the first are appended. Page 1, a refresh, is put in
                            // front of the current rows, and the adapter is told how many new rows
                            // went in at the top.
                            if (page > 1) {
                                list.addAll(data);
                            } else {
                                //在第一个位置添加新数据
                                list.addAll(0, data);
                                adapter.resetScrolls(data.size());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("0124".equals(code)) {

                        // Only a page-1 "0124" response wipes the cached type-1 rows and the list;
                        // the same code on later pages changes nothing.
                        if (page == 1) {
                            if (list != null && list.size() > 0) {
                                HomeContentDB.getInstance().deleteByCondition(1);
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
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
            LogUtil.e(TAG, "获取关注内容错误：error=" + error.toString());
            // Undoes the increment in httpGetAttentionContent so the next load-more asks for the
            // same page again. The guard keeps it from going below 0.
            if (page > 0) {
                page--;
            }
        }

        @Override
        public void onFinished() {
            // Runs after success or error. The empty view appears only when no rows remain, so a
            // failed refresh keeps the rows already shown.
            if (list == null || list.size() == 0) {
                showFailedView(true);
            } else {
                if (list != null && list.size() > 0) {
                    showFailedView(false);
                }
            }

            // Both controls are checked because this listener serves refresh and load-more alike.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
        }
    };

    /**
     * 获取关注人的推荐
     */
    private void httpGetUserRecommendList() {
        recommend_http = HomeModel.httpgetUserRecommendList(1, 50, recommendHttp);
    }

    /**
     * Handles the recommended-accounts response. On success it adds the accounts and puts a row
     * built by ContentDataParse.parse(1) at index 0 of the feed.
     */
    OnHttpResultListener<String> recommendHttp = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取关注内容关注人的列表：result=" + result);
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        List<HomePebbleData> data = ContentDataParse.parserecommendData(json.getJSONArray("result"), 1);
                        if (data != null && data.size() > 0) {

                            // Entries are appended without clearing, so the earlier clear in
                            // isTodayFirstLogin is what prevents duplicates.
                            recommend_list.addAll(data);
                            // This inserted row at index 0 is the one that isTodayFirstLogin
                            // removes on the next day's reset.
                            list.add(0, ContentDataParse.parse(1));
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("0124".equals(code)) {

                        // The "0124" branch means there are no recommendations, so only the
                        // recommendation data is cleared and the attention list stays.
                        recommend_list.clear();
                        adapter.notifyDataSetChanged();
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
            LogUtil.e(TAG, "获取关注内容关注人的列表错误：error=" + error.toString());
        }

        // Runs the same empty-view and refresh-control logic as the feed listener, because either
        // request may finish last.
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
     * 列表条目点击事件
     */
    FragmentAttentionAdapter.onClickListener clickListener = new FragmentAttentionAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            // `position` is an adapter position used directly as an index into `list`.
            switch (view.getId()) {
                case R.id.fragment_home_home_item_photo:
                    GroupHomeActivity.enterGroupHomeActivity(getContext(), list.get(position).getGpId());
                    break;
                case R.id.fragment_home_home_item_circle_photo:
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
                    break;
                case R.id.fragment_home_home_item_name:
                    // The name opens a user page when the source flag is "1" and a group page when
                    // it is "2"; any other flag does nothing.
                    if ("1".equals(list.get(position).getSourceFlag())) {
                        PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
                    } else if ("2".equals(list.get(position).getSourceFlag())) {
                        GroupHomeActivity.enterGroupHomeActivity(getContext(), list.get(position).getGpId());
                    }

                    break;

                case R.id.fragment_home_home_item_rootView:
                    // Stored in a field so onRequestPermissionsResult can launch the same video
                    // after permission is granted.
                    data = list.get(position);
                    String sourceType = data.getSourceFlag();
                    String groupId = "";
                    // groupId holds the user ID for source "1" and the group ID for source "2";
                    // otherwise it stays an empty string.
                    if ("1".equals(sourceType)) {
                        groupId = data.getUserId();
                    } else if ("2".equals(sourceType)) {
                        groupId = data.getGpId();
                    }

                    if ("4".equals(data.getContentType())) {
                        if (mVideoList == null) {
                            mVideoList = new ArrayList<>();
                        } else {
                            mVideoList.clear();
                        }
                        // Builds a list of only the type-"4" rows and finds the clicked row's
                        // index within it. For types [1,4,2,4,4] and a click at 3, mVideoList
                        // holds rows 1,3,4 and mVideoPosition is 1.
                        int count = -1;
                        mVideoPosition = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getContentType().equals("4")) {
                                count++;
                                mVideoList.add(list.get(i));
                                if (list.get(i).getContentId().equals(data.getContentId())) {
                                    mVideoPosition = count;
                                }
                            }
                        }
                        // The player opens only if all three permissions are already granted;
                        // otherwise the request dialog appears and the launch waits for its
                        // result.
                        if (getPermission()) {
                            VideoPlayGroupActivity
                                    .enterActivityGroup(mActivity, mVideoPosition, data, mVideoList, 0);
                        }
                    } else if (!"5".equals(data.getContentType())) {
                        //跳转显示
                        ContentDetailActivity.enterContentDetailActivity(mActivity,
                                data.getContentPath(), data.getContentId(),
                                sourceType, groupId, data.getTitle(), data.getThumbUrl());
                    }

                    // Updates the shown view count one second later, while the detail screen is
                    // opening; the UI is changed only if that row is still laid out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setViewCount(position);
                        }

                    }, 1000);

                    //内容的浏览接口
                    UserBehaviorUtils.recordViewShow(data.getContentId(), data.getTraceId(), 2);

                    break;
            }
        }
    };

    /**
     * 网络加载失败点击事件，刷新重新加载
     */
    View.OnClickListener reload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The reload button sends the next page request without resetting `page`.
            getData();
        }
    };

    /**
     * 加载中的显示
     */
    private void showLoadingView(boolean isLoading) {
        // Shows either the GIF or the list and always hides the failed view.
        gifView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(View.GONE);
    }

    /**
     * showFailedView 数据为空时显示的view
     * param isShow
     */
    private void showFailedView(boolean isShow) {
        // Reuses the shared failed view as an "empty content" state: no reload button, the
        // collection icon and a fixed title.
        gifView.setVisibility(View.GONE);
        dataLoadFailedView.setReloadVisibility(false);
        dataLoadFailedView.setImage(R.drawable.page_icon_collection);
        dataLoadFailedView.setContentTvTitle("暂无内容");
        mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 断网也能显示
     * param isNetNull
     */
    private void showFailedViewNoNet(boolean isNetNull) {
        // Turns the shared failed view into an offline state with a reload button. It leaves the
        // GIF and title as they are, so it relies on earlier calls for those.
        dataLoadFailedView.setReloadVisibility(true);
        dataLoadFailedView.setImage(R.drawable.icon_network_not);
        mRecyclerView.setVisibility(isNetNull ? View.GONE : View.VISIBLE);
        dataLoadFailedView.setVisibility(isNetNull ? View.VISIBLE : View.GONE);
    }

    /**
     * 浏览数加一，并将已读文章的标题设为暗色
     * param position
     */
    private void setViewCount(int position) {
        // Changes only a row that is currently laid out; findViewByPosition returns null for
        // off-screen positions, and then nothing changes.
        if (mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            View view = linearLayoutManager.findViewByPosition(position);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.fragment_home_home_item_browse_number);
                TextView tvTitle = (TextView) view.findViewById(R.id.fragment_home_home_item_content_name);
                if (textView != null) {
                    // Relies on the count text being a plain integer, for example "12" becomes
                    // "13". The model is updated too, so a later rebind shows the new value.
                    int count = Integer.parseInt(textView.getText().toString());
                    textView.setText(count + 1 + "");
                    list.get(position).setViewCount(count + 1 + "");
                }
                if (tvTitle != null) {
                    tvTitle.setTextColor(getResources().getColor(R.color.looked_title_color));
                    list.get(position).setCheck(true);
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it can touch views and `list` directly.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // Set before the switch so any event not handled below still makes onResume redraw the
        // adapter.
        isNeedUpdate = true;
        switch (event.getCode()) {
            case 5:
                mRefreshLayout.autoRefresh();
                break;
            case EventBusUtils.EventCode.LOGOUT:
                mRefreshLayout.autoRefresh();
                break;
            case EventBusUtils.EventCode.FOLLOW:
            case EventBusUtils.EventCode.FOLLOW_PERSONAL:
                // Follow changes force a refresh only while the tab is visible; otherwise onResume
                // only redraws the current rows.
                if (isUserVisible) {
                    mRefreshLayout.autoRefresh();
                }
                break;

            case EventBusUtils.EventCode.SELECTED_CLICK://页面显示时的数据刷新
                if (isUserVisible) {
                    mRefreshLayout.autoRefresh();
                }
                // Cleared here because the refresh above already reloads the data, so onResume
                // does not need to redraw again.
                isNeedUpdate = false;
                break;

            case EventBusUtils.EventCode.DELETE_FRIEND://删除该用户的本地关注数据
                // Deletes the user's cached type-1 rows and then reloads `list` from the database,
                // which also drops those rows from the screen.
                HomeContentDB.getInstance().deleteByCondition("user_id", event.getData(), 1);
                getCacheData();
                break;

            case EventBusUtils.EventCode.UNFOLLOW_PERSONAL://取消关注人,本地数据库的删除
                LogUtil.e(TAG, "取消关注个人：userId=" + event.getData());
                // An empty ID is ignored so no broad delete runs.
                if (!TextUtils.isEmpty(event.getData())) {
                    HomeContentDB.getInstance().deleteByCondition("user_id", event.getData(), 1);
                    getCacheData();
                }
                break;
            case EventBusUtils.EventCode.UNFOLLOW_GROUP://取消关注社群
                LogUtil.e(TAG, "取消关注社群：groupId=" + event.getData());
                if (!TextUtils.isEmpty(event.getData())) {
                    HomeContentDB.getInstance().deleteByCondition("gp_id", event.getData(), 1);
                    getCacheData();
                }
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_THUMB://点赞
                LogUtil.i(TAG, "收到视频点赞，改变当前的数据");
                // Updates only the first row whose content ID matches, then saves it back to the
                // cache. The adapter is not notified here; isNeedUpdate makes onResume redraw.
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId()) && list.get(i).getContentId().equals(event.getId())) {
                        list.get(i).setThumbUp(true);
                        list.get(i).setThumbCount(event.getData());
                        //更新数据库数据
                        LogUtil.i(TAG, "更新数据库数据");
                        HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                        break;
                    }
                }
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_CANCEL_THUMB://取消点赞

                LogUtil.i(TAG, "收到视频取消点赞，改变当前的数据");
                LogUtil.i(TAG, "收到视频点赞，改变当前的数据");
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId()) && list.get(i).getContentId().equals(event.getId())) {
                        list.get(i).setThumbUp(false);
                        list.get(i).setThumbCount(event.getData());
                        //更新数据库数据
                        LogUtil.i(TAG, "更新数据库数据");
                        HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                        break;
                    }
                }
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_COMMENT://评论
                LogUtil.i(TAG, "收到视频评论，改变当前的数据");
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId()) && list.get(i).getContentId().equals(event.getId())) {
                        list.get(i).setCommentsCount(event.getData());
                        //更新数据库数据
                        LogUtil.i(TAG, "更新数据库数据");
                        HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                        break;
                    }
                }
                break;
        }
    }

    /**
     * 相机请求返回处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked here; the block below checks all three
        // permissions again before launching.
        if (grantResults.length > 0 && requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permission = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO};
                    if (ContextCompat.checkSelfPermission(mActivity, permission[0]) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mActivity, permission[1]) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mActivity, permission[2]) == PackageManager.PERMISSION_GRANTED) {
                        // Launches the video stored by the click handler; nothing happens if no
                        // video click came first.
                        if (data != null && mVideoList != null) {
                            VideoPlayGroupActivity.enterActivityGroup(mActivity, mVideoPosition, data, mVideoList, 0);
                        }
                    }
                }
            } else {
                ToastUtil.showLong(mActivity, "未获取到相机权限");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        // Redraws once after events that arrived while the fragment was in the background.
        if (isNeedUpdate) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            isNeedUpdate = false;
        }
    }

    /**
     * 在onstop的时候取消网络请求
     */
    @Override
    public void onStop() {
        super.onStop();
        // Only the attention-feed request is cancelled. Clearing the handle keeps a later onStop
        // from cancelling it again.
        if (http != null && !http.isCancelled()) {
            http.cancel();
            http = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        // Pairs with the register in onFragmentCreate so the destroyed fragment gets no more
        // events.
        EventBusUtils.unregister(this);
    }


    /**
     * 对用户可见
     */
    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        LogUtil.i(TAG, "对用户可见：onVisibleToUser()");
        // Clears isFirstEnter once the fragment is both visible and has its views ready; no data
        // is loaded here.
        if (isUserVisible && isViewPrepared) {
            if (isFirstEnter) {
                isFirstEnter = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls through to the base class, which tracks visibility, and only adds a log line.
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.i(TAG, "对用户可见：setUserVisibleHint()");
    }

}
