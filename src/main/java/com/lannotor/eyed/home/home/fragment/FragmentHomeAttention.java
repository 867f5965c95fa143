/*
 * Shows a vertically paged feed of videos from followed groups and users, one full-screen item at
 * a time, fetched page by page from the server and cached locally. A PagerSnapHelper and a scroll
 * listener decide which item is current. When scrolling stops, that item's player starts, its
 * overlays are reset, and the next page is requested once the last item is reached. A one-second
 * Timer counts idle ticks and, through the main-thread Handler, folds the right toolbar and bottom
 * info bar after five ticks; taps, scrolls and visibility changes restart or reset it. Visibility
 * hints, broadcasts, EventBus events and lifecycle callbacks all share the fields player, page,
 * list and the fold and timer flags.
 */
package com.lannotor.eyed.home.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.FoldDownLayout;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.FragmentHomeVideo;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.adapter.VideoAttentionAdapter;
import com.lannotor.eyed.home.home.db.HomeContentDB;
import com.lannotor.eyed.home.home.entity.HomeVideoData;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;
import com.lannotor.eyed.home.home.utils.HttpHomeUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.search.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeAttention extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentHomeAttention";
    private View view;
    private Context context;
    /**
     * Set only in initView and cleared by the first visible hint, so the initial fetch runs once
     * and only after the views exist.
     */
    private boolean isFirstEnter = false;
    /**
     * True once initView has run; it guards timer start and visibility handling so they never
     * reach views that do not exist yet.
     */
    private boolean isInitView = false;
    //当前Fragment是否显示界面.默认为false
    private boolean isVisibleToUser = false;
    /**
     * Raised by an UNFOLLOW event and consumed in onResume, which reloads from page 1; the reload
     * waits until the fragment resumes.
     */
    private boolean isNeedRefresh = false;
    private LinearLayoutManager layoutManager;
    private List<HomeVideoData> list;
    private VideoAttentionAdapter adapter;
    /**
     * Player of the item taken as current. getPlayer overwrites it as a side effect, onScrolled
     * restores it after pausing a neighbour, and it is handed to the parent fragment.
     */
    public CustomExoPlayer player;
    /**
     * Adapter position whose video was last started, compared with the first completely visible
     * position when scrolling stops. It starts at 0, so settling on item 0 again does not restart
     * playback.
     */
    private int currentItemIndex = 0;
    private RecyclerView mRecyclerView;
    /**
     * Gate against repeated like requests: cleared when a request is sent and set again one second
     * after it finishes.
     */
    private boolean isThumbCompleted = true;
    private LoginDialog mLoginDialog;
    private ShareDialog mShareDialog;
    private boolean isPause = false;
    /**
     * Last page number requested. A value of 0 means nothing has been requested yet; refresh paths
     * set it to 0 so the next request asks for page 1, whose reply replaces the list instead of
     * appending to it.
     */
    private int page = 0;
    /**
     * Set only in onSuccess and read by onFinished to decide whether to roll page back. Any reply
     * counts, including an empty one or one with an error code.
     */
    private boolean isPageReceived = false;
    /**
     * Handle of the feed request in flight, kept so onStop can cancel it.
     */
    private org.xutils.common.Callback.Cancelable http;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Adapter position of the item whose like button was last tapped, read when the like reply
     * arrives to find that item's view.
     */
    private int mPosition;
    /**
     * Animation length in milliseconds, shared by the toolbar fold and the info bar scale.
     */
    private long duration = 200l;

    private AnimationUtil mAnimationUtil;

    /**
     * Ticks counted since the last reset; written by the timer thread and reset from the main
     * thread.
     */
    private int count = 0;
    private Timer timer;
    /**
     * Tracks whether a Timer is scheduled, so startTimerCount can cancel the old one first and
     * stopTimerCount only acts when there is one.
     */
    private boolean isTimerAlive = false;
    /**
     * Whether the right toolbar is folded. The timer only posts the fold message while this is
     * false, so a folded page does not fold again.
     */
    private boolean isFolded = false;

    //定时器的定时任务时间一过，处理定时任务
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fold(true);
                    foldInfoLayout(true);
                    stopTimerCount();
                    break;
                case 1:
                    fold(false);
                    foldInfoLayout(false);
                    startTimerCount();
                    break;
            }
        }
    };
    /**
     * Root of the inflated layout, used only to read and set system UI flags when the tab becomes
     * visible again.
     */
    private LinearLayout rootLayout;

    @Override
    public void onDestroyView() {
        // The inflated view is kept and reused by onCreateView, so it is detached from its old
        // parent here; a view can have only one parent, and adding it to a new container would
        // otherwise fail.
        super.onDestroyView();
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e(TAG, "FragmentHomeAttention.onCreateView()");
        // Inflate only once per fragment instance. Later view recreations return the same view, so
        // initView, the receiver registration and the EventBus registration run once and are
        // undone in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_video_attention, container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        // Builds the feed once: a refresh layout, a vertical RecyclerView whose PagerSnapHelper
        // settles every fling on exactly one item, and the scroll and attach listeners that drive
        // playback and the fold timer.
        isInitView = true;
        isFirstEnter = true;
        mAnimationUtil = new AnimationUtil(getActivity());
        rootLayout = (LinearLayout) view.findViewById(R.id.fragment_home_video_attention_rootLayout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_home_video_attention_refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.APP_color,
                R.color.blue, R.color.result_point_color, R.color.laser_color);
        refreshLayout.setOnRefreshListener(refreshListener);

        // The adapter keeps this list instance. Every later change mutates it in place and then
        // notifies the adapter, so the field must not be reassigned.
        list = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_video_attention_recyclerView);
        adapter = new VideoAttentionAdapter(getActivity(), list);
        adapter.setOnButtonClickListener(buttonClickListener);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.addOnChildAttachStateChangeListener(childAttachListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_receiver_home_fragment");
        receiver = new myRecycler();
        // Uses the context stored in onAttach, so onAttach must already have run; the matching
        // unregister is in onDestroy.
        context.registerReceiver(receiver, filter);

        //订阅EventBus事件
        EventBusUtils.register(this);
    }

    /**
     * Not attached to any view here; item clicks arrive through buttonClickListener instead.
     */
    @Override
    public void onClick(View v) {

    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to 0 makes the request ask for page 1, whose reply clears the old items.
            page = 0;
            httpGetVideoData();
        }
    };

    /**
     * 联网获取服务器数据
     */
    private void httpGetVideoData() {
        // The page is advanced before the request is sent. A request that gets no reply rolls
        // the counter back in onFinished, so the next load asks for the same page again.
        page++;
        isPageReceived = false;
        http = HttpHomeUtils.httpGetAttentionVideoFromServer(getContext(), page, 10, true, 5000, httpResultListener);
    }

    OnHttpResultListener<String> httpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // Set before the null check and before parsing, so a null reply, an error code or a
            // parse failure all keep onFinished from rolling page back.
            isPageReceived = true;
            if (result != null) {
                LogUtil.i(TAG, "联网获取视频结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray r = json.getJSONArray("result");
                        if (r != null && r.length() > 0) {
                            List<HomeVideoData> items = new ArrayList<>();
                            for (int i = 0; i < r.length(); i++) {
                                JSONObject js = r.getJSONObject(i);
                                HomeVideoData hvData = new HomeVideoData();

                                // Media paths are turned into full addresses by prefixing a fixed
                                // base for each kind; a missing field leaves just the base.
                                String path = js.has("contentPath") ? js.getString("contentPath") : "";
                                hvData.setContentPath("http://videop.media.example/".concat(path));

                                String head = js.has("headImage") ? js.getString("headImage") : "";
                                hvData.setHeadImage("http://imageg.media.example/".concat(head));

                                String personal = js.has("photo") ? js.getString("photo") : "";
                                hvData.setPhoto("http://imagep.media.example/".concat(personal));

                                hvData.setGpId(js.has("gpId") ? js.getString("gpId") : "");
                                // Unlike the other fields, userId is read without a has() check. A
                                // record without it throws JSONException, which stops parsing of
                                // the remaining records, and the list is left as it was.
                                hvData.setUserId(js.getString("userId"));
                                hvData.setGpName(js.has("gpName") ? js.getString("gpName") : "");
                                hvData.setContentId(js.has("contentId") ? js.getString("contentId") : "");
                                hvData.setThumbCount(js.has("thumbCount") ? js.getString("thumbCount") : "");
                                hvData.setLabel(js.has("label") ? js.getString("label") : "");
                                hvData.setPublishDate(js.has("publishDate") ? js.getString("publishDate") : "");
                                // The comment count is the only field read as a number; thumbCount
                                // stays a string.
                                hvData.setCommentsCount(js.has("commentsCount") ? js.getInt("commentsCount") : 0);
                                hvData.setNickName(js.has("nickName") ? js.getString("nickName") : "");
                                hvData.setType(js.has("indexType") ? js.getString("indexType") : "");
                                hvData.setFlag(js.has("sourceFlag") ? js.getString("sourceFlag") : "");
                                // Every item from this feed is marked with video type 2, the same
                                // number used as the cache key in saveListData and deleteData.
                                hvData.setVideoType(2);
                                hvData.setTitle(js.has("title") ? js.getString("title") : "");
                                items.add(hvData);

                            }
                            // Page 1 replaces the list and later pages append. Example: a refresh
                            // sets page to 0, the request raises it to 1, so the old items are
                            // cleared before the new ones are added.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(items);
                            // For a later page, only the appended items are reported as inserted,
                            // so the playing item is not rebound. Example:
                            // 10 appended, size now 20 gives the range start 10, count 10.
                            if (page > 1) {
                                adapter.notifyItemRangeInserted(list.size() - r.length(), r.length());
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            //缓存数据到数据库
                            HomeContentDB.getInstance().saveListData(list, 2);
                        } else {
                            // An empty array on page 1 empties the feed; on a later page it leaves
                            // the list as it is.
                            if (page == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if ("1401".equals(code)) {
                        // This code shows a toast and opens the login screen; the list is left
                        // untouched.
                        ToastUtil.showShort(getContext(), "被挤下线，请重新登录");
                        Intent login = new Intent(getContext(), UserLoginActivity.class);
                        startActivity(login);
                    }else if ("0124".equals(code)){
                        // This code empties the list only for page 1 and always shows the
                        // no-more-data toast. page is not rolled back, because onSuccess already
                        // marked the page as received.
                        if (page == 1) {
                            if (list != null && list.size() > 0) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        ToastUtil.showShort(getContext(), "无更多数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // Only reports the failure; the spinner and the page counter are handled in
            // onFinished.
            ToastUtil.showShort(getContext(), "服务器异常");
            LogUtil.e(TAG, "联网获取视频结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Ends the spinner whatever started the load: a swipe, a broadcast, a visibility
            // change or onResume.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Example: loading page 3 fails, so page drops back to 2 and the next load asks for
            // page 3 again. The page > 0 check keeps the counter from going negative.
            if (!isPageReceived && page > 0) {
                page--;
            }
            LogUtil.e(TAG, "联网获取视频完成");
        }
    };

    /**
     * 获取RecyclerView滑动显示的第一条item标号
     *
     * @return 第一条完全可见的item下标,没有时为-1
     */
    private int getRecyclerViewFirstItemIndex() {
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return manager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * 加载更多视频数据
     *
     * @param position：RecyclerView当前滑动停止位置
     */
    private void loadMoreData(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int itemCount = manager.getItemCount();
        // Example: with 10 items, stopping on position 9 requests the next page; stopping on any
        // other position does nothing.
        if (itemCount == (position + 1)) {
            LogUtil.i(TAG, "FragmentHomeAttention.RecyclerView滑动到最后一页，加载更多数据");
            httpGetVideoData();
        }
    }

    /**
     * 获取RecyclerView的子item中的左侧信息栏
     *
     * @param position
     * @return
     */
    private LinearLayout getLeftInfoLayout(int position) {
        // Returns null when the position has no laid-out view, including -1 from
        // getRecyclerViewFirstItemIndex. This helper and the two below it work the same way, and
        // every caller checks for null.
        LinearLayout leftLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            leftLayout = (LinearLayout) layout.findViewById(R.id.fragment_home_video_sift_item_left_layout);
        }
        return leftLayout;
    }

    /**
     * 获取RecyclerView中的子item中的信息层
     *
     * @param position
     * @return
     */
    private LinearLayout getInfoLyaout(int position) {
        LinearLayout infoLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            infoLayout = (LinearLayout) layout.findViewById(R.id.fragment_home_video_sift_item_info_layout);
        }
        return infoLayout;
    }

    /**
     * 获取RecyclerView中的子item中的工具栏FoldDownLayout
     *
     * @param position
     * @return
     */
    private FoldDownLayout getRightToolLayout(int position) {
        FoldDownLayout infoLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            infoLayout = (FoldDownLayout) layout.findViewById(R.id.fragment_home_video_sift_item_tool_layout);
        }
        return infoLayout;
    }

    /**
     * 初始化工具层可见状态
     */
    private void initToolLayoutShow() {
        // Shows both bars of the first completely visible item and tags the left bar true, the
        // marker changeToolLayoutShowState reads, so the next toggle hides them.
        LinearLayout leftLayout = getLeftInfoLayout(getRecyclerViewFirstItemIndex());
        FoldDownLayout rightLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        if (leftLayout != null && rightLayout != null) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);

            leftLayout.setTag(true);
        }
    }

    /**
     * 切换左侧信息栏和右侧工具栏的显示状态
     */
    private void changeToolLayoutShowState() {
        LinearLayout leftLayout = getLeftInfoLayout(getRecyclerViewFirstItemIndex());
        FoldDownLayout rightLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        if (leftLayout != null && rightLayout != null) {
            boolean isShow;
            // A null tag counts as showing, so the first toggle on an item that was never
            // initialised hides its bars.
            if (leftLayout.getTag() == null) {
                isShow = true;
            } else if ((Boolean) leftLayout.getTag()) {
                isShow = true;
            } else {
                isShow = false;
            }

            if (isShow) {
                leftLayout.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.INVISIBLE);
                leftLayout.setTag(false);
            } else {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                leftLayout.setTag(true);
            }
        }
    }

    private void getPlayer(int position) {
        // Assigns player only when the view exists; otherwise player keeps its previous value,
        // possibly one from another item.
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            player = (CustomExoPlayer) layout.findViewById(R.id.fragment_home_video_sift_item_customExoPlayer);
        }
    }

    /**
     * 播放视频
     */
    private void startPlayVideo(int firstItem, boolean isAutoPlaying, boolean isReplay) {
        // For -1 nothing happens, and currentItemIndex is left unchanged, so the next idle stop
        // compares against the old index again. With isAutoPlaying, the item's player starts and
        // gets the item's content path; with isReplay, the player is prepared again. In both cases
        // the index is recorded and the player is handed to the parent.
        LogUtil.w(TAG, "获取RecyclerView显示的第一条item下标：firstItem=" + firstItem);
        if (firstItem == -1) {
            LogUtil.w(TAG, "第一条数据显示不完全，返回:firstItem=" + firstItem);
        } else {
            getPlayer(firstItem);
            if (isAutoPlaying) {
                player.play();
                player.setVideoSource(list.get(firstItem).getContentPath());
                player.isAutoPlaying(true);
                LogUtil.i(TAG, "设置视频自动播放功能");
            }
            if (isReplay) {
                player.prepareVideoPlayer();
                LogUtil.i(TAG, "开始重新播放视频");
            }
            currentItemIndex = firstItem;
            setCurrentPlayerToParentFragment();
        }
    }

    /**
     * 将当前正在播放的player传递给父Fragment
     */
    private void setCurrentPlayerToParentFragment() {
        // The cast assumes that a parent, when present, is a FragmentHomeVideo; with no parent,
        // nothing is passed on.
        FragmentHomeVideo parentFragment = (FragmentHomeVideo) getParentFragment();
        if (parentFragment != null) {
            parentFragment.setCurrentPlayer(player);
        }
    }

    /**
     * RecyclerView滑动监听:停止滑动时播放当前视频并加载更多数据
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Work is done only once scrolling fully stops, after the snap helper has settled on a
            // page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstItem = getRecyclerViewFirstItemIndex();
                // Only a change of page restarts playback and resets the overlays; settling back
                // on the same item just checks for more data and restarts the timer.
                if (currentItemIndex != firstItem) {
                    //开始播放视频,预加载
                    startPlayVideo(firstItem, true, false);
                    //显示信息栏
                    LinearLayout info = getInfoLyaout(firstItem);
                    if (info != null) {
                        info.setVisibility(View.VISIBLE);
                    }

                    //初始化工具层,..显示
                    initToolLayoutShow();
                    // The new page starts unfolded, matching the bars shown just above.
                    isFolded = false;
                }
                //联网加载
                loadMoreData(firstItem == -1 ? 0 : firstItem);

                // Restarting the timer gives the settled page a fresh count of five ticks before
                // its bars fold.
                startTimerCount();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Pauses the neighbour in the scroll direction, the next item for positive dy and the
            // previous one for negative dy, then restores player to the item that was current.
            // When the neighbour has no view, player still holds the current item, so that item's
            // player is paused instead.
            super.onScrolled(recyclerView, dx, dy);
            //dx：水平滑动距离；dy：垂直滑动距离
            CustomExoPlayer current = player;
            if (dy > 0) {
                getPlayer(currentItemIndex + 1);
            } else if (dy < 0) {
                getPlayer(currentItemIndex - 1);
            }
            if (player != null) {
                player.pause();
            }
            player = current;
        }
    };

    //RecyclerView的监听器:子布局被依附到了RecyclerView
    RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Each attach starts the timer if none is running and re-shows the bars of the first
            // fully visible item, which may not be the view just attached.
            if (!isTimerAlive) {
                startTimerCount();
            }
            initToolLayoutShow();
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            LogUtil.d(TAG, "RecyclerView子Item被分离：onChildViewDetachedFromWindow");
        }
    };

    /**
     * 调用定时器,开始定时计时
     */
    private void startTimerCount() {
        // Two steps. First it reads isFolded from the current item's toolbar; if it is folded, the
        // info bar is hidden and message 1 is posted, whose handler unfolds both bars and calls
        // this method again. Then, only while the tab is visible and initialised, it replaces any
        // running timer with a new one, so at most one Timer is scheduled at a time.
        FoldDownLayout toolLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        LinearLayout infoLayout = getInfoLyaout(getRecyclerViewFirstItemIndex());
        if (toolLayout != null) {
            isFolded = toolLayout.isFolded();
            LogUtil.d(TAG, "右侧栏处于折叠状态：" + isFolded);
            if (isFolded) {
                if (infoLayout != null) {
                    infoLayout.setVisibility(View.INVISIBLE);
                }
                handler.sendEmptyMessage(1);
            } else {
                if (infoLayout != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        if (isVisibleToUser && isInitView) {
            count = 0;
            if (isTimerAlive) {
                stopTimerCount();
            }
            timer = new Timer();
            // The task runs on the Timer's own thread, first after 1000 ms and then every 1000 ms,
            // so it touches no views and only posts to handler. Example: after a restart, ticks 1
            // to 4 do nothing, and tick 5, about five seconds later, posts message 0 unless the
            // bar is already folded.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count = count + 1;
                    // Ticks keep posting while count is at least 5 and isFolded is false; handling
                    // message 0 stops the timer, and fold sets isFolded.
                    if (count >= 5 && !isFolded) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }, 1000, 1000);
            isTimerAlive = true;
        }
    }

    /**
     * 停止计数定时器
     */
    private void stopTimerCount() {
        // Acts only when a timer is running: cancel stops future ticks, purge drops the cancelled
        // task from the queue, and count returns to 0.
        if (isTimerAlive && timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            count = 0;
            isTimerAlive = false;
        }
    }

    /**
     * 重置计时器为0
     */
    private void resetTimer() {
        // Restarts the idle count without replacing the timer, so a tap delays the fold by another
        // five ticks.
        count = 0;
    }

    /**
     * 右侧边工具栏的动画执行
     *
     * @param isFolding:是否折叠动画
     */
    private void fold(boolean isFolding) {
        LogUtil.i(TAG, "右边工具栏执行动画：是否是折叠动画 isFolding=" + isFolding);
        // Animates the current item's toolbar over duration ms. isFolded changes only when the
        // toolbar exists, so with no fully visible item the flag keeps its old value.
        FoldDownLayout toolLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        if (toolLayout != null) {
            toolLayout.setDuration(duration);
            toolLayout.translateYAnimation(isFolding);
            isFolded = isFolding;
        }
    }

    /**
     * 底部信息栏收缩动画
     */
    private void foldInfoLayout(final boolean isF) {
        final LinearLayout infoLayout = getInfoLyaout(getRecyclerViewFirstItemIndex());
        if (infoLayout != null) {
            // Scales only on X, with the default pivot at the left edge, so the bar shrinks toward
            // or grows from its left side and its height is kept. Folding sets it to GONE once the
            // shrink ends; unfolding makes it VISIBLE before the growth starts, so the growth can
            // be seen.
            float fromX, toX;
            if (isF) {
                fromX = 1.0f;
                toX = 0.0f;
            } else {
                fromX = 0.0f;
                toX = 1.0f;
            }
            Animation animation = new ScaleAnimation(fromX, toX, 1.0f, 1.0f);
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (!isF) {
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isF) {
                        infoLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            infoLayout.startAnimation(animation);
        }
    }

    /**
     * EventBus回调接口
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // Delivered on the main thread; priority 1 orders this subscriber among others of the same
        // thread mode.
        int code = event.getCode();
        switch (code) {
            // Carries the new comment count as a string and writes it to the first fully visible
            // item.
            case 17:
                LogUtil.i(TAG, "关注界面评论总数：count=" + event.getData());
                setCommentsCount(event.getData());
                break;
            case 31:
                LogUtil.d(TAG, "接受到双击时间的EventBus回调");
                // Toggles the bars only while this tab is visible and initialised, so a hidden tab
                // ignores the event.
                if (isVisibleToUser && isInitView) {
                    changeToolLayoutShowState();
                }
                break;
            case EventBusUtils.EventCode.LOGOUT:
                // Logging out empties the visible feed; the cached rows are not touched here.
                list.clear();
                adapter.notifyDataSetChanged();
                break;
            case EventBusUtils.EventCode.UNFOLLOW:
                String gpId = event.getData();
                LogUtil.i(TAG, "取消关注，删除数据库中数据，gpId=" + gpId);
                // Removes the cached rows of that group under type 2 and defers the reload to
                // onResume through isNeedRefresh.
                HomeContentDB.getInstance().deleteData(2, gpId);
                isNeedRefresh = true;
                break;
        }
    }

    /**
     * 设置评论总数
     *
     * @param count
     */
    private void setCommentsCount(String count) {
        // Numbers below 10000 are shown as given; larger ones are shown in units of 10000 with one
        // truncated decimal. An empty string leaves the text unchanged, and a non-numeric one
        // makes Integer.parseInt throw NumberFormatException.
        View layout = layoutManager.findViewByPosition(getRecyclerViewFirstItemIndex());
        if (layout != null) {
            TextView textView = (TextView) layout.findViewById(R.id.fragment_home_video_sift_item_comment_tv);
            if (textView != null) {
                if (!textView.isShown()) {
                    textView.setVisibility(TextView.VISIBLE);
                }
                if (!TextUtils.isEmpty(count)) {
                    int num = Integer.parseInt(count);
                    // Example: 123456 gives start 12, extra 3456 and end 3, shown as 12.3万; 10500
                    // gives extra 500, which has no thousands digit, so it is shown as 1万.
                    if ((num / 10000) > 0) {
                        int start = (num / 10000);
                        int extra = (num % 10000);
                        if ((extra / 1000) > 0) {
                            int end = (extra / 1000);
                            textView.setText(start + "." + end + "万");
                        } else {
                            textView.setText(start + "万");
                        }
                    } else {
                        textView.setText(count);
                    }
                }
            }
        }
    }

    /**
     * 点赞结果回调监听
     */
    OnHttpResultListener<String> thumbsUpBack = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "首页视频点赞结果回调:result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // On success, the result field holds the new like count. It is written twice:
                    // to the first fully visible item through setThumbUpCount, and to the item at
                    // mPosition, found as a child index relative to the first visible position.
                    // Example: mPosition 5 with first visible position 4 gives child 1. Any other
                    // code shows a generic error toast.
                    if ("0000".equals(code)) {
                        setThumbUpCount(json.getInt("result") + "");
                        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // A negative offset means the tapped item is now above the first visible
                        // one, so its view is not updated; a missing child is skipped as well.
                        if (mPosition - firstItemPosition >= 0) {
                            View theView = mRecyclerView.getChildAt(mPosition - firstItemPosition);
                            RecyclerView.ViewHolder viewHolder = theView == null ? null : mRecyclerView.getChildViewHolder(theView);
                            if (viewHolder != null) {
                                TextView tv = (TextView) theView.findViewById(R.id.fragment_home_video_sift_item_like_tv);
                                int num = json.getInt("result");
                                if ((num / 10000) > 0) {
                                    int start = (num / 10000);
                                    int extra = (num % 10000);
                                    if ((extra / 1000) > 0) {
                                        int end = (extra / 1000);
                                        tv.setText(start + "." + end + "万");
                                    } else {
                                        tv.setText(start + "万");
                                    }
                                } else {
                                    tv.setText(num + "");
                                }
                                tv.setVisibility(TextView.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtil.showShort(context, "服务器异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "首页视频点赞结果错误回调:error=" + error);
        }

        @Override
        public void onFinished() {
            // Re-enables liking one second after the request ends, whatever the outcome, so taps
            // in that window are ignored.
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isThumbCompleted = true;
                }
            }, 1000);
            LogUtil.d(TAG, "首页视频点赞操作完成");
        }
    };

    /**
     * 设置点赞总数
     *
     * @param count
     */
    private void setThumbUpCount(String count) {
        // Same formatting as setCommentsCount, applied to the like counter of the first fully
        // visible item.
        View layout = layoutManager.findViewByPosition(getRecyclerViewFirstItemIndex());
        if (layout != null) {
            TextView textView = (TextView) layout.findViewById(R.id.fragment_home_video_sift_item_like_tv);
            if (textView != null) {
                if (!textView.isShown()) {
                    textView.setVisibility(TextView.VISIBLE);
                }
                if (!TextUtils.isEmpty(count)) {
                    int num = Integer.parseInt(count);
                    if ((num / 10000) > 0) {
                        int start = (num / 10000);
                        int extra = (num % 10000);
                        if ((extra / 1000) > 0) {
                            int end = (extra / 1000);
                            textView.setText(start + "." + end + "万");
                        } else {
                            textView.setText(start + "万");
                        }
                    } else {
                        textView.setText(count);
                    }
                }
            }
        }
    }

    /**
     * 视频操作按钮的监听器
     */
    VideoAttentionAdapter.onButtonClickListener buttonClickListener = new VideoAttentionAdapter.onButtonClickListener() {
        @Override
        public void onButtonClickListener(View view, int position) {
            // The adapter reports clicks from item views together with the adapter position, and
            // each branch that reads list.get(position) relies on that position being inside the
            // list.
            switch (view.getId()) {
                case R.id.fragment_home_video_sift_item_customExoPlayer:
                    // Here the player view itself reports the event. It becomes player; while the
                    // tab is hidden, the player is paused and nothing else happens. At position 0
                    // it is handed to the parent, and at other positions it is paused while the
                    // fragment is paused.
                    getPlayer(position);
                    if (!isVisibleToUser) {
                        if (player != null) {
                            player.pause();
                        }
                        return;
                    }
                    if (position == 0) {
                        setCurrentPlayerToParentFragment();
                        if (!isVisibleToUser && player != null) {
                            player.pause();
                        }
                    } else if (isPause) {
                        if (player != null) {
                            player.pause();
                        }
                    }
                    break;
                //点击头像
                case R.id.fragment_home_video_sift_item_personal_photo:
                case R.id.fragment_home_video_sift_item_author_name:
                    PersonalPageActivity.enterPersonalPageActivity(context, list.get(position).getUserId());
                    break;
                //点击群组头像
                case R.id.fragment_home_video_sift_item_group_photo:
                case R.id.fragment_home_video_sift_item_gp_name:
                    GroupHomeActivity.enterGroupHomeActivity(getContext(), list.get(position).getGpId());
                    break;
                case R.id.fragment_home_video_sift_item_like_ib:
                    // Ignored until the previous like request has finished plus one second; see
                    // thumbsUpBack.onFinished.
                    if (isThumbCompleted) {
                        HomeVideoData videoData = list.get(position);
                        String flag = videoData.getFlag();
                        int isThumb;
                        if ("1".equals(flag)) {
                            isThumb = 2;
                        } else {
                            isThumb = 1;
                        }
                        // mPosition is stored before the request is sent so the reply can locate
                        // this item; the button animation runs only if the item's view is on
                        // screen.
                        mPosition = position;
                        isThumbCompleted = false;
                        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        if (position - firstItemPosition >= 0) {
                            View theView = mRecyclerView.getChildAt(position - firstItemPosition);
                            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(theView);
                            if (viewHolder != null) {
                                ImageButton thumbsBtn = (ImageButton) theView.findViewById(R.id.fragment_home_video_sift_item_like_ib);
                                mAnimationUtil.startThumbsUpAnim(thumbsBtn);
                            }
                        }
                        HttpHomeUtils.httpGiveThumbsUp(videoData.getContentId(), isThumb, false, 1000, thumbsUpBack);
                        //点击事件,重置计数器计数
                        resetTimer();
                    }
                    break;
                //评论
                case R.id.fragment_home_video_sift_item_comment_ib:
                    // Login is checked through MyApplication.hasLogin. Without a login, the shared
                    // LoginDialog offers register and login screens; with one, the comment screen
                    // opens for this item's content id and flag.
                    if (!MyApplication.getInstance().hasLogin(context)) {
                        if (mLoginDialog == null) {
                            mLoginDialog = new LoginDialog(context);
                        }
                        mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent registered = new Intent(context, UserRegisteredActivity.class);
                                context.startActivity(registered);
                            }
                        });

                        mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, UserLoginActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        mLoginDialog.show();
                    } else {
                        ContentCommentActivity.enterContentCommentActivity(getContext(), list.get(position).getContentId(),
                                list.get(position).getFlag());
                    }
                    break;
                //分享,点击事件,重置计数器计数
                case R.id.fragment_home_video_sift_item_share_tv:
                    //如果处于折叠状态,返回到非折叠状态
                    if (isFolded) {
                        handler.sendEmptyMessage(1);
                        startTimerCount();
                        return;
                    }
                    // Here login is judged by an empty user id rather than by hasLogin, and the
                    // shared LoginDialog gets share-specific texts and image through setDifferent
                    // before it is shown.
                    if (MyApplication.getInstance().getUserID().isEmpty()) {
                        if (mLoginDialog == null) {
                            mLoginDialog = new LoginDialog(context);
                        }
                        mLoginDialog.setDifferent(R.drawable.posted_content_share, "还不能分享", "登录/注册后就可以分享啦", "注册", "登录");

                        mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent registered = new Intent(context, UserRegisteredActivity.class);
                                context.startActivity(registered);
                            }
                        });

                        mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, UserLoginActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        mLoginDialog.show();
                    } else {
                        // For a logged-in user, the tap only restarts the idle count.
                        resetTimer();
                    }
                    break;
            }
        }
    };

    //接收广播消息
    class myRecycler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while this tab is visible: it restarts the timer, then loads page 1 with
            // the spinner if the list is empty, or rebinds all items otherwise.
            if (isVisibleToUser) {
                LogUtil.e(TAG, "接受到广播消息，播放视频");
                //如果有数据,则不加载
                startTimerCount();
                if (list == null || list.size() == 0) {
                    refreshLayout.setRefreshing(true);
                    page = 0;
                    httpGetVideoData();
                } else {
                    if (mRecyclerView != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears isPause, restarts the timer and resumes the player while the tab is visible, then
        // performs a reload deferred by an UNFOLLOW event. The flag is cleared as soon as the
        // request is sent, not when it succeeds.
        isPause = false;
        LogUtil.e(TAG, "FragmentHomeAttention.onResume()");
        startTimerCount();
        if (isVisibleToUser && player != null) {
            player.play();
        }

        //取消关注后,界面需要刷新数据.
        if (isNeedRefresh) {
            page = 0;
            refreshLayout.setRefreshing(true);
            httpGetVideoData();
            isNeedRefresh = false;
            LogUtil.i(TAG, "取消关注后刷新数据");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e(TAG, "FragmentHomeAttention.onStart()");
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // If no player has been recorded yet, the first fully visible item's player is looked up
        // so it can still be paused.
        if (player == null) {
            getPlayer(getRecyclerViewFirstItemIndex());
        }
        if (player != null) {
            player.pause();
        }
        LogUtil.e(TAG, "FragmentHomeAttention.onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a feed request that is still in flight; like requests are not tracked here.
        if (http != null && !http.isCancelled()) {
            http.cancel();
        }
        LogUtil.e(TAG, "FragmentHomeAttention.onStop()");
    }

    @Override
    public void onAttach(Context context) {
        // The context is kept for registering the receiver, starting activities and building
        // dialogs; it is stored before onCreateView can reach initView.
        this.context = context;
        super.onAttach(context);
        LogUtil.e(TAG, "FragmentHomeAttention.onAttach()");
    }

    private BroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "FragmentHomeAttention.onDestroy()");
        // Undoes the one-time setup from initView: the receiver and the EventBus subscriber are
        // removed, and the share dialog is dismissed if one exists.
        context.unregisterReceiver(receiver);
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
        //解注EventBus
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs; visibility state here comes from setUserVisibleHint, not from show or hide.
        super.onHiddenChanged(hidden);
        LogUtil.e(TAG, "该界面是否被隐藏：" + hidden);
    }

    /**
     * VIewPager中使用Fragment加载页面,该函数才能调用
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The stored flag gates the timer, the receiver and the click handlers. The first visible
        // call after initView starts the timer and loads page 1 with the spinner. Later visible
        // calls restart the timer, show the bars, hand over and resume the player, and switch to
        // fullscreen. Becoming hidden pauses the player.
        this.isVisibleToUser = isVisibleToUser;
        LogUtil.e(TAG, "Fragment是否显示:setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstEnter) {
                startTimerCount();
                refreshLayout.setRefreshing(true);
                page = 0;
                httpGetVideoData();
                isFirstEnter = false;
            } else {
                if (isInitView) {
                    startTimerCount();
                    initToolLayoutShow();
                    if (player != null) {
                        setCurrentPlayerToParentFragment();
                        player.play();
                    }
                    //状态栏可见时切换为全屏
                    int visibility = rootLayout.getSystemUiVisibility();
                    // SYSTEM_UI_FLAG_VISIBLE is 0, so if any other flag is already set, the
                    // visibility is left untouched.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            }
        } else if (isInitView) {
            if (player != null) {
                player.pause();
            } else {
                // With no player recorded yet, the first fully visible item's player is looked up,
                // paused and handed to the parent.
                getPlayer(getRecyclerViewFirstItemIndex());
                if (player != null) {
                    player.pause();
                    setCurrentPlayerToParentFragment();
                }
            }
        }
    }
}
