/*
 * Shows the followed-content feed in a pull-to-refresh list. initView wires the RecyclerView,
 * refresh layout and EventBus, then requests page 1 through HomeModel. The page field drives
 * paging: httpGetAttentionContent advances it, and httpResult uses it to decide whether new items,
 * minus ones already shown, go to the top (page 1) or the bottom. The same list instance is handed
 * to FragmentAttentionAdapter, so list changes appear on screen through notifyDataSetChanged.
 * Events from other screens patch this list and the HomeContentDB cache, and a delayed once-a-day
 * check may drop recommendation data and refetch.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * 关注内容列表界面
 */

public class AttentionActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener {
    private static String TAG = "AttentionActivity";
    /**
     * Last page number requested. 0 means nothing has been requested yet, because
     * httpGetAttentionContent increments it before each request, so the first request always asks
     * for page 1.
     */
    private int page = 0;
    @BindView(R.id.acc_toolbar)
    protected MainCommonToolBar mToolBar;
    @BindView(R.id.fragment_home_attention_loading_gif)
    protected GifImageView gifView;
    @BindView(R.id.fragment_home_attention_failed_view)
    protected DataLoadFailedView dataLoadFailedView;
    @BindView(R.id.fragment_home_attention_recycler_view)
    protected RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;

    /**
     * Same instance the adapter renders, so it is mutated in place and never reassigned after
     * initView.
     */
    private List<HomeContentData> list;
    private List<HomePebbleData> recommend_list;
    private FragmentAttentionAdapter adapter;
    /**
     * Item from the most recent root-view tap, reused by the click handler below.
     */
    HomeContentData data;
    /**
     * Set to true on the first drag. Nothing in this class resets it.
     */
    private boolean hasRecyclerViewScrolled;
    // android 6.0 动态权限,数据库更新标识
    private static int PERMISSION_REQUEST_CAMERA_CODE = 22;
    /**
     * Set by any incoming UpdateEvent and consumed in onResume, which refreshes the adapter once
     * and clears it.
     */
    private boolean isNeedUpdate;

    /**
     * Static entry point: starts this activity from the given activity with no extras.
     */
    public static void enterAttentionActivity(Activity activity) {
        Intent intent = new Intent(activity, AttentionActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected int setContentView() {
        return R.layout.activity_home_attention;
    }

    /**
     * Order matters here. The EventBus is registered before the first request so events arriving
     * while loading are handled, and the adapter is built around the empty list and recommend_list
     * so later in-place changes show up. Then page is reset and page 1 is fetched, and the daily
     * first-visit check is posted one second later.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // 注册事件
        EventBusUtils.register(this);
        // 显示加载
        showLoadingView(true);
        // 重新加载点击事件
        dataLoadFailedView.setReloadBtnClickListener(reload);
        // The refresh layout is not a @BindView field, so it is looked up by id here and used
        // through the RefreshLayout interface.
        mRefreshLayout = (RefreshLayout) findViewById(R.id.fragment_home_attention_refresh_layout);
        mToolBar.setTitle(getString(R.string.content_attentionactivity_focus));
        list = new ArrayList<>();
        recommend_list = new ArrayList<>();
        adapter = new FragmentAttentionAdapter(this, list,recommend_list, clickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRefreshLayout.setOnRefreshListener(this);//刷新监听
        mRefreshLayout.setOnLoadmoreListener(this);//加载监听
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        // 获取数据
        page = 0;
        getData();
        adapter.notifyDataSetChanged();
        // 延迟判断今天是否首次进入
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isTodayFirstLogin();
            }
        }, 1000 );
    }

    /**
     * 获取数据库缓存数据，未登录读取游客数据
     */
    private void getCacheData() {
        // Rebuilds the list from HomeContentDB type-1 rows keyed by the user id, or by the device
        // id when no user is logged in. It is called only after an unfollow or delete-friend event
        // has removed rows from that cache.
        HomeContentDB iDB = HomeContentDB.getInstance();
        String useId = MyApplication.getInstance().getUserID();
        String deviceID = MyApplication.getInstance().getDeviceID();
        List<HomeContentData> ll;
        // 读取用户关注缓存数据
        if (!TextUtils.isEmpty(useId)) {
            ll = iDB.queryAllByType(1, useId);
        } else {   // 读取游客关注缓存数据
            ll = iDB.queryAllByType(1, deviceID);
        }
        if (ll != null && ll.size() > 0) {
            list.clear();
            list.addAll(ll);

            // 有多条推荐数据时，移除最后出现的一条
            int activeIndex = -1;
            boolean findFirst = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getContentType() != null) {
                    if (list.get(i).getContentType().equals("5")) {
                        if (findFirst) {
                            activeIndex = i;
                        }
                        findFirst = true;
                    }
                }
            }
            if (activeIndex != -1) {
                list.remove(activeIndex);
            }
            adapter.notifyDataSetChanged();
            showFailedView(false);
        } else {
            // 没有缓存数据则自动刷新
            mRefreshLayout.autoRefresh();
        }
        // The no-network view is shown only when the list is still empty after the cache read.
        // Otherwise it is hidden, even when offline.
        if (!NetUtils.isNetConnected(this) && (list == null || list.size() == 0)) {
            showFailedViewNoNet(true);
        } else {
            showFailedViewNoNet(false);
        }
    }
    /**
     * 重加载页面
     */
    View.OnClickListener reload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // page is not reset here, so a retry after a failed request asks again for the page
            // number that onError rolled back. For example, if the first load fails, page goes 1 →
            // 0, and the retry requests page 1.
            getData();
        }
    };
    /**
     * 点击事件
     */
    FragmentAttentionAdapter.onClickListener clickListener = new FragmentAttentionAdapter.onClickListener() {
        @Override
        public void onClick(View list_item, final int position) {
            // Dispatches on the id of the tapped child view. Taps on any id not listed here are
            // ignored.
            switch (list_item.getId()) {
                case R.id.fragment_home_home_item_rootView:
                    data = list.get(position);
                    //跳转到内容详情
                    String sourceFlag = data.getSourceFlag();
                    String sourceId = "";
                    if ("1".equals(sourceFlag)) {
                        sourceId = data.getUserId();
                    } else if ("2".equals(sourceFlag)) {
                        sourceId = data.getGpId();
                    }
                    // Content-type "5" items do not open the detail screen, but they still get the
                    // view-count update and the behavior record below.
                    if (!"5".equals(data.getContentType())) {
                        ContentDetailActivity.enterContentDetailActivity(AttentionActivity.this, data.getContentPath(),
                                data.getContentId(), sourceFlag, sourceId, data.getTitle(), data.getThumbUrl());
                    }
                    // position is captured as final so the runnable, one second later, updates the
                    // same row. setViewCount does nothing if that row's view is no longer laid
                    // out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setViewCount(position);
                        }
                    },1000);
                    // 记录用户查看浏览行为
                    UserBehaviorUtils.recordViewShow(data.getContentId(), data.getTraceId(), 2);
                    break;
                case R.id.fragment_home_home_item_circle_photo:
                    //用户头像 - 进入个人主页
                    PersonalPageActivity.enterPersonalPageActivity(AttentionActivity.this, list.get
                            (position).getUserId());   //个人
                    break;
                case R.id.fragment_home_home_item_name:
                    //用户名称 - 进入主页
                    if ("1".equals(list.get(position).getSourceFlag())) {
                        PersonalPageActivity.enterPersonalPageActivity(AttentionActivity.this,
                                list.get(position).getUserId());
                    } else if ("2".equals(list.get(position).getSourceFlag())) {
                        CircleHomeActivity.enterCircleHomeActivity(AttentionActivity.this,list.get
                                (position).getGpId());   //圈子
                    }
                    break;
                case R.id.fragment_home_home_item_photo:
                    //进入圈子
                    CircleHomeActivity.enterCircleHomeActivity(AttentionActivity.this,list.get(position)
                            .getGpId());   //圈子
                    break;
            }
        }
    };

    /**
     * Patches the on-screen row directly instead of rebinding it: the browse count TextView is
     * parsed and incremented (e.g. "12" becomes "13"), the title is recolored as viewed, and both
     * changes are copied into the list item so a later rebind keeps them.
     */
    private void setViewCount(int position) {
        if (mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();
            // findViewByPosition returns null for rows that are scrolled off or not yet laid out,
            // in which case nothing is changed.
            View viewByPosition = linearLayoutManager.findViewByPosition(position);
            if (viewByPosition != null) {
                TextView browse = (TextView) viewByPosition.findViewById(R.id.fragment_home_home_item_browse_number);
                TextView content = (TextView) viewByPosition.findViewById(R
                        .id.fragment_home_home_item_content_name);
                if (null != browse) {
                    int browseCount = Integer.parseInt(browse.getText().toString());
                    browseCount++;
                    browse.setText(browseCount + "");
                    list.get(position).setViewCount(browseCount + "");
                }
                if (null != content) {
                    content.setTextColor(getResources().getColor(R.color.looked_title_color));
                    list.get(position).setCheck(true);
                }
            }
        }
    }

    /**
     * 更新关注列表(主要用于取消关注)
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // Any event marks the list for an adapter refresh on the next onResume. SELECTED_CLICK
        // clears that mark again, and the early returns for empty ids still leave it set.
        isNeedUpdate = true;
        switch (event.getCode()) {
            case EventBusUtils.EventCode.VIDEO_PLAY_THUMB:
                // 修改数据库数据
                LogUtil.i(TAG, "收到视频点赞，改变当前的数据");
                // Only the first item whose content id equals the event id is updated and saved to
                // the database. Items with an empty content id are skipped, and nothing is
                // notified here: the change shows up through onResume.
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId())) {
                        if (list.get(i).getContentId().equals(event.getId())) {
                            list.get(i).setThumbUp(true);
                            list.get(i).setThumbCount(event.getData());
                            LogUtil.i(TAG, "更新数据库数据");
                            HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                            break;
                        }
                    }
                }
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_CANCEL_THUMB:
                LogUtil.i(TAG, "收到视频取消点赞，改变当前的数据");
                LogUtil.i(TAG, "收到视频点赞，改变当前的数据");
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId())) {
                        if (list.get(i).getContentId().equals(event.getId())) {
                            list.get(i).setThumbUp(false);
                            list.get(i).setThumbCount(event.getData());
                            LogUtil.i(TAG, "更新数据库数据");
                            HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                            break;
                        }
                    }
                }
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_COMMENT:
                LogUtil.i(TAG, "收到视频评论，改变当前的数据");
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getContentId())) {
                        if (list.get(i).getContentId().equals(event.getId())) {
                            list.get(i).setCommentsCount(event.getData());
                            LogUtil.i(TAG, "更新数据库数据");
                            HomeContentDB.getInstance().saveOrUpdate(list.get(i));
                            break;
                        }
                    }
                }
                break;
            case EventBusUtils.EventCode.UNFOLLOW_PERSONAL:
                String userId = event.getData();
                LogUtil.e(TAG, "取消关注个人：userId=" + userId);
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                // 取消关注
                HomeContentDB.getInstance().deleteByCondition("user_id", event.getData(), 1);
                getCacheData();
                break;
            case EventBusUtils.EventCode.DELETE_FRIEND:
                HomeContentDB.getInstance().deleteByCondition("user_id", event.getData(), 1);
                getCacheData();
                break;
            case EventBusUtils.EventCode.UNFOLLOW_GROUP:
                String groupId = event.getData();
                LogUtil.e(TAG, "取消关注圈子：groupId=" + groupId);
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }
                // 取消关注圈子
                HomeContentDB.getInstance().deleteByCondition("gp_id", event.getData(), 1);
                getCacheData();
                break;
            case 5:
                mRefreshLayout.autoRefresh();
                break;
            case EventBusUtils.EventCode.LOGOUT:
                mRefreshLayout.autoRefresh();
                break;
            case EventBusUtils.EventCode.SELECTED_CLICK:
                isNeedUpdate = false;
                break;
        }
    }
    /**
     * RecyclerView滚动
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Dragging and settling both send event 69 and idle sends 70. Each state change sends
            // one event, not each scroll step.
            switch (newState) {
                // RecyclerView处于滚动状态
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (!hasRecyclerViewScrolled) {
                        hasRecyclerViewScrolled = true;
                    }
                    // 发送滑动事件
                    EventBusUtils.sendEvent(new UpdateEvent(69));
                    break;
                // 停止滚动
                case RecyclerView.SCROLL_STATE_IDLE:
                    // 发送停止滑动事件
                    EventBusUtils.sendEvent(new UpdateEvent(70));
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // 发送滑动事件
                    EventBusUtils.sendEvent(new UpdateEvent(69));
                    break;
            }
        }
    };

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Offline, the load-more indicator has to be closed here, because no request is made and
        // httpResult.onFinished, which normally closes it, never runs.
        if (!NetUtils.isNetConnected(AttentionActivity.this)) {
            ToastUtil.showShort(AttentionActivity.this, R.string.not_connect_network);
            refreshlayout.finishLoadmore();
            return;
        }
        // page is not reset, so the request is for the next page, and httpResult appends it
        // because page is then above 1.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Same offline handling as onLoadmore, closing the refresh indicator instead.
        if (!NetUtils.isNetConnected(AttentionActivity.this)) {
            ToastUtil.showShort(AttentionActivity.this, R.string.not_connect_network);
            refreshlayout.finishRefresh();
            return;
        }
        // Resetting to 0 makes the next request page 1, whose items httpResult puts at the top of
        // the list.
        page = 0;
        getData();
    }

    /**
     * 获取服务器数据
     */
    protected void getData() {
        // Offline, the loading view is hidden, and the no-network view is shown only if there is
        // nothing to display. Refresh indicators are left to the callers.
        if (NetUtils.isNetConnected(AttentionActivity.this)) {
            httpGetAttentionContent();
        } else {
            ToastUtil.showShort(AttentionActivity.this, getString(R.string.common_server_exception));
            showLoadingView(false);
            if (list == null || list.size() == 0) {
                showFailedViewNoNet(true);
            }
        }
    }
    /**
     * 获取用户关注内容数据
     */
    private void httpGetAttentionContent() {
        // Incremented before the request and rolled back on error, so a failed request
        // retries that page number on the next attempt.
        page++;
        HomeModel.httpGetAttentionContent(page, 20, httpResult);
    }

    /**
     * 返回结果
     */
    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // Only code "0000" parses items, from the "result" array as type 1. Code "0124" on
            // page 1 clears the cache and list. Other codes, a null result or bad JSON leave the
            // list unchanged.
            LogUtil.i(TAG, "获取关注内容：result=" + result);
            if (null != result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String code = resultJson.getString("code");
                    if ("0000".equals(code)) {
                        List<HomeContentData> contentDatas = ContentDataParse.parseContentData(resultJson
                        .getJSONArray("result"),1);
                        if (null != contentDatas && contentDatas.size() > 0) {
                            // 过滤已存在的内容
                            if (list != null && list.size() > 0) {
                                // Each existing item that is not type "5" removes at most one new
                                // item with the same content id. Example: shown ids [A,B] and new
                                // ids [A,C] leave only C to add.
                                for (int i = 0; i < list.size(); i++) {
                                    HomeContentData oldContent = list.get(i);
                                    if ("5".equals(oldContent.getContentType())) {
                                        continue;
                                    }
                                    for (int j = 0; j < contentDatas.size(); j++) {
                                        HomeContentData data = contentDatas.get(j);
                                        if (oldContent.getContentId().equals(data.getContentId())) {
                                            contentDatas.remove(j);
                                            break;
                                        }
                                    }
                                }
                            }
                            // A load-more page goes to the end of the list. Page 1 (first load or
                            // refresh) goes in front of what is shown, and the adapter is told how
                            // many items were inserted.
                            if (page > 1) {
                                list.addAll(contentDatas);
                            } else {
                                list.addAll(0,contentDatas);
                                adapter.resetScrolls(contentDatas.size());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("0124".equals(code)){
                        // 获取到的都是游客关注.
                        if (page == 1 && list != null && list.size() > 0) {
                            HomeContentDB.getInstance().deleteByCondition(1);
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Guard keeps page from dropping below 0.
            if (page > 0) {
                page--;
            }
        }

        @Override
        public void onFinished() {
            // 加载内容显示
            if (list == null || list.size() == 0) {
                // 没有数据显示暂无数据
                showFailedView(true);
            } else {
                if (list != null && list.size() > 0) {
                    showFailedView(false);
                }
            }
            // 页面刷新完成
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout != null && mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
        }
    };

    /**
     * Compares the stored visit date with today, both in yyyy-MM-dd form. On a new day, cached
     * recommendation rows are deleted unless the stored value is still the default (no earlier
     * visit recorded). Then recommend_list is cleared, a leading type-"5" item is dropped and data
     * is refetched. Today's date is stored either way.
     */
    private void isTodayFirstLogin() {
        String lastTime;
        SharedPreferences lastLoginTime = getSharedPreferences("LastLoginTime", MODE_PRIVATE);
        lastTime = lastLoginTime.getString("AttentionLoginTime", "2017-06-07");
        // 首次登陆会查询当天
        if (!lastTime.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            if (!lastTime.equals("2017-06-07")) {
                HomeContentDB.getInstance().deleteByRecomCondition(1);
                HomeContentDB.getInstance().deletePebbleByCondition(1,"5");
            }
            // 清空推荐数据
            recommend_list.clear();
            if (list != null && list.size() > 0 && list.get(0).getContentType().equals("5")) {
                list.remove(0);
            }
            // 刷新请求数据
            getData();
        }
        saveTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date())); // 记录本次进入日期
    }

    /**
     * 时间记录当天首次登陆时间
     */
    private void saveTime(String date) {
        // apply() writes the preference in the background, so the next isTodayFirstLogin call in
        // this process already sees the new date through SharedPreferences.
        SharedPreferences loginTime = getSharedPreferences("LastLoginTime", MODE_PRIVATE);
        SharedPreferences.Editor editor = loginTime.edit();
        editor.putString("AttentionLoginTime", date);
        editor.apply();
    }

    /**
     * 显示加载中界面
     * gifView可见，dataFailedView隐藏，recyclerView隐藏
     */
    private void showLoadingView(boolean isShow) {
        // The views are checked for null because this may run after unbinding. The failed view is
        // always hidden, while the loading animation and list swap visibility.
        if (null != gifView && null != dataLoadFailedView && null != mRecyclerView) {
            // 控制加载动画View显示
            gifView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            // 数据加载失败布局相反
            mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            dataLoadFailedView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示数据加载失败界面
     * recyclerView隐藏，dataFailedView显示
     */
    private void showFailedView(boolean isShow) {
        // Sets up the failed view as the "no data" state, with no reload button, and hides the
        // loading animation whichever way isShow goes.
        if (null != gifView && null != dataLoadFailedView && null != mRecyclerView) {
            gifView.setVisibility(View.GONE);
            dataLoadFailedView.setReloadVisibility(false);
            // 暂无数据
            dataLoadFailedView.setImage(R.drawable.page_icon_free);
            dataLoadFailedView.setContentTvTitle(getString(R.string.content_attentionactivity_nodata));
            mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            dataLoadFailedView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示数据加载失败界面
     * recyclerView隐藏，dataFailedView显示
     */
    private void showFailedViewNoNet(boolean isShow) {
        // Unlike showFailedView, this shows the reload button and leaves the loading animation and
        // title text as they are.
        if (null != dataLoadFailedView && null != mRecyclerView) {
            dataLoadFailedView.setReloadVisibility(true);
            // 没有网络
            dataLoadFailedView.setImage(R.drawable.icon_network_not);
            mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            dataLoadFailedView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 22 with at least one result is handled, and only the first grant
        // result decides. A denial shows a long toast.
        if (grantResults.length > 0 && requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permissionsList = {Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO};
                    if (ContextCompat.checkSelfPermission(AttentionActivity.this, permissionsList[0]) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(AttentionActivity.this, permissionsList[1]) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(AttentionActivity.this, permissionsList[2])
                            == PackageManager.PERMISSION_GRANTED) {
                    }
                }
            } else {
                ToastUtil.showLong(AttentionActivity.this,
                        getString(R.string.content_attentionactivity_no_permissions));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG,"onResume");
        // Adapter refresh deferred from events received while the list was not in front, done once
        // per batch of events.
        if (isNeedUpdate) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            isNeedUpdate = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber registered in initView, so events stop reaching this activity
        // after it is destroyed.
        super.onDestroy();
        LogUtil.i(TAG,"onDestroy");
        //  反注册事件
        EventBusUtils.unregister(this);
    }
}
