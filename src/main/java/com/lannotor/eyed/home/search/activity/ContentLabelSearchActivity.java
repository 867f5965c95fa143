/*
 * Shows a paged list of content items that match one tag keyword and keeps that list in step with
 * comment, like and collect changes made on other screens. Pull-to-refresh and load-more set the
 * page number and call getData, which lets only one request run at a time.
 * contentHttpResultListener parses each JSON reply into ContentEntity objects, replaces or extends
 * contentList, and switches between the list and the failed view through setLayoutVisibility.
 * Before a comment or video tap opens another screen, the tapped position and its contentId are
 * recorded, so onEventMainThread can later update that one item, but only if its contentId still
 * matches. keyword, page, the title and the refresh and list views are static so that the static
 * labelSearch can restart a search.
 */
package com.lannotor.eyed.home.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.home.player.ListExoPlayer;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.search.adapter.ContentAdapter;
import com.lannotor.eyed.home.search.entity.ContentEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容标签搜索界面
 */

public class ContentLabelSearchActivity extends BaseActivity {

    private final static String TAG = "ContentLabelSearchActivity";

    /**
     * Static, so every instance shares one value; initData and labelSearch are the only writers,
     * and getData reads it each time a request is sent.
     */
    private static String keyword = ""; // 搜索内容

    /**
     * Static so that the static labelSearch can retitle the screen; it is assigned in initView.
     */
    private static TextView tvTitle;
    private DataLoadFailedView failedView;
    private LinearLayout activityContentLl;

    /**
     * Page numbers start at 1: a refresh resets this to 1, load-more adds one before the request,
     * and failure paths roll it back so the same page is asked for again.
     */
    private static int page; // 当前页数

    /**
     * Static together with recyclerView so labelSearch can reach them; both are only valid after
     * initView has run.
     */
    private static RefreshLayout refreshLayout;
    private static RecyclerView recyclerView;
    /**
     * Used to look up an item's row view by adapter position; findViewByPosition returns null for
     * rows that are not laid out.
     */
    private RecyclerView.LayoutManager layoutManager;

    private ContentAdapter contentAdapter;

    /**
     * Passed to ContentAdapter at construction; each change made to it here is followed by a
     * notify call on the adapter.
     */
    private List<ContentEntity> contentList;

    /**
     * -1 means no item is selected; the player listener checks this index against the list size
     * before touching a row view.
     */
    private int currentItemIndex = -1; // 当前播放视频的item下标

    private ListExoPlayer player; // 切换列表时重新生成一个新的player

    private ExoPlayer.EventListener eventListener;

    /**
     * Position alone can go stale if the list is refreshed while another screen is open, so events
     * must also match refreshContentId before the item at this position is changed.
     */
    private int refreshPosition = -1; // 记录选中item
    private long refreshContentId = -1; // 记录contentID，用于一些会话过后判断是否当前item的内容

    /**
     * Set to false when a request is sent and back to true in onFinished; while it is false,
     * getData ignores new calls.
     */
    private boolean isComplete = true; // 联网请求是否结束

    /**
     * The label travels as the "label" extra, which initData reads to set the title and start the
     * first search.
     */
    public static void enterContentLabelSearchActivity(Context context, String label) {
        Intent intent = new Intent(context, ContentLabelSearchActivity.class);
        intent.putExtra("label", label);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spu, FragmentManager fm, Bundle savedInstanceState) {
        // Layout, views, listeners and data must come in this order: initData calls autoRefresh,
        // which depends on the refresh listener that initEvent installs on the view that initView
        // finds.
        setContentView(R.layout.activity_content_label_search);
        View v = findViewById(R.id.activity_content_label_search_rl);
        // 沉浸式状态栏
        ImmersedStatusbarUtil.initAfterSetContentView(this, v);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Paired with the unregister call in onDestroyMethod; from here on, update events reach
        // onEventMainThread.
        EventBusUtils.register(this);
        failedView = (DataLoadFailedView) findViewById(R.id.failed_view);

        activityContentLl = (LinearLayout) findViewById(R.id.activity_content_label_search_ll);
        tvTitle = (TextView) findViewById(R.id.activity_base_titlebar_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_content_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_content_rv);
        // Vertical and not reversed, so position 0 is the top of the screen.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager = llm;
        recyclerView.setLayoutManager(layoutManager);
        // The list must exist before the adapter is built with it.
        contentList = new ArrayList<>();
        contentAdapter = new ContentAdapter(this, contentList);
        recyclerView.setAdapter(contentAdapter);
    }

    private void initEvent() {
        contentAdapter.setCommentImgClickInterface(new ContentAdapter.commentImgClickInterface() {
            @Override
            public void commentImgClick(int position, long contentId) {
                // Opens comments only when MyApplication reports the user as logged in; otherwise
                // nothing is recorded and no screen opens.
                if (MyApplication.getInstance().isLogin(ContentLabelSearchActivity.this)) {
                    refreshPosition = position;
                    refreshContentId = contentId; // 记录当前item的contentId
                    // The contentId is converted to a string by concatenation; the flag goes along
                    // unchanged.
                    ContentCommentActivity.enterContentCommentActivity(ContentLabelSearchActivity.this,
                            contentList.get(position).getContentId() + "",
                            contentList.get(position).getFlag());
                }
            }
        });
        contentAdapter.setVideoClickInterface(new ContentAdapter.videoClickInterface() {
            @Override
            public void videoClick(int position, long contentId) {
                // Unlike the comment tap, there is no login check here, so any user can open the
                // player screen.
                refreshPosition = position;
                refreshContentId = contentId; // 记录当前item的contentId
                ContentEntity contentEntity = contentList.get(position);
                // Counts and the user id are sent as strings; the last two arguments are an empty
                // string and false.
                VideoPlayerActivity.enterVideoPlayerActivity(ContentLabelSearchActivity.this,
                        contentEntity.getTitle(),
                        contentEntity.getContentId() + "",
                        contentEntity.getFlag(),
                        contentEntity.getVideoFile(),
                        contentEntity.getUlogo(),
                        contentEntity.getThumbCount() + "",
                        contentEntity.getCommentsCount() + "",
                        contentEntity.getLogo(),
                        contentEntity.getName(),
                        contentEntity.getAuthor(),
                        contentEntity.getLabel(),
                        contentEntity.getUserId() + "",
                        "", false);
            }
        });
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload always starts again from the first page, and the list is shown before
                // the refresh starts so the refresh indicator is visible.
                page = 1;
                setLayoutVisibility(true, true);
                // autoRefresh fires refreshListener, which sets page to 1 again and calls getData.
                refreshLayout.autoRefresh();
            }
        });

        refreshLayout.setDisableContentWhenRefresh(true); // 下拉期间是否可以滚动列表，防止RecyclerView正在刷新数据和加载数据的冲突引起的异常
        refreshLayout.setDisableContentWhenLoading(true); // 上拉期间是否可以滚动列表，防止RecyclerView正在刷新数据和加载数据的冲突引起的异常
        // Both listeners send requests through getData, so its isComplete check also keeps a
        // pull-down and a load-more from overlapping.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadmoreListener(loadMoreListener);

        // 播放器Event监听
        eventListener = new ExoPlayer.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // While buffering, the row's spinner and cover frame are shown only if playback is
                // wanted; a paused buffering state hides them.
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    // The index check keeps out -1 and stale indices after the list shrinks, and
                    // the null check covers rows scrolled off screen.
                    if (currentItemIndex != -1 && contentList != null && contentList.size() > currentItemIndex) {
                        View view = layoutManager.findViewByPosition(currentItemIndex);
                        if (view != null) {
                            ProgressBar pb = (ProgressBar) view.findViewById(R.id.content_vedio_progress);
                            ImageView imgFrame = (ImageView) view.findViewById(R.id.content_vedio_frame_img);
                            if (playWhenReady) {
                                pb.setVisibility(View.VISIBLE);
                                imgFrame.setVisibility(View.VISIBLE);
                            } else {
                                pb.setVisibility(View.INVISIBLE);
                                imgFrame.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                // Once the player is ready and playing, both the spinner and the cover are hidden
                // so the video shows.
                if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
                    if (currentItemIndex != -1 && contentList != null && contentList.size() > currentItemIndex) {
                        View view = layoutManager.findViewByPosition(currentItemIndex);
                        if (view != null) {
                            ProgressBar pb = (ProgressBar) view.findViewById(R.id.content_vedio_progress);
                            pb.setVisibility(View.INVISIBLE);
                            ImageView imgFrame = (ImageView) view.findViewById(R.id.content_vedio_frame_img);
                            imgFrame.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }
        };

    }

    /**
     * Handles three event codes, each aimed at the item recorded by the last comment or video tap;
     * any other code is ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (4 == event.getCode()) { // 更新评论个数和最近3条
            // Example: a comment opened from position 5 with contentId 42 sets refreshPosition 5
            // and refreshContentId 42; an event with id "42" then matches and the count at
            // position 5 goes up by one.
            if (refreshPosition != -1 && contentList.size() > refreshPosition && refreshContentId == Long.parseLong(event.getId())) {
                // The count rises even when the event carries no comment text; only the preview
                // list depends on the text.
                contentList.get(refreshPosition).setCommentsCount(contentList.get(refreshPosition).getCommentsCount() + 1);
                if (!TextUtils.isEmpty(event.getData())) {
                    List<ContentEntity.Comment> mComments;
                    if (contentList.get(refreshPosition).getmComments() == null) {
                        mComments = new ArrayList<>();
                    } else {
                        mComments = contentList.get(refreshPosition).getmComments();
                    }
                    // The list is cleared before the new comment is added at index 0.
                    mComments.clear();
                    ContentEntity.Comment comment = new ContentEntity.Comment();
                    comment.setUserId(MyApplication.getInstance().getUserID());
                    comment.setNickName(MyApplication.getInstance().getUserName());
                    // The stored photo path gets the image host prefix; an empty path stays empty
                    // instead of becoming a bare prefix.
                    String photo = (String) SharedPreferencesUtil.getInstance().get(this, Constants.USER_PHOTO, "");
                    if (!TextUtils.isEmpty(photo)) {
                        comment.setPhoto("http://images-one.example/" + photo);
                    } else {
                        comment.setPhoto("");
                    }
                    comment.setContent(event.getData());
                    mComments.add(0, comment);
                    if (mComments.size() > 3) {
                        mComments.remove(3);
                    }
                    contentList.get(refreshPosition).setmComments(mComments);
                }
                contentAdapter.notifyItemChanged(refreshPosition);
            }
        } else if (16 == event.getCode()) { // 更新点赞个数
            if (refreshPosition != -1 && contentList.size() > refreshPosition) {
                if (!TextUtils.isEmpty(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                    // A like event marks the item as liked and replaces its count with the number
                    // in the event data, which Integer.parseInt parses.
                    if (refreshContentId == Long.parseLong(event.getId())) { // 当前item,先根据position再比较contentId
                        contentList.get(refreshPosition).setThumbType("1");
                        contentList.get(refreshPosition).setThumbCount(Integer.parseInt(event.getData()));
                        contentAdapter.notifyItemChanged(refreshPosition);
                    }
                }
            }
        } else if (19 == event.getCode()) { // 更新收藏个数
            if (refreshPosition != -1 && contentList.size() > refreshPosition) {
                if (!TextUtils.isEmpty(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                    if (refreshContentId == Long.parseLong(event.getId())) { // 当前item,先根据position再比较contentId
                        String collectType = contentList.get(refreshPosition).getCollectType();
                        // Only an item not yet collected is changed; an item already at "1" or
                        // with an empty flag keeps its values.
                        if ("0".equals(collectType)) { // 未收藏
                            contentList.get(refreshPosition).setCollectType("1");
                            // The collect count is stored as the string the event delivers,
                            // matching how the parser stores it.
                            contentList.get(refreshPosition).setCollectCount(event.getData());
                            contentAdapter.notifyItemChanged(refreshPosition);
                        }
                    }
                }
            }
        }
    }

    // 设置布局显示状态
    private void setLayoutVisibility(boolean isDataLoadSuccess, boolean isReload) {
        // isDataLoadSuccess chooses between the list and the failed view; isReload chooses between
        // the network-error image with a reload button and the empty-content image without one.
        activityContentLl.setVisibility(isDataLoadSuccess ? View.VISIBLE : View.GONE);
        failedView.setVisibility(isDataLoadSuccess ? View.GONE : View.VISIBLE);
        failedView.setReloadVisibility(isReload);
        // 修改图片
        failedView.setImage(isReload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
        // Example: a failed load of page 3 that offers a reload sets page to 2, so the next
        // load-more asks for page 3 again; page 1 is never lowered.
        if (!isDataLoadSuccess && isReload) { // 数据加载失败时，页数-1
            if (page > 1) { // 当前页大于第一页
                page--;
            }
        }
    }

    // 标签搜索，重新刷新数据
    public static void labelSearch(String label) {
        // Needs an instance to have run initView first, because refreshLayout and recyclerView are
        // static fields assigned there.
        keyword = label;
        page = 1;
        // Starts a refresh through refreshListener, which resets page to 1 and fetches with the
        // new keyword.
        refreshLayout.autoRefresh();
        if (tvTitle != null) {
            // The title is guarded against null, but the refresh and scroll calls around it are
            // not.
            tvTitle.setText("#" + keyword);
        }
        // Returns the view to the top so the new results start from their first item.
        recyclerView.scrollToPosition(0);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // An empty or missing label leaves the title unset and sends no request, so the list
            // stays empty.
            keyword = intent.getStringExtra("label");
            if (!TextUtils.isEmpty(keyword)) {
                // The title is the keyword with a leading "#".
                setContentTitle("#".concat(keyword));
                page = 1;
                refreshLayout.autoRefresh(); // 刷新请求下数据
            }
        }
    }

    // 释放旧的播放器，在第一个完整显示的item上播放或重新准备视频
    private void startPlayVideo(int firstItem, boolean isAutoPlaying, boolean isReplay) {
        LogUtil.w(TAG, "获取RecyclerView显示的第一条item下标：firstItem=" + firstItem);
        if (firstItem == -1) {
            LogUtil.w(TAG, "第一条数据显示不完全，返回:firstItem=" + firstItem);
        } else {
            if (player != null) {
                player.pause();
                player.release();
                player = null;
            }
            View view = layoutManager.findViewByPosition(firstItem);
            if (view != null) {
                ImageView imgPlay = (ImageView) view.findViewById(R.id.content_vedio_play_img);
                if (isAutoPlaying) {
                    imgPlay.setVisibility(View.GONE);
                    player = (ListExoPlayer) view.findViewById(R.id.content_vedio_ListExoPlayer);
                    player.prepareVideoPlayer(eventListener);
                    player.setVideoSource(contentList.get(firstItem).getVideoFile());
                    player.setVolume(0.0F);
                    player.isAutoPlaying(false);
                    player.play();
                }
                if (isReplay) {
                    player.prepareVideoPlayer(eventListener);
                    LogUtil.i(TAG, "开始重新播放视频");
                }
            }
            currentItemIndex = firstItem;
        }
    }

    // RecyclerView附加和分离事件监听
    RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        @RequiresApi(api = 19)
        public void onChildViewAttachedToWindow(View view) { // 附加
            LogUtil.d(TAG, "RecyclerView子Item被附加上：onChildViewAttachedToWindow");
            // 如果wifi连接，并且列表滑到顶部第一个item，自动播放视频
            if (NetUtils.isWifi(ContentLabelSearchActivity.this)) {
                int firstItemIndex = getRecyclerViewFirstItemIndex();
                if (firstItemIndex == 0) {
                    View view0 = layoutManager.findViewByPosition(firstItemIndex);
                    view0.findViewById(R.id.content_vedio_play_img).setVisibility(View.GONE);
                    view0.findViewById(R.id.content_vedio_progress).setVisibility(View.INVISIBLE);
                    view0.findViewById(R.id.content_vedio_frame_img).setVisibility(View.INVISIBLE);
                    player = (ListExoPlayer) view0.findViewById(R.id.content_vedio_ListExoPlayer);
                    player.isAutoPlaying(true);
                    player.prepareVideoPlayer(eventListener);
                    player.setVideoSource(contentList.get(firstItemIndex).getVideoFile());
                    currentItemIndex = firstItemIndex;
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) { // 分离
            LogUtil.d(TAG, "RecyclerView子Item被分离：onChildViewDetachedFromWindow");

        }
    };

    // RecyclerView滚动监听事件
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtil.e(TAG, "RecyclerView滑动状态码：newState=" + newState);
            if (newState == 0) { // 当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；由于用户的操作，屏幕产生惯性滑动时为2
                int firstItemIndex = getRecyclerViewFirstItemIndex();
                if (NetUtils.isWifi(ContentLabelSearchActivity.this)) {
                    // 仅wifi环境下，第一个完整显示的item改变时，恢复之前item的封面和播放按钮
                    if (firstItemIndex != -1 && currentItemIndex != firstItemIndex) {
                        View view1 = layoutManager.findViewByPosition(currentItemIndex);
                        if (view1 != null) {
                            ImageView imgFrame = (ImageView) view1.findViewById(R.id.content_vedio_frame_img);
                            imgFrame.setVisibility(View.VISIBLE);
                            ImageView imgPlay = (ImageView) view1.findViewById(R.id.content_vedio_play_img);
                            imgPlay.setVisibility(View.VISIBLE);
                            ProgressBar progressBar = (ProgressBar) view1.findViewById(R.id.content_vedio_progress);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull-down always discards the paging state and fetches the first page again.
            page = 1;
            getData();
        }
    };

    // 获取第一条完整显示的item索引位置
    private int getRecyclerViewFirstItemIndex() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // The page number rises before the request is sent; the failure handlers undo this.
            page++;
            getData();
        }
    };

    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            // A call made while a request is running is dropped; its refresh or load indicator
            // still stops, because onFinished of the running request finishes both.
            if (isComplete) {
                isComplete = false; // 防止同时发起多个请求获取列表数据
                // keyword and page are read when the request is sent, so changing them later does
                // not affect a request already running.
                HttpUtils.httpContentLabelSearchFromServer(keyword, page, 10, 3000, contentHttpResultListener);
            }
        } else {
            // Without a network, no request is sent and onFinished never runs, so this branch
            // shows the reload view, rolls back page when it is above 1, and stops both indicators
            // itself.
            setLayoutVisibility(false, true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    OnHttpResultListener<String> contentHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // A null result only changes the screen when the list is empty; page is not rolled
            // back here.
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // "0000" means data, "0124" means no data; any other code is handled as a
                    // failure.
                    if ("0000".equals(code)) {
                        // Page 1 replaces the list, and later pages are appended to it.
                        if (page == 1) {
                            contentList.clear();
                        }
                        JSONArray json_array = jsonObject.getJSONArray("result");
                        // An empty result array shows a toast; on page 1 it also shows the
                        // empty-content view without a reload button, while on later pages page
                        // stays at the number just tried.
                        if (json_array != null && json_array.length() > 0) {
                            for (int i = 0; i < json_array.length(); i++) {
                                JSONObject js = json_array.getJSONObject(i);
                                ContentEntity contentEntity = new ContentEntity();
                                // A missing or null field falls back to 0 or an empty string.
                                contentEntity.setUserId(js.isNull("userId") ? 0 : js.getInt("userId"));
                                contentEntity.setGpId(js.isNull("gpId") ? 0 : js.getLong("gpId"));
                                contentEntity.setContentId(js.isNull("contentId") ? 0 : js.getLong("contentId"));
                                contentEntity.setThumbCount(js.isNull("thumbCount") ? 0 : js.getInt("thumbCount"));
                                contentEntity.setCommentsCount(js.isNull("commentsCount") ? 0 : js.getInt("commentsCount"));
                                contentEntity.setCollectCount(js.isNull("collectCount") ? "" : js.getString("collectCount"));
                                contentEntity.setShareCount(js.isNull("shareCount") ? 0 : js.getInt("shareCount"));
                                contentEntity.setTitle(js.isNull("title") ? "" : js.getString("title"));
                                contentEntity.setName(js.isNull("name") ? "" : js.getString("name"));
                                contentEntity.setFlag(js.isNull("sourceFlag") ? "" : js.getString("sourceFlag"));
                                // The sourceFlag picks the host prefix for the cover image; for a
                                // flag other than "1" or "2", logo and videoFile are never set.
                                if ("1".equals(contentEntity.getFlag())) {
                                    contentEntity.setLogo(js.isNull("logo") ? "" : "http://images-one.example/" + js.getString("logo")); // 视频图片
                                    contentEntity.setVideoFile(js.isNull("videoFile") ? "" : "http://videos-one.example/" + js.getString("videoFile")); // 视频地址
                                } else if ("2".equals(contentEntity.getFlag())) {
                                    contentEntity.setLogo(js.isNull("logo") ? "" : "http://images-two.example/" + js.getString("logo"));
                                    contentEntity.setVideoFile(js.isNull("videoFile") ? "" : "http://videos-one.example/" + js.getString("videoFile"));
                                }
                                // The image path list is stored as the raw JSON string and not
                                // parsed here.
                                contentEntity.setImagesPathList(js.isNull("imagesPathList") ? "" : js.getString("imagesPathList")); // 多张图片url列表
                                contentEntity.setTextContent(js.isNull("content") ? "" : js.getString("content")); // 文本内容
                                contentEntity.setLabel(js.isNull("label") ? "" : js.getString("label")); // 标签
                                contentEntity.setPublishTime(js.isNull("publishDate") ? "" : js.getString("publishDate")); // 发布时间
                                contentEntity.setContentType(js.isNull("contentType")?"":js.getString("contentType"));//内容类型
                                // This flag is what the collect event compares with "0".
                                contentEntity.setCollectType(js.isNull("collectionFlag") ? "" : js.getString("collectionFlag")); // 收藏：0，未收藏；1，已收藏
                                // Unlike the comment photo below, a null ulogo becomes an empty
                                // string instead of a bare prefix.
                                contentEntity.setUlogo(js.isNull("ulogo") ? "" : "http://images-one.example/" + js.getString("ulogo")); // 头像图片url
                                contentEntity.setAuthor(js.isNull("author") ? "" : js.getString("author")); // 作者名或机构名

                                // An item without a "list" array of recent comments gets none. Missing
                                // comment fields become empty strings, and a missing photo yields
                                // just the bare host prefix.
                                JSONArray comments_json = js.optJSONArray("list");
                                List<ContentEntity.Comment> mComments = new ArrayList<>();
                                for (int j = 0; comments_json != null && j < comments_json.length(); j++) {
                                    JSONObject comment_json = comments_json.getJSONObject(j);
                                    ContentEntity.Comment comment = new ContentEntity.Comment();
                                    comment.setUserId(comment_json.isNull("userId") ? "" : comment_json.getString("userId"));
                                    comment.setNickName(comment_json.isNull("nickName") ? "" : comment_json.getString("nickName"));
                                    comment.setPhoto("http://images-one.example/" + (comment_json.isNull("photo") ? "" : comment_json.getString("photo"))); // 头像
                                    comment.setContent(comment_json.isNull("content") ? "" : comment_json.getString("content"));
                                    comment.setTime(comment_json.isNull("createTime") ? "" : comment_json.getString("createTime"));
                                    mComments.add(comment);
                                }
                                contentEntity.setmComments(mComments);

                                contentList.add(contentEntity);
                            }
                            if (page > 1) {
                                // Example: with currentItemIndex -1 and the list grown from 10 to
                                // 20, the range starts at 0 and covers 20 items; with
                                // currentItemIndex 3, it starts at 4 and covers 16.
                                contentAdapter.notifyItemRangeChanged(currentItemIndex + 1, contentList.size() - currentItemIndex - 1);
                            } else {
                                contentAdapter.notifyDataSetChanged();
                            }
                            // Shows the list and hides the failed view; with isDataLoadSuccess
                            // true, page is left unchanged.
                            setLayoutVisibility(true, true);
                        } else {
                            ToastUtil.showShort(ContentLabelSearchActivity.this, "没有更多数据了");
                            if (page == 1) {
                                setLayoutVisibility(false, false);
                            }
                        }
                    } else if ("0124".equals(code)) {
                        // On page 1 this empties the list and shows the empty-content view without
                        // a reload button; on later pages the list and page are kept.
                        if (page == 1) {
                            ToastUtil.showShort(ContentLabelSearchActivity.this, "暂无数据");
                            contentList.clear();
                            contentAdapter.notifyDataSetChanged();
                            setLayoutVisibility(false, false);
                        } else {
                            ToastUtil.showShort(ContentLabelSearchActivity.this, "到底了亲");
                        }
                    } else {
                        // Any other code only changes the screen on page 1, where it shows the
                        // reload view. On a failed later page the list is kept and page is
                        // rolled back.
                        if (page == 1) {
                            contentList.clear();
                            contentAdapter.notifyDataSetChanged();
                            setLayoutVisibility(false, true);
                        } else {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error only changes the screen when nothing is listed; existing items
                    // stay and page is not rolled back.
                    if (contentList.size() == 0) {
                        setLayoutVisibility(false, true);
                    }
                    e.printStackTrace();
                }
            } else {
                if (contentList.size() == 0) {
                    setLayoutVisibility(false, true);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // With an empty list, setLayoutVisibility both shows the reload view and rolls back
            // page; otherwise only page is rolled back. Example: a failed page 2 with 10 items
            // listed returns page to 1.
            if (contentList.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (page > 1) {
                page--;
            }
            LogUtil.i(TAG, "联网获取内容结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Both indicators are finished whether a refresh or a load-more started the request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取内容完成");
            isComplete = true; // 否则onLoadmore无法触发
        }
    };

    @Override
    protected void onResumeMethod() {

    }

    protected void playVideo() {
    }

    protected void pauseVideo() {
    }

    @Override
    public void onPauseMethod() {

    }

    @Override
    protected void onDestroyMethod() {
        // Pairs with the register call in initView so events stop reaching this activity.
        EventBusUtils.unregister(this);
        // The login dialog belongs to the adapter, so it is closed here if it is still showing
        // when the activity is destroyed.
        LoginDialog loginDialog = contentAdapter.getLoginDialog();
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

}
