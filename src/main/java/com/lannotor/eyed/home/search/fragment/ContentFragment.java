/*
 * Runs a paged keyword search against the server and lists the hits in a RecyclerView, with
 * pull-to-refresh for page 1 and load-more for the next page. Refresh, load-more, the reload
 * button and keyWordSearch all go through getData, which lets one request run at a time and
 * coalesces any calls made meanwhile into one follow-up through isComplete and isPending.
 * contentHttpResultListener parses the JSON into ContentEntity rows and switches between the list
 * and the failure view; its onFinished re-sends a queued request or one whose keyword has since
 * changed. Row taps record refreshPosition and refreshContentId before opening other screens, and
 * onEventMainThread later uses that pair to patch the counts of that one row from UpdateEvent
 * messages. An ExoPlayer listener and the scroll and attach listeners toggle the cover, play
 * button and progress views of the row held in currentItemIndex.
 */
package com.lannotor.eyed.home.search.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MainActivity;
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
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.home.player.ListExoPlayer;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.search.adapter.ContentAdapter;
import com.lannotor.eyed.home.search.entity.ContentEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: [内容]
 */
public class ContentFragment extends Fragment {

    private final static String TAG = "ContentFragment";
    private LinearLayout fragmentContentLl;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private List<ContentEntity> contentList;
    private ContentAdapter contentAdapter;
    /**
     * Adapter position of the row whose player is tracked; -1 means none, and every use checks it
     * against -1 and the list size before looking up the row.
     */
    private int currentItemIndex = -1;
    private ListExoPlayer player;
    /**
     * One-based page that the next getData call asks for; refresh resets it to 1, load-more adds
     * one, and failure paths step it back so a retry asks for the same page again.
     */
    private int page;
    private ExoPlayer.EventListener eventListener;
    /**
     * Current search text; the empty default is what getData sends until keyWordSearch sets a
     * value.
     */
    private String keyword = "";
    private LoginDialog mLoginDialog;
    private DataLoadFailedView failedView;
    /**
     * Set together with refreshContentId whenever a row is tapped, so an UpdateEvent that comes
     * back later can be matched to that row.
     */
    private int refreshPosition = -1; // 需要刷新item的下标
    private long refreshContentId = -1; //需要刷新内容的id

    private boolean isComplete = true;  //标记：上一次从服务器获取内容是否已完成
    private boolean isPending = false;  // a refresh or load-more arrived while a request was running
    /**
     * Kept apart from page because page can change while the request runs; for example, if page 2
     * is in flight and a refresh sets page to 1, the result is still handled as page 2.
     */
    private int requestPage;  // page of the request that is running
    /**
     * Compared with keyword in onFinished to tell whether the result just shown is stale.
     */
    private String requestKeyword = "";  // keyword of the request that is running


    /**
     * Order matters: initView builds the adapter and views that initEvent attaches listeners to,
     * and initData must come last because its autoRefresh ends in the refresh listener set in
     * initEvent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, null);
        initView(view);
        initEvent();
        initData();
        return view;
    }

    private void initView(View view) {
        // Registered here and unregistered in onDetach, so UpdateEvents reach onEventMainThread
        // for the whole time the view exists.
        EventBusUtils.register(this);

        failedView = (DataLoadFailedView) view.findViewById(R.id.failed_view);
        // Text shown by the failure view when a search returns no results.
        failedView.setContentTvTitle("搜不到相关结果");

        fragmentContentLl = (LinearLayout) view.findViewById(R.id.fragment_content_ll);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment_content_refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_content_rv);

        // 创建layoutManager
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // 设置layoutManager
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives this same list object, so every later add or clear on contentList
        // changes what the adapter shows, and each such change is followed by a notify call.
        contentList = new ArrayList<>();
        contentAdapter = new ContentAdapter(getActivity(), contentList);
        recyclerView.setAdapter(contentAdapter);
    }

    private void initEvent() {
        // A label tap only records which row may need patching; the screen it opens is handled
        // inside the adapter.
        contentAdapter.setLabelItemClickListener(new ContentAdapter.onLabelItemClickListener() {
            @Override
            public void labelItemClick(int position, long contentId) {
                refreshPosition = position;
                refreshContentId = contentId;
            }
        });

        contentAdapter.setCommentImgClickInterface(new ContentAdapter.commentImgClickInterface() {
            @Override
            public void commentImgClick(int position, long contentId) {
                // A user who is not logged in gets the login dialog instead of the comment screen;
                // the dialog is created once and reused, while its two button listeners are set
                // again on each tap.
                if (!MyApplication.getInstance().hasLogin(getActivity())) {
                    if (mLoginDialog == null) {
                        mLoginDialog = new LoginDialog(getActivity());
                    }
                    mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳转注册界面
                            Intent registered = new Intent(getActivity(), UserRegisteredActivity.class);
                            getActivity().startActivity(registered);
                        }
                    });
                    mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳转登录界面
                            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

                    mLoginDialog.show();
                } else {
                    // Recorded before the comment screen opens, so a new comment posted there can
                    // update this row's count and preview through onEventMainThread.
                    refreshPosition = position;
                    refreshContentId = contentId;
                    ContentCommentActivity.enterContentCommentActivity(getActivity(), contentList.get(position).getContentId() + "", contentList.get(position).getFlag());
                }
            }
        });

        contentAdapter.setVideoClickInterface(new ContentAdapter.videoClickInterface() {
            @Override
            public void videoClick(int position, long contentId) {
                // The tapped row's fields go to the player screen as strings, with numeric ids and
                // counts turned into text by concatenation with an empty string.
                refreshPosition = position;
                refreshContentId = contentId;
                ContentEntity contentEntity = contentList.get(position);
                VideoPlayerActivity.enterVideoPlayerActivity(getActivity(), contentEntity.getTitle(), contentEntity.getContentId() + "", contentEntity.getFlag(), contentEntity.getVideoFile(),
                        contentEntity.getUlogo(), contentEntity.getThumbCount() + "", contentEntity.getCommentsCount() + "", contentEntity.getLogo(), contentEntity.getName(),
                        contentEntity.getAuthor(), contentEntity.getLabel(), contentEntity.getUserId() + "", contentEntity.getGpId() + "", false);
            }
        });

        //网络请求失败后的重新加载
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the failure view stays up and only a toast is shown; otherwise
                // the search restarts from page 1 with the list made visible before the refresh
                // animation starts.
                if (!NetUtils.isNetConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                } else {
                    page = 1;
                    setLayoutVisibility(true, true);
                    refreshLayout.autoRefresh();
                }
            }
        });

        // Scrolling is blocked while either request is running, so the user cannot scroll the list
        // while a result may be replacing it.
        refreshLayout.setDisableContentWhenRefresh(true);//刷新的时候禁止滚动
        refreshLayout.setDisableContentWhenLoading(true);//加载的时候禁止滚动
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadmoreListener(loadMoreListener);

        // Handed to each ListExoPlayer through prepareVideoPlayer; only the player state callback
        // does any work.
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
                // While buffering, the progress bar and cover frame of the current row are shown
                // if playback is requested and hidden if not.
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    if (currentItemIndex != -1 &&
                            contentList != null &&
                            contentList.size() > currentItemIndex) {
                        // findViewByPosition returns null for a row that is scrolled off screen,
                        // and then nothing is changed.
                        View layout = layoutManager.findViewByPosition(currentItemIndex);
                        if (layout != null) {
                            ProgressBar contentVedioProgress = (ProgressBar) layout.findViewById(R.id.content_vedio_progress);
                            ImageView contentVedioFrame = (ImageView) layout.findViewById(R.id.content_vedio_frame_img);
                            if (playWhenReady) {
                                contentVedioProgress.setVisibility(View.VISIBLE);
                                contentVedioFrame.setVisibility(View.VISIBLE);
                            } else {
                                contentVedioProgress.setVisibility(View.INVISIBLE);
                                contentVedioFrame.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                // 判断是否播放视频
                if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
                    // Active playback
                    if (currentItemIndex != -1 &&
                            contentList != null &&
                            contentList.size() > currentItemIndex) {
                        // Once playback is ready and requested, the progress bar and cover frame
                        // are hidden so the video itself shows.
                        View layout = layoutManager.findViewByPosition(currentItemIndex);
                        if (layout != null) {
                            ProgressBar contentVedioProgress = (ProgressBar) layout.findViewById(R.id.content_vedio_progress);
                            contentVedioProgress.setVisibility(View.INVISIBLE);
                            ImageView contentVedioFrame = (ImageView) layout.findViewById(R.id.content_vedio_frame_img);
                            contentVedioFrame.setVisibility(View.INVISIBLE);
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
     * Starts the first load by showing the refresh animation, which calls the refresh listener and
     * so getData with page 1.
     */
    private void initData() {
        page = 1;
        refreshLayout.autoRefresh();
    }

    /**
     * Handles EventBus messages on the main thread; each branch except the last changes only the
     * row at refreshPosition, and only when the event id parses to the same value as
     * refreshContentId.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (4 == event.getCode()) {//内容评论刷新
            if (refreshPosition != -1 && contentList.size() > refreshPosition
                    && refreshContentId == Long.parseLong(event.getId())) {
                // The comment count goes up by one even when the event carries no comment text.
                contentList.get(refreshPosition).setCommentsCount(contentList.get(refreshPosition).getCommentsCount() + 1);
                if (!TextUtils.isEmpty(event.getData())) {
                    List<ContentEntity.Comment> mComments;
                    if (contentList.get(refreshPosition).getmComments() == null) {
                        mComments = new ArrayList<>();
                    } else {
                        mComments = contentList.get(refreshPosition).getmComments();
                    }
                    // The row's earlier preview comments are removed, so after this block the
                    // preview holds only the new comment built from the logged-in user's id, name
                    // and stored photo.
                    mComments.clear();
                    ContentEntity.Comment comment = new ContentEntity.Comment();
                    comment.setUserId(MyApplication.getInstance().getUserID());
                    comment.setNickName(MyApplication.getInstance().getUserName());
                    // An empty stored photo leaves the comment photo empty instead of building an
                    // image address from it.
                    String userPhoto = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_PHOTO, "");
                    if (!TextUtils.isEmpty(userPhoto)) {
                        comment.setPhoto("http://image-p.app.example/" + userPhoto);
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
        } else if (16 == event.getCode()) {//内容点赞刷新
            if (refreshPosition != -1 && contentList.size() > refreshPosition &&
                    !TextUtils.isEmpty(event.getId()) && !TextUtils.isEmpty(event.getData()) &&
                    (refreshContentId == Long.parseLong(event.getId()))) {
                // Marks the row as liked and takes the new like count from the event data, which
                // must parse as an int.
                contentList.get(refreshPosition).setThumbType("1");
                contentList.get(refreshPosition).setThumbCount(Integer.parseInt(event.getData()));
                contentAdapter.notifyItemChanged(refreshPosition);
            }
        } else if (19 == event.getCode()) {//收藏内容刷新
            if (refreshPosition != -1 && contentList.size() > refreshPosition &&
                    !TextUtils.isEmpty(event.getId()) && !TextUtils.isEmpty(event.getData()) &&
                    (refreshContentId == Long.parseLong(event.getId()))) {
                // The collect state changes only when the row is not yet collected ("0"); the
                // count is then taken from the event data as text.
                String collectType = contentList.get(refreshPosition).getCollectType();
                if ("0".equals(collectType)) {
                    contentList.get(refreshPosition).setCollectType("1");
                    contentList.get(refreshPosition).setCollectCount(event.getData());
                    contentAdapter.notifyItemChanged(refreshPosition);
                }
            }
        } else if (EventBusUtils.EventCode.CANCEL_COLLECT == event.getCode()) {//搜索
            // Redraws all rows without changing the list; the adapter is checked for null first.
            if (contentAdapter != null) {
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * First argument shows the list (true) or the failure view (false); the second controls the
     * reload button and picks the no-network icon over the no-result icon.
     */
    private void setLayoutVisibility(boolean b, boolean reload) {
        fragmentContentLl.setVisibility(b ? View.VISIBLE : View.GONE);
        failedView.setVisibility(!b ? View.VISIBLE : View.GONE);
        failedView.setReloadVisibility(reload);
        failedView.setImage(reload ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        // When a load fails with reload offered, the page number steps back; for example, a failed
        // load of page 3 leaves page at 2, so the next load-more asks for page 3 again.
        if (!b && reload && page > 1) {
            page--;
        }
    }

    /**
     * firstItem is a completely visible adapter position; -1 means no row is fully on screen and
     * nothing is done.
     */
    private void startPlayVideo(int firstItem, boolean isAutoPlaying, boolean isReplay) {
        LogUtil.w(TAG, "获取RecyclerView显示的第一条item下标：firstItem=" + firstItem);
        if (firstItem == -1) {
            // 第一条数据显示不完全，什么都不做
            LogUtil.w(TAG, "第一条数据显示不完全，返回:firstItem=" + firstItem);
        } else {
            // 释放曾经播放的视频资源
            if (player != null) {
                // The player held from before is paused and released before another row's player
                // is taken, so the field never keeps two players.
                player.pause();
                player.release();
                player = null;
            }
            View layout = layoutManager.findViewByPosition(firstItem);
            if (layout != null) {
                ImageView contentVedioPlay = (ImageView) layout.findViewById(R.id.content_vedio_play_img);
                // Autoplay takes the row's own ListExoPlayer, loads that row's video file and
                // plays it muted.
                if (isAutoPlaying) {
                    // 隐藏播放按钮
                    contentVedioPlay.setVisibility(View.GONE);
                    // 执行自动播放视频
                    player = (ListExoPlayer) layout.findViewById(R.id.content_vedio_ListExoPlayer);
                    player.prepareVideoPlayer(eventListener);
                    player.setVideoSource(contentList.get(firstItem).getVideoFile());
                    player.setVolume(0f);
                    player.isAutoPlaying(false);
                    player.play();
                }
                if (isReplay) {
                    player.prepareVideoPlayer(eventListener);
                    LogUtil.i(TAG, "开始重新播放视频");
                }
            }
            // Updated even when the row view is not found, so the listeners treat firstItem as the
            // current row from now on.
            currentItemIndex = firstItem;
        }
    }

    /**
     * Returns the first completely visible adapter position, or -1 when no row is fully on screen.
     */
    private int getRecyclerViewFirstItemIndex() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    //刷新加载监听
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull-to-refresh always restarts from page 1; onSuccess then clears the list before
            // adding the new rows.
            page = 1;
            getData();
        }
    };
    //加载监听
    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Load-more asks for the next page; if the request fails, the error paths step page
            // back by one.
            page++;
            getData();
        }
    };

    /**
     * Runs one request at a time. With no network it shows the failure view with reload and
     * finishes both animations itself, since no result callback follows.
     */
    private void getData() {
        if (NetUtils.isNetConnected(getActivity())) {
            // isComplete lets only one request run at a time; a refresh or load-more that fires
            // while one is pending is sent once the pending one finishes.
            if (isComplete) {
                isComplete = false;
                // The page and keyword are copied at send time so the result handlers and
                // onFinished can tell which request they belong to.
                requestPage = page;
                requestKeyword = keyword;
                HttpUtils.httpGetContentFromServer(keyword, page, 10, 3000, contentHttpResultListener);
            } else {
                // Calls made while a request is running are merged: however many arrive, one
                // follow-up request with the then-current page and keyword is sent from
                // onFinished.
                isPending = true;
            }
        } else {
            setLayoutVisibility(false, true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Handles the search reply. onSuccess works on the page that was requested, onError works on
     * the current page field, and onFinished ends the animations and starts any queued request.
     */
    OnHttpResultListener<String> contentHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // The result belongs to the page that was asked for.
            int page = requestPage;
            // A null result with an empty list shows the failure view without the reload button;
            // with rows already shown, nothing changes.
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // "0000" is treated as success; page 1 replaces the list while any later page
                    // appends to it.
                    if ("0000".equals(code)) {
                        if (page == 1) {
                            contentList.clear();
                        }
                        // 解析数据
                        JSONArray array = json.getJSONArray("result");
                        // An empty result array on page 1 shows the no-result view; on a later
                        // page only the end-of-list toast is shown.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject js = array.getJSONObject(i);
                                ContentEntity entity = new ContentEntity();
                                // A missing or JSON-null field falls back to an empty value, so
                                // one absent field does not end the whole parse.
                                entity.setUserId(js.isNull("userId") ? 0 : js.getInt("userId"));
                                entity.setGpId(js.isNull("gpId") ? 0 : js.getLong("gpId"));
                                entity.setContentId(js.isNull("contentId") ? 0 : js.getLong("contentId"));
                                entity.setThumbCount(js.isNull("thumbCount") ? 0 : js.getInt("thumbCount"));
                                entity.setCommentsCount(js.isNull("commentsCount") ? 0 : js.getInt("commentsCount"));
                                entity.setCollectCount(js.isNull("collectCount") ? "" : js.getString("collectCount"));
                                entity.setShareCount(js.isNull("shareCount") ? 0 : js.getInt("shareCount"));
                                entity.setTitle(js.isNull("title") ? "" : js.getString("title"));
                                entity.setName(js.isNull("name") ? "" : js.getString("name"));
                                entity.setFlag(js.isNull("sourceFlag") ? "" : js.getString("sourceFlag"));
                                // The logo prefix depends on the source flag; a row whose flag is
                                // neither "1" nor "2" keeps its logo and video file unset.
                                if ("1".equals(entity.getFlag())) {
                                    entity.setLogo(js.isNull("logo") ? "" : "http://image-p.app.example/" + js.getString("logo"));
                                    entity.setVideoFile(js.isNull("videoFile") ? "" : "http://video-p.app.example/" + js.getString("videoFile"));
                                } else if ("2".equals(entity.getFlag())) {
                                    entity.setLogo(js.isNull("logo") ? "" : "http://image-g.app.example/" + js.getString("logo"));
                                    entity.setVideoFile(js.isNull("videoFile") ? "" : "http://video-p.app.example/" + js.getString("videoFile"));
                                }
                                entity.setImagesPathList(js.isNull("imagesPathList") ? "" : js.getString("imagesPathList"));
                                entity.setTextContent(js.isNull("content") ? "" : js.getString("content"));
                                entity.setLabel(js.isNull("label") ? "" : js.getString("label"));
                                entity.setPublishTime(js.isNull("publishDate") ? "" : js.getString("publishDate"));
                                entity.setContentType(js.isNull("contentType") ? "" : js.getString("contentType"));
                                entity.setCollectType(js.isNull("collectionFlag") ? "" : js.getString("collectionFlag"));
                                entity.setUlogo(js.isNull("ulogo") ? "" : "http://image-p.app.example/" + js.getString("ulogo"));
                                entity.setAuthor(js.isNull("author") ? "" : js.getString("author"));

                                // optJSONArray gives null when "list" is missing, and the loop
                                // condition then skips it, so such a row gets an empty comment
                                // list.
                                JSONArray commentArray = js.optJSONArray("list");
                                List<ContentEntity.Comment> list = new ArrayList<>();
                                for (int j = 0; commentArray != null && j < commentArray.length(); j++) {
                                    JSONObject object = commentArray.getJSONObject(j);
                                    ContentEntity.Comment comment = new ContentEntity.Comment();
                                    comment.setUserId(object.isNull("userId") ? "" : object.getString("userId"));
                                    comment.setNickName(object.isNull("nickName") ? "" : object.getString("nickName"));
                                    // The image prefix is added even when the photo is missing, so
                                    // the photo is never empty for a comment parsed here.
                                    comment.setPhoto("http://image-p.app.example/" + (object.isNull("photo") ? "" : object.getString("photo")));
                                    comment.setContent(object.isNull("content") ? "" : object.getString("content"));
                                    comment.setTime(object.isNull("createTime") ? "" : object.getString("createTime"));
                                    list.add(comment);
                                }
                                entity.setmComments(list);

                                // Each parsed row starts in the not-liked state; a later like
                                // event switches it to "1".
                                entity.setThumbType("0");
                                contentList.add(entity);
                            }
                            // 刷新recyclerView
                            if (page > 1) {
                                // Marks every row after the current video row as changed; for
                                // example, with currentItemIndex 2 and 20 rows this covers
                                // positions 3 to 19, and with -1 it covers the whole list.
                                contentAdapter.notifyItemRangeChanged(currentItemIndex + 1, contentList.size() - currentItemIndex - 1);
                            } else {
                                contentAdapter.notifyDataSetChanged();
                            }
                            // 显示主页面
                            setLayoutVisibility(true, true);
                        } else {
                            // 显示加载完成
                            if (page == 1) {
                                setLayoutVisibility(false, false);
                            } else {
                                // A later page with no rows shows only the end-of-list toast; the
                                // rows already shown stay.
                                ToastUtil.showShort(getActivity(), "到底了亲");
                            }
                        }
                    } else if ("0124".equals(code)) {
                        // 数据为空
                        if (page == 1) {
                            // "0124" is treated as no data: on page 1 the list is emptied and the
                            // no-result view shown, on later pages only the toast appears.
                            ToastUtil.showShort(getActivity(), "暂无数据");
                            contentList.clear();
                            contentAdapter.notifyDataSetChanged();
                            setLayoutVisibility(false, false);
                        } else {
                            ToastUtil.showShort(getActivity(), "到底了亲");
                        }
                    } else {
                        // 服务器或网络问题
                        if (page == 1) {
                            // Any other code on page 1 empties the list and offers reload.
                            contentList.clear();
                            contentAdapter.notifyDataSetChanged();
                            setLayoutVisibility(false, true);
                        } else if (ContentFragment.this.page > 1) {
                            // On a later page the field is stepped back so the next load-more
                            // retries the same page; the check uses the field, not the local copy
                            // of the requested page.
                            ContentFragment.this.page--;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error can happen after some rows were added; those stay, and the
                    // failure view with reload appears only if no rows exist at all.
                    contentAdapter.notifyDataSetChanged();
                    if (contentList.size() == 0) {
                        setLayoutVisibility(false, true);
                    }
                    e.printStackTrace();
                }
            } else {
                // 服务器或网络问题
                if (contentList.size() == 0) {
                    // No-result view without reload, shown only when there is nothing else to
                    // display.
                    setLayoutVisibility(false, false);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // Here page is the fragment's field. An empty list shows the failure view, which
            // itself steps page back when above 1; otherwise page steps back directly, so a failed
            // load-more is retried with the same page.
            if (contentList.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (page > 1) {
                page--;
            }
            LogUtil.i(TAG, "联网获取内容结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Both animations are ended whatever kind of request ran, since either one may have
            // started it.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取内容完成");
            // Must be reset before the check below, otherwise the getData call it makes would only
            // set isPending again and no request would be sent.
            isComplete = true;
            // Also re-sends when the keyword changed while the request ran; for example, a search
            // for "b" sent while "a" was loading runs once "a" finishes, after "a"'s rows were
            // shown.
            if (isPending || !TextUtils.equals(requestKeyword, keyword)) {
                isPending = false;
                getData();
            }
        }
    };

    //滚动监听
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtil.e(TAG, "RecyclerView滑动状态码：newState=" + newState + "");
            //一个完整的Item正显示在屏幕中，它的滚动状态码就是 SCROLL_STATE_IDLE 。
            //一个Item还在滚动过程中滑入屏幕，滚动状态码就是 SCROLL_STATE_DRAGGING 。
            //一个Item拖着屏幕内容执意要拉出来（离手瞬间），则滚动状态码就是 SCROLL_STATE_SETTLING 。
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Only an idle list with a new fully visible first row on Wi-Fi restores the old
                // row, so the checks below do not run during a drag or fling.
                int firstItem = getRecyclerViewFirstItemIndex(); // 获取RecyclerView显示的第一条item的下标
                if (NetUtils.isWifi(getActivity()) && firstItem != -1 && currentItemIndex != firstItem) {
                    //  当第一条item不完全可见时，返回的是-1
                    // 恢复之前item的封面和播放按钮
                    View layout = layoutManager.findViewByPosition(currentItemIndex);
                    // The row at currentItemIndex gets its cover and play button back and its
                    // progress bar hidden; a row already off screen gives null and is skipped.
                    if (layout != null) {
                        ImageView contentVedioFrame = (ImageView) layout.findViewById(R.id.content_vedio_frame_img);
                        contentVedioFrame.setVisibility(View.VISIBLE);
                        ImageView contentVedioPlay = (ImageView) layout.findViewById(R.id.content_vedio_play_img);
                        contentVedioPlay.setVisibility(View.VISIBLE);
                        ProgressBar contentVedioProgress = (ProgressBar) layout.findViewById(R.id.content_vedio_progress);
                        contentVedioProgress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    //RecyclerView适配器监听
    RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onChildViewAttachedToWindow(View view) {
            LogUtil.d(TAG, "RecyclerView子Item被附加上：onChildViewAttachedToWindow");
            // Acts only on Wi-Fi, and only when the fully visible first row is row 0.
            if (NetUtils.isWifi(getActivity())) {
                int firstItem = getRecyclerViewFirstItemIndex(); // 获取RecyclerView显示的第一条item的下标
                if (firstItem == 0) {
                    View layout = layoutManager.findViewByPosition(firstItem);
                    ImageView contentVedioPlay = (ImageView) layout.findViewById(R.id.content_vedio_play_img);
                    contentVedioPlay.setVisibility(View.GONE);
                    ProgressBar contentVedioProgress = (ProgressBar) layout.findViewById(R.id.content_vedio_progress);
                    contentVedioProgress.setVisibility(View.INVISIBLE);
                    ImageView contentVedioFrame = (ImageView) layout.findViewById(R.id.content_vedio_frame_img);
                    contentVedioFrame.setVisibility(View.INVISIBLE);
                    // 执行自动播放视频
                    player = (ListExoPlayer) layout.findViewById(R.id.content_vedio_ListExoPlayer);
                    // That row's player is prepared with autoplay turned on and given the row's
                    // video file, and the row becomes the current one.
                    player.isAutoPlaying(true);
                    player.prepareVideoPlayer(eventListener);
                    player.setVideoSource(contentList.get(firstItem).getVideoFile());
                    currentItemIndex = 0;
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            LogUtil.d(TAG, "RecyclerView子Item被分离：onChildViewDetachedFromWindow");
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible inside MainActivity, the trimmed search text is read and a
        // new search starts only if it differs from the current keyword.
        if (isVisibleToUser && getActivity() instanceof MainActivity) {
            String str = FragmentFind.getSearchTxt().trim();
            if (str != null && !TextUtils.equals(str, keyword)) {
                keyWordSearch(str);
            }
        }
        // Visibility changes are passed on to pauseVideo and playVideo before the superclass is
        // told.
        if (!isVisibleToUser) {
            pauseVideo();
        } else {
            playVideo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so after the screen comes back an event matches no row until
        // another tap records one.
        refreshPosition = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void pauseVideo() {

    }

    protected void playVideo() {

    }

    public void keyWordSearch(String str) {
        // Safe to call before the view exists: the keyword is stored, and the first autoRefresh
        // from initData then searches with it.
        keyword = str;
        page = 1;
        // Both views are null-checked because this can run before onCreateView; once created, the
        // refresh starts at page 1 and the list jumps back to the top.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregistering here pairs with the register call in initView.
        EventBusUtils.unregister(this);
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }

        // Dialogs opened by the adapter are dismissed here as well, since the fragment holds no
        // other reference to them.
        if (contentAdapter != null) {
            LoginDialog loginDialog = contentAdapter.getLoginDialog();
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            ShareDialog shareDialog = contentAdapter.getShareDialog();
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }
}
