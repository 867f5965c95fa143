/*
 * Shows a full-screen, vertically paged feed of videos that is fetched page by page, and plays the
 * item that settles fully on screen. Feed pages are requested through VideoPlayModel, with
 * mCurrent as the page number. resultListener merges each page into mList, and its onFinished
 * scrolls to currentItemIndex and starts playback after a 400 ms delay. Scroll, tap and button
 * handlers call getPlayer, which stores the row's player, loading layout and first-frame image in
 * fields, so later calls act on the row that was looked up last. Like and comment requests are
 * locked by the isThumbing and isComment flags, and play or pause requests that arrive as
 * UpdateEvent objects run after DELAY_TIME.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.adapter.VideoPlayAdapter;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.fragment.FragmentVideoComment;
import com.lannotor.eyed.version3.view.home.model.ContentDataParse;
import com.lannotor.eyed.version3.view.home.model.VideoPlayModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the paged video list, the comment-list fragment, the share dialog and the
 * floating like-heart animation; it also receives comment-close callbacks and pull-to-refresh and
 * load-more callbacks.
 */
public class VideoPlayNewActivity extends BaseActivity implements VideoPlayModel.OnCommentListCloseListener, OnRefreshListener, OnLoadmoreListener {
    private static String TAG = "VideoPlayNewActivity";
    /**
     * Evaluated once, when the class is initialized. The comment box of each row holds this text
     * as its real text rather than as a hint, so the release handler compares against it to detect
     * an unedited box.
     */
    public final static String TEXTHINT = MyApplication.getInstance().getString(R.string.video_videoplaynewactivity_comment_hint);

    private RecyclerView mRecyclerView;
    private VideoPlayAdapter mAdapter;
    private ArrayList<HomeContentData> mList;
    /**
     * Page number of the last feed request. It is 0 before the first request, because getHttpData
     * increments it before sending, and it is moved back by one when a later page brings nothing
     * new.
     */
    private int mCurrent = 0;
    /**
     * Adapter position of the row that is currently playing; the scroll listener compares it with
     * the fully visible row to detect a page change.
     */
    private int currentItemIndex = 0;
    /**
     * Set when the server reports no more data or a later page adds no new items; it is cleared
     * only by a refresh.
     */
    private boolean isNoMoreData = false;
    /**
     * Delay, in milliseconds, before event-driven play or pause requests are applied.
     */
    private static final int DELAY_TIME = 200;

    private LinearLayoutManager mLayoutManager;
    private CustomExoPlayer player;
    private RelativeLayout mPlayLayout;
    private ImageView mFirstFrame;
    private RefreshLayout mRefreshLayout;
    private boolean isCommentShowing = false;
    /**
     * True while a like-heart animation runs; the single-click handler reads it to chain another
     * heart instead of toggling playback.
     */
    private boolean isThumbAnimating = false;
    /**
     * Set when a single tap has produced a heart, so the confirmed single tap that follows it
     * skips the play/pause toggle once.
     */
    private boolean isLastThumbAnimate = false;
    private LinearLayout layoutCommentRoot;
    private ShareDialog mShareDialog;
    FragmentVideoComment mCommentFragment;
    /**
     * Source flag and id from the last publisher notification. The "xx" starting values make the
     * first real pair count as a change in sendReplaceMessage.
     */
    private String mSourceFlag = "xx";
    private String mId = "xx";
    /**
     * Lock that stays set while a comment post is in flight; CommentListener.onFinished clears it.
     */
    private boolean isComment = false;
    /**
     * Coordinates of the previous tap in a heart chain. 0,0 means unset, so the next animation
     * takes its anchor from the new tap.
     */
    private int mThumbX = 0;
    private int mThumbY = 0;
    /**
     * Lock that stays set while a like or unlike request is in flight; ThumbUpListener.onFinished
     * clears it, so taps made during a request send nothing.
     */
    private boolean isThumbing = false;
    private RelativeLayout rootViewLayout;
    /**
     * Set in onDestroy so that the delayed playback task posted by resultListener.onFinished does
     * nothing once the activity is gone.
     */
    private boolean isLeave = false;
    /**
     * Set to true before leaving for login, a circle or a personal page, so that a later
     * VIDEO_PLAY_RESUME event restarts playback. A VIDEO_PLAY_PAUSE event sets it to false, and
     * resume then leaves the video paused.
     */
    private boolean isContinuePlay = true;//是否继续播放，用于登录判断

    @Override
    protected void begin() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_video_play_new;
    }

    /**
     * Sets up the window, builds the list with its adapter and snap helper, attaches the comment
     * fragment and then requests page one. The list and adapter must exist before getHttpData,
     * because the result callback fills mList and notifies mAdapter.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        LogUtil.i(TAG, "VideoPlayActivity：onCreate()");
        EventBusUtils.register(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar and makes the window full screen, locks portrait orientation
        // and keeps the screen on while videos play.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_video_play_recycler_view);
        rootViewLayout = (RelativeLayout) findViewById(R.id.activity_video_play_root_view);
        layoutCommentRoot = (LinearLayout) findViewById(R.id.activity_video_play_item_comment_bottom_Layout);
        mList = new ArrayList<>();
        mAdapter = new VideoPlayAdapter(this, mList, onItemClickListener, mOnPlayClickListener);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // PagerSnapHelper snaps the list so that one row fills the screen after each fling, which
        // lets the scroll listener treat the fully visible row as the page being shown.
        PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        initListener();
        //初始化添加评论框
        if (mCommentFragment == null) {
            mCommentFragment = new FragmentVideoComment();
            mCommentFragment.setOnCommentListCloseListener(this);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Adds the fragment only once. Its container stays hidden until showCommentList makes
        // layoutCommentRoot visible.
        if (!mCommentFragment.isAdded()) {
            fragmentTransaction.add(R.id.activity_video_play_item_comment_layout, mCommentFragment);
            fragmentTransaction.commit();
        }
        // The first call raises mCurrent from 0 to 1, so the first request is for page one.
        getHttpData();
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // With auto load-more disabled, a further page is requested only when the user pulls up,
        // and touches on the list are blocked while a refresh or load is running.
        mRefreshLayout.setEnableAutoLoadmore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(false);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenLoading(true);//是否禁止在刷新或者加载时触摸内容视图
        mRefreshLayout.setDisableContentWhenRefresh(true);//是否禁止在刷新或者加载时触摸内容视图
    }

    /**
     * Raises the page number before the request, so that after a refresh resets mCurrent to 0 the
     * request is for page 1. Each page asks for 15 items, and the result goes to resultListener.
     */
    private void getHttpData() {
        mCurrent++;//需要从第一页开始
        VideoPlayModel.httpGetSiftVideo(mCurrent, 15, "0", resultListener);
    }

    /**
     * Called by the comment fragment when its list closes; it runs the same hide path as a tap
     * outside the list.
     */
    @Override
    public void onClose() {
        hideCommentList();
    }

    //----------------视频------------------
    CustomExoPlayer.OnPlayClickListener mOnPlayClickListener = new CustomExoPlayer.OnPlayClickListener() {

        // Runs when a tap is lifted, before it is confirmed as a single tap. If a heart is still
        // animating, the tap adds another heart and marks itself with isLastThumbAnimate.
        // Otherwise it clears the stored anchor, so the next chain starts with no rotation.
        @Override
        public void onSingleClick(int position, int x, int y) {
            //点赞手势抬起时的单击处理
            if (isThumbAnimating) {
                isLastThumbAnimate = true;
                startThumbAnimation(x, y);
            } else {
                mThumbX = 0;
                mThumbY = 0;
            }
        }

        // A confirmed single tap first closes an open comment list. A tap that has just drawn a
        // heart only clears its marker. Any other tap looks up the row's player and toggles it,
        // because togglePlayStatus(true) plays a paused video and pauses a playing one.
        @Override
        public void onSingleTapConfirm(int position) {
            LogUtil.i(TAG, "完整的单击事件");
            if (isCommentShowing) {
                hideCommentList();
            } else {
                if (isLastThumbAnimate) {
                    isLastThumbAnimate = false;
                    return;
                }
                getPlayer(position);
                //播放或者暂停
                togglePlayStatus(true);
            }
        }

        // A double tap closes an open comment list. If the user is not logged in, it pauses the
        // row, keeps its player through setNoDestroy(true) and opens login. Otherwise it sends a
        // like, never an unlike, when the item is not yet liked and no request is in flight. The
        // heart animation runs either way.
        @Override
        public void onDoubleClick(int position, int x, int y) {
            LogUtil.i(TAG, "双击事件");
            if (isCommentShowing) {
                hideCommentList();
            } else {
                // 判断有没有登录
                if (!MyApplication.getInstance().hasLogin(VideoPlayNewActivity.this)) {
                    getPlayer(position);
                    //如果未登录则停止播放
                    togglePlayStatus(false);
                    if (player != null) {
                        // togglePlayStatus(false) always pauses and saves the position. The player
                        // flag set here is cleared again in startPlayVideo when another row starts
                        // playing.
                        player.setNoDestroy(true);
                    }
                    isContinuePlay = true;
                    Intent intent = new Intent(VideoPlayNewActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // 点赞操作:
                final HomeContentData data = mList.get(position);
                // Both tests must pass. An item that is already liked, or a like request that is
                // still pending, gives only the heart animation and no request.
                if (!data.isThumbUp() && !isThumbing) {
                    isThumbing = true;
                    String thumbType = "1";
                    VideoPlayModel.httpVideoThumbUp(data.getContentId(), data.getSourceFlag(), thumbType, new ThumbUpListener(position, thumbType));
                }
                startThumbAnimation(x, y);
            }
        }
    };

    /**
     * Item中点击项监听
     */
    VideoPlayAdapter.OnItemClickListener onItemClickListener = new VideoPlayAdapter.OnItemClickListener() {
        // Handles the buttons of each row. Comment, share, release and like first require login:
        // without it they pause the row, keep its player, set isContinuePlay and open the login
        // screen. The circle and personal-page buttons pause and navigate without checking login.
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()) {
                case R.id.activity_video_play_item_comment://评论：需要判断是否登录login；可以弹出评论列表
                    if (!MyApplication.getInstance().hasLogin(VideoPlayNewActivity.this)) {
                        getPlayer(position);
                        //如果未登录则停止播放
                        togglePlayStatus(false);
                        if (player != null) {
                            player.setNoDestroy(true);
                        }
                        isContinuePlay = true;
                        Intent intent = new Intent(VideoPlayNewActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    showCommentList(mList.get(position).getContentId(), mList.get(position).getSourceFlag(), position);//显示评论列表
                    break;
                case R.id.activity_video_play_item_share://转发
                    if (!MyApplication.getInstance().hasLogin(VideoPlayNewActivity.this)) {
                        getPlayer(position);
                        //如果未登录则停止播放
                        togglePlayStatus(false);
                        if (player != null) {
                            player.setNoDestroy(true);
                        }
                        isContinuePlay = true;
                        Intent intent = new Intent(VideoPlayNewActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // The share target id is the item's gpId when it is non-empty, and otherwise
                    // the publisher's userId.
                    mShareDialog = new ShareDialog(VideoPlayNewActivity.this, 2,
                            mList.get(position).getContentId(), mList.get(position).getSourceFlag(),
                            mList.get(position).getVideoImage(), mList.get(position).getTitle(),
                            (TextUtils.isEmpty(mList.get(position).getGpId()) ? mList.get(position).getUserId() : mList.get(position).getGpId()),
                            "http://api.videoshare.example/shareVideos.html", "Content");
                    mShareDialog.show();
                    break;
                // Pauses the row and keeps its player before opening the circle page, so the video
                // can continue when this screen resumes.
                case R.id.activity_video_play_item_gPhoto://跳转圈子
                    getPlayer(position);
                    //停止播放
                    togglePlayStatus(false);
                    if (player != null) {
                        player.setNoDestroy(true);
                    }
                    isContinuePlay = true;
                    CircleHomeActivity.enterCircleHomeActivity(VideoPlayNewActivity.this, mList.get(position).getGpId());
                    break;
                case R.id.activity_video_play_item_pPhoto://跳转个人主页
                    getPlayer(position);
                    //停止播放
                    togglePlayStatus(false);
                    if (player != null) {
                        player.setNoDestroy(true);
                    }
                    isContinuePlay = true;
                    PersonalPageActivity.enterPersonalPageActivity(VideoPlayNewActivity.this, mList.get(position).getUserId());
                    break;
                case R.id.activity_video_play_item_release://发布评论
                    //判断有没有登录
                    if (!MyApplication.getInstance().hasLogin(VideoPlayNewActivity.this)) {
                        getPlayer(position);
                        //如果未登录则停止播放
                        togglePlayStatus(false);
                        if (player != null) {
                            player.setNoDestroy(true);
                        }
                        isContinuePlay = true;
                        Intent intent = new Intent(VideoPlayNewActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // Reads the row's comment box from the laid-out row view, so the row at this
                    // position must be on screen.
                    TextView editText = (TextView) mRecyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.activity_video_play_item_editText);
                    // Only one post runs at a time. Text that is empty or still equal to TEXTHINT
                    // is rejected with a prompt to fill in a comment.
                    if (isComment) {
                        ToastUtil.showShort(VideoPlayNewActivity.this, getString(R.string.video_videoplaynewactivity_loading));
                    } else if (!TextUtils.isEmpty(editText.getText().toString()) && !editText.getText().toString().equals(TEXTHINT)) {
                        //直接发表评论
                        isComment = true;
                        VideoPlayModel.httpCommitContentComment(editText.getText().toString(), mList.get(position).getSourceFlag(), "0", mList.get(position).getContentId(), new CommentListener(position));
                    } else {
                        ToastUtil.showShort(VideoPlayNewActivity.this, getString(R.string.video_videoplaynewactivity_fill_comment));
                    }
                    break;
                case R.id.activity_video_play_item_like://点赞取消赞
                    // 判断有没有登录
                    if (!MyApplication.getInstance().hasLogin(VideoPlayNewActivity.this)) {
                        getPlayer(position);
                        //如果未登录则停止播放
                        togglePlayStatus(false);
                        if (player != null) {
                            player.setNoDestroy(true);
                        }
                        isContinuePlay = true;
                        Intent intent = new Intent(VideoPlayNewActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // 点赞取消赞操作:
                    final HomeContentData data = mList.get(position);
                    String thumbType;
                    // The request type follows the item's current state: "1" likes an item that is
                    // not liked and "2" unlikes one that is.
                    if (!data.isThumbUp()) {
                        thumbType = "1";
                    } else {
                        thumbType = "2";
                    }
                    // Returns without a request while an earlier like or unlike is pending;
                    // isThumbing is released in ThumbUpListener.onFinished.
                    if (isThumbing) {
                        return;
                    }
                    isThumbing = true;//将请求上锁
                    VideoPlayModel.httpVideoThumbUp(data.getContentId(), data.getSourceFlag(), thumbType, new ThumbUpListener(position, thumbType));
                    break;
                default:
                    break;
            }
        }
    };

    //滑动监听
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        // Acts only when scrolling stops (state 0, idle). It finds the fully visible row and, when
        // that row differs from currentItemIndex, first notifies about the row's publisher and
        // then switches playback to it.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == 0) {
                int firstItem = getRecyclerViewFirstItemIndex();
                if (currentItemIndex == firstItem) {
                    return;
                }
                // -1 means that no row is fully visible after a slow drag, so playback stays on
                // the current row.
                if (firstItem == -1) {
                    //此时第一条数据滑动的太慢，根本显示不完全
                    return;
                }
                // Sent before currentItemIndex changes; sendReplaceMessage posts only when the new
                // row has a different publisher pair.
                sendReplaceMessage(firstItem);
                if (currentItemIndex != firstItem) {
                    currentItemIndex = firstItem;
                    // Plays the new row and shows the previous row's first-frame image.
                    // currentItemIndex is updated first, so a null player is looked up at the new
                    // row.
                    startPlayVideo(firstItem, true, false, true);
                }
            }
        }
    };

    /**
     * 开始播放视频
     *
     * @param isHideFirstFrame 是否显示第一帧
     */
    private void startPlayVideo(int firstItem, boolean isNeedPlay, boolean isSeek, boolean isHideFirstFrame) {
        // The reset steps below act on the row stored by the last getPlayer call, which is the
        // previous row. Only after them does getPlayer(firstItem) replace the fields with the new
        // row's views, so this order must be kept.
        if (firstItem == -1) {
            LogUtil.w(TAG, "第一条数据显示不完全，返回:firstItem=" + firstItem);
            return;
        }
        // With no player stored yet, the row at currentItemIndex is looked up so that its state
        // can be reset.
        if (player == null) {
            getPlayer(currentItemIndex);
        }
        // Clears the flags set on the previous row's player, including the keep flag set before
        // leaving for another screen.
        if (player != null) {
            // 清空上次播放的状态
            player.setNoDestroy(false);
            player.isAutoPlaying(false);
        }
        // Hides the previous row's loading layout; getPlayer makes the layout of the new row
        // visible.
        if (mPlayLayout != null) {
            mPlayLayout.setVisibility(View.GONE);
        }
        if (mFirstFrame != null) {
            // When isHideFirstFrame is true, the previous row's first-frame image is made visible
            // again, so that row shows a still image instead of the stopped player.
            if (isHideFirstFrame) {
                mFirstFrame.setVisibility(View.VISIBLE);
            }
        }
        // If the new row has no laid-out view, the fields keep the previous row's player and the
        // source below is loaded into that player.
        getPlayer(firstItem);
        // Loads the item's video and plays it; isSeek then re-prepares the player. For example,
        // onFinished passes true, false, false, so it plays from the start and leaves the old
        // first frame as it is.
        if (isNeedPlay && player != null) {
            player.setVideoSource(mList.get(firstItem).getVideo());
            player.play();
            LogUtil.i(TAG, "开始播放视频");
        }
        if (isSeek && player != null) {
            player.prepareVideoPlayer();
            LogUtil.i(TAG, "开始重新播放视频");
        }
    }

    /**
     * 播放或者暂停
     */
    private void togglePlayStatus(boolean isPause) {
        // The parameter name is inverted from its effect. true plays a paused player and pauses a
        // playing one, while false always pauses and saves the playback position.
        if (player != null) {
            if (isPause && !player.isPlaying()) {
                player.play();
                LogUtil.i(TAG, " player.play();");
            } else {
                player.pause();
                player.saveCurrentPosition();
                LogUtil.i(TAG, " player.pause();");
            }
        } else {
            // With no player stored, it looks up row 0 and retries once a player is found. If row
            // 0 is not laid out either, player stays null and the call does nothing.
            getPlayer(0);
            if (player != null) {
                togglePlayStatus(isPause);
            }
        }
    }

    /**
     * 检查页面的展示数据
     */
    private void sendReplaceMessage(int firstItem) {
        // Publisher key of a row: for source flag "1" it uses userId, and for any other flag it
        // uses gpId.
        String sFlag = mList.get(firstItem).getSourceFlag();
        String cId = "";
        if ("1".equals(sFlag)) {
            cId = mList.get(firstItem).getUserId();
        } else {
            cId = mList.get(firstItem).getGpId();
        }
        // The event is skipped when the pair equals the last one sent. For example, scrolling
        // between two videos of the same circle posts nothing.
        if (mSourceFlag.equals(sFlag) && mId.equals(cId)) {
            return;
        }
        mSourceFlag = sFlag;
        mId = cId;
        // Remembers the pair before posting, so later scrolls compare against it.
        LogUtil.i(TAG, "切换视频对应发布人界面，发送通知： sourceFlag=" + sFlag + "，id=" + cId);
        //开始获取数据
        EventBusUtils.sendEvent(new EventBusEvent<>(78, sFlag, cId));
    }

    /**
     * 数据加载后，发送当前视频对应的发布人信息
     */
    private void sendMessageRefresh() {
        // Posts the current row's publisher pair after every load without the duplicate check, and
        // stores the pair for sendReplaceMessage. It requires a non-empty mList, which onFinished
        // ensures by returning early on an empty list.
        String sFlag = mList.get(currentItemIndex).getSourceFlag();
        String cId = "";
        if ("1".equals(sFlag)) {
            cId = mList.get(currentItemIndex).getUserId();
        } else {
            cId = mList.get(currentItemIndex).getGpId();
        }
        mSourceFlag = sFlag;
        mId = cId;
        //开始获取数据
        EventBusUtils.sendEvent(new EventBusEvent<>(107, sFlag, cId));
    }

    /**
     * Posts the finish event and does nothing else here; the activity is not finished in this
     * method.
     */
    @OnClick(R.id.iv_back)
    public void back() {
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_FINISH_PLAY));
    }

    /**
     * Resets paging so that getHttpData asks for page 1 again; resultListener then clears mList
     * before merging.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mCurrent = 0;
        isNoMoreData = false;
        getHttpData();
    }

    /**
     * Asks for the next page; mCurrent may have been moved back by an earlier empty page, in which
     * case the same page is asked for again.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getHttpData();
    }

    /**
     * super is not called, so the back key does not close the activity directly; it only posts the
     * finish event.
     */
    @Override
    public void onBackPressed() {
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_FINISH_PLAY));
    }

    //-------------------数据请求回调-------------------
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        // Parses the feed reply. Code "0000" merges new items, "0124" means there is no further
        // data, and any other code shows the server's msg.
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取推荐的视频数据：result=" + result);
            if (result != null) {
                try {
                    JSONObject res = new JSONObject(result);
                    String code = res.getString("code");
                    // The list is cleared on page 1 before the code is checked, so a failing first
                    // page leaves the list empty.
                    if (mCurrent == 1) {
                        mList.clear();//如果是第一页那么清掉原来的数据
                    }
                    if ("0000".equals(code)) {
                        List<HomeContentData> homeContentData = ContentDataParse.parseContentData(res.getJSONArray("result"), 2);
                        if (homeContentData != null && homeContentData.size() > 0) {
                            for (int i = 0; i < homeContentData.size(); i++) {
                                // Drops each new item whose contentId is already in mList; i--
                                // makes the loop recheck the item that slides into index i. For
                                // example, with mList A,B and a page B,C, only C is appended.
                                for (int j = 0; j < mList.size(); j++) {
                                    if (mList.get(j).getContentId().equals(homeContentData.get(i).getContentId())) {
                                        homeContentData.remove(i);
                                        i--;
                                        break;
                                    }
                                }
                            }
                            if (homeContentData.size() > 0) {
                                mList.addAll(homeContentData);
                            }
                        }
                        // The toasts use the filtered page. On page 3, a reply whose items are all
                        // duplicates counts as empty and moves mCurrent back to 2, so the next
                        // load-more asks for page 3 again.
                        if (mCurrent == 1 && mList.size() == 0) {
                            ToastUtil.showShort(VideoPlayNewActivity.this, getString(R.string.video_videoplaynewactivity_no_video));
                        } else if (mCurrent > 1 && (homeContentData == null || homeContentData.size() == 0)) {
                            //新添加的视频0个，则代表没有视频了，请求的页数减一
                            isNoMoreData = true;
                            mCurrent = mCurrent - 1;
                            ToastUtil.showShort(VideoPlayNewActivity.this, getString(R.string.video_videoplaynewactivity_no_more_video));
                        } else if (mCurrent > 1 && homeContentData != null && homeContentData.size() > 0) {
                            ToastUtil.showShort(VideoPlayNewActivity.this, getString(R.string.video_videoplaynewactivity_load_new_video, homeContentData.size()));
                        }
                    } else if ("0124".equals(code)) {
                        isNoMoreData = true;
                        ToastUtil.showShort(VideoPlayNewActivity.this, mCurrent == 1
                                ? getString(R.string.video_videoplaynewactivity_no_video) :
                                getString(R.string.video_videoplaynewactivity_no_more_video));
                        // Moves the page back by one without going below 1. For example, page 1
                        // stays 1 and page 4 becomes 3.
                        mCurrent = Math.max(1, mCurrent - 1);
                    } else {
                        ToastUtil.showShort(VideoPlayNewActivity.this, res.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "获取推荐的视频数据错误：error=" + error);
        }

        // Ends both the refresh and load-more indicators, redraws the list, picks which row to
        // show and schedules its playback.
        @Override
        public void onFinished() {
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();//刷新结束
                mRefreshLayout.finishLoadmore();//加载更多结束
            }
            mAdapter.notifyDataSetChanged();
            // An empty list returns early; sendMessageRefresh and startPlayVideo index into mList
            // and need at least one item.
            if (mList != null && mList.size() == 0) {
                return;
            } else if (mCurrent == 1 && !isNoMoreData) {
                //将RecyclerView正常显示
                currentItemIndex = 0;
            } else if (mCurrent > 1) {
                // On later pages it keeps the current row and clamps it into range. For example,
                // with 5 items and index 7, min(4,7) gives 4 and max(0,4) keeps 4.
                currentItemIndex = Math.max(0, Math.min(mList.size() - 1, currentItemIndex));
            }
            // The row is scrolled into place at once, but playback starts 400 ms later so that the
            // row can be laid out and getPlayer can find its view.
            mRecyclerView.scrollToPosition(currentItemIndex);
            sendMessageRefresh();//发送消息  重新修改这几个值
            // runOnUiThread makes sure the UI work runs on the main thread; isLeave stops it if
            // the activity has been destroyed during the delay.
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isLeave) {//activity销毁时，不操作UI
                                return;
                            }
                            startPlayVideo(currentItemIndex, true, false, false);
                        }
                    });
                }
            }, 400);
        }
    };

    //---------------播放相关---------------
    // 获取index位置空间
    private void getPlayer(int index) {
        // Looks up the row view at the adapter position. When the row is not laid out,
        // findViewByPosition returns null and the fields keep the row from the previous lookup.
        if (mRecyclerView != null) {
            View view = mRecyclerView.getLayoutManager().findViewByPosition(index);
            if (view != null) {
                //播放视频播放控件刷新
                player = (CustomExoPlayer) view.findViewById(R.id.activity_video_play_item_player);
                //播放界面加载动画显示
                mPlayLayout = (RelativeLayout) view.findViewById(R.id.layout_play);
                //视频第一帧
                mFirstFrame = (ImageView) view.findViewById(R.id.img_firstframe);
                // Shows the loading layout of the looked-up row; startPlayVideo hides it again on
                // the next switch.
                mPlayLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //-----------点赞结果回调---------------
    private class ThumbUpListener implements OnHttpResultListener<String> {
        /**
         * Position and type are taken when the request is made, so the result updates that row
         * even if the user has scrolled away.
         */
        int position;
        String thumbType;

        public ThumbUpListener(int position, String thumbType) {
            this.position = position;
            this.thumbType = thumbType;
        }

        /**
         * On "0000", result holds the new like count. The item's liked state, its stored count and
         * the row's text change, and a like or unlike event carries the count. "0119" marks the
         * item liked, and "0120" marks it not liked and lowers the count by one.
         */
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "点赞结果回调：result=" + result);
            if (result != null) {
                try {
                    JSONObject res = new JSONObject(result);
                    String code = res.getString("code");
                    // The row view is null when the row is off screen. The 0119 and 0120 branches
                    // then change neither the data nor the view.
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                    TextView textView = null;
                    if (view != null) {
                        textView = (TextView) view.findViewById(R.id.activity_video_play_item_like);
                    }
                    if ("0000".equals(code)) {
                        //获取用户的点赞状态改变
                        int thumbCounts = res.getInt("result");
                        boolean isLike = false;
                        if ("1".equals(thumbType)) {
                            mList.get(position).setThumbUp(true);
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_THUMB,
                                    mList.get(position).getContentId(), String.valueOf(thumbCounts)));
                            isLike = true;
                        } else {
                            mList.get(position).setThumbUp(false);
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_CANCEL_THUMB,
                                    mList.get(position).getContentId(), String.valueOf(thumbCounts)));
                        }
                        mList.get(position).setThumbCount(String.valueOf(thumbCounts));
                        if (textView != null) {
                            textView.setSelected(isLike);
                            textView.setText(VideoPlayAdapter.getDigitalResult(thumbCounts + ""));
                        }
                    } else if ("0119".equals(code)) {
                        if (textView != null) {
                            mList.get(position).setThumbUp(true);
                            textView.setSelected(true);
                            textView.setText(VideoPlayAdapter.getDigitalResult(String.valueOf(Integer.valueOf(mList.get(position).getThumbCount()))));
                        }
                    } else if ("0120".equals(code)) {
                        // Lowers the stored count by one but not below 0. For example, "5" becomes
                        // 4 on screen and "4" in the data, while "0" stays as it is.
                        if (textView != null) {
                            mList.get(position).setThumbUp(false);
                            textView.setSelected(false);
                            if (Integer.valueOf(mList.get(position).getThumbCount()) >= 1) {
                                textView.setText(VideoPlayAdapter.getDigitalResult(String.valueOf(Integer.valueOf(mList.get(position).getThumbCount()) - 1)));
                                mList.get(position).setThumbCount(String.valueOf(Integer.valueOf(mList.get(position).getThumbCount()) - 1));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * On a failed request it shows an "operation too frequent" toast. If the row is visible,
         * it also clears the liked state and lowers the count by one when the count is at least 1.
         */
        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "点赞结果回调：error=" + error);
            ToastUtil.showShort(VideoPlayNewActivity.this, getString(R.string.video_videopalynewactivity_operation_frequent));
            View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
            TextView textView = null;
            if (view != null) {
                textView = (TextView) view.findViewById(R.id.activity_video_play_item_like);
            }
            //当点赞出错时 页面上显示的已点赞改为未点赞
            if (textView != null) {
                mList.get(position).setThumbUp(false);
                textView.setSelected(false);
                if (Integer.valueOf(mList.get(position).getThumbCount()) >= 1) {
                    textView.setText(VideoPlayAdapter.getDigitalResult(String.valueOf(Integer.valueOf(mList.get(position).getThumbCount()) - 1)));
                    mList.get(position).setThumbCount(String.valueOf(Integer.valueOf(mList.get(position).getThumbCount()) - 1));
                }
            }

        }

        /**
         * Releases the like lock; until this runs, every like, unlike or double-tap like request
         * is skipped.
         */
        @Override
        public void onFinished() {
            isThumbing = false;//结束的时候解锁
        }
    }

    // 点赞动画
    private void startThumbAnimation(int x, int y) {
        // Adds a heart image to the root layout, animates it for 1000 ms and removes it when the
        // animation ends.
        final ImageView mIvThumb = new ImageView(this);
        mIvThumb.setImageResource(R.drawable.eyed_icon_like);
        rootViewLayout.addView(mIvThumb);
        float rotation = 0;
        // 取标准坐标
        if (mThumbX == 0 && mThumbY == 0) {
            // With no stored anchor, the first tap of a chain becomes its own reference and gets
            // no rotation.
            mThumbX = x;
            mThumbY = y;
        }
        // The heart tilts -20 degrees when the tap is more than 20 px right of the previous one
        // and +20 when it is more than 20 px left. For example, 330 after 300 gives -20, and 310
        // after 300 gives 0.
        if (x - 20 > mThumbX) {
            rotation = -20;
        } else if (x + 20 < mThumbX) {
            rotation = 20;
        }
        mThumbX = x;
        mThumbY = y;
        // Places the heart 210 px above the tap. The view is added with no layout rules, so its
        // translation counts from the layout's top-left corner.
        y = y - 210;
        // The x offset stays fixed at x - 100 for the whole animation.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mIvThumb, "translationX", x - 100, x - 100);
        // Nine evenly spaced keyframes hold y for the first four steps, which is 500 ms of 1000,
        // and then rise 60 px per step, 240 px in total.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mIvThumb, "translationY", y, y, y, y, y, y - 60, y - 120, y - 180, y - 240);
        // The scale pops from 1 to 1.4 and back in the first 250 ms, then grows to 1.7 while the
        // heart rises.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvThumb, "scaleX", 1, 1.4f, 1, 1, 1, 1.2f, 1.4f, 1.6f, 1.7f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvThumb, "scaleY", 1, 1.4f, 1, 1, 1, 1.2f, 1.4f, 1.6f, 1.7f);
        // The heart stays opaque through its first keyframes, then fades through 0.7 and 0.4 to 0
        // as it rises.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mIvThumb, "alpha", 1, 1, 1, 1, 1, 0.7f, 0.4f, 0f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mIvThumb, "rotation", rotation, rotation, rotation, rotation,
                rotation, rotation * 8 / 10, rotation * 6 / 10, rotation * 4 / 10);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX).with(translationY).with(scaleX).with(scaleY).with(alpha).with(rotate);
        // All six animators run together for 1000 ms, and their keyframes are spread evenly over
        // that time.
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Clears isThumbAnimating and removes this heart's view when its own animation ends.
            @Override
            public void onAnimationEnd(Animator animation) {
                isThumbAnimating = false;
                //撤销view
                rootViewLayout.removeView(mIvThumb);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The flag is set before start so that a single tap arriving during the animation chains
        // another heart.
        isThumbAnimating = true;
        animatorSet.start();
    }

    // 显示评论列表
    private void showCommentList(String contentId, String sourceFlag, final int position) {
        // Binds the fragment to the item and to a listener that holds the position, then shows the
        // container with the slide-in animation.
        isCommentShowing = true;
        mCommentFragment.setContentListParams(contentId, sourceFlag, new MyCommentAddListener(position));
        layoutCommentRoot.setVisibility(View.VISIBLE);
        showAnimation();
    }

    /**
     * Posts the new comment count as an event for the item. If the row is visible, it also updates
     * the count, stores it in the item, restores the placeholder text and color and hides the
     * release button.
     */
    private void addCommentByPosition(int position, int commentCounts) {
        LogUtil.i(TAG, "commentCounts==" + commentCounts + "ContentId==" + mList.get(position).getContentId());
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_COMMENT, mList.get(position).getContentId(), String.valueOf(commentCounts)));
        View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
        // The stored comment count changes only inside this branch, so an off-screen row keeps its
        // old count in mList.
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.activity_video_play_item_comment);
            TextView editText = (TextView) view.findViewById(R.id.activity_video_play_item_editText);
            ImageView releaseImg = (ImageView) view.findViewById(R.id.activity_video_play_item_release);
            textView.setText(VideoPlayAdapter.getDigitalResult(String.valueOf(commentCounts)));
            mList.get(position).setCommentsCount(String.valueOf(commentCounts));
            // Writes the placeholder back as real text, which the release handler treats as empty
            // until the user edits it.
            editText.setText(TEXTHINT);//设置为默认显示的汉字显示出来
            editText.setTextColor(ContextCompat.getColor(this, R.color.content_detail_color));//也要将字体的颜色恢复默认
            releaseImg.setVisibility(View.GONE);
        }
    }

    //隐藏评论列表
    private void hideCommentList() {
        // The flag is cleared at once so taps act normally again, but the container is hidden only
        // when the slide-out animation ends.
        isCommentShowing = false;
        hideAnimation();
        LogUtil.i(TAG, "隐藏评论列表");
    }

    /**
     * 评论列表加载显示动画
     */
    private void showAnimation() {
        // Slides the comment container in; showCommentList makes it visible first, so the
        // animation can be seen.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.video_play_comment_in);
        layoutCommentRoot.startAnimation(operatingAnim);
    }

    /**
     * 评论列表加载隐藏动画
     */
    private void hideAnimation() {
        // Hides the container in onAnimationEnd, so it stays visible while it slides out.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.video_play_comment_out);
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutCommentRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutCommentRoot.startAnimation(operatingAnim);
    }

    // 获取第一条数据角标
    private int getRecyclerViewFirstItemIndex() {
        // Returns -1 when there is no list or no row is fully visible, for example during a slow
        // drag between two rows.
        int firstItem = -1;
        if (mRecyclerView != null) {
            firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        return firstItem;
    }

    /**
     * Routes both comment-count callbacks from the fragment to the row it was opened for, through
     * addCommentByPosition.
     */
    public class MyCommentAddListener implements FragmentVideoComment.CommentAddListener {

        private int position;

        public MyCommentAddListener(int position) {
            this.position = position;
        }

        @Override
        public void addCommentListener(int commentCounts) {
            addCommentByPosition(position, commentCounts);
        }

        /**
         * 获取所有评论数量
         *
         * @param commentCounts
         */
        @Override
        public void onAllCommentCounts(int commentCounts) {
            addCommentByPosition(position, commentCounts);
        }
    }

    //评论结果回调
    private class CommentListener implements OnHttpResultListener<String> {
        /**
         * Row whose comment box was posted; it is used to update that row when the reply arrives.
         */
        int position;

        public CommentListener(int position) {
            this.position = position;
        }

        /**
         * On "0000", reads the new total from result.commentsCount, updates the row and shows a
         * success toast; other codes show the server's msg.
         */
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "评论结果回调：result=" + result);
            if (result != null) {
                try {
                    JSONObject res = new JSONObject(result);
                    String code = res.getString("code");
                    if ("0000".equals(code)) {
                        JSONObject resule = res.optJSONObject("result");
                        // optInt returns 0 when the field is missing, so the row would then show a
                        // count of 0.
                        int commentCounts = resule.optInt("commentsCount");//获取评论的总数
                        addCommentByPosition(position, commentCounts);
                        ToastUtil.showShort(VideoPlayNewActivity.this, getString(R.string.video_videopalynewactivity_comment_success));
                    } else {
                        ToastUtil.showShort(VideoPlayNewActivity.this, res.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "评论结果回调：error=" + error);
        }

        /**
         * Releases the comment lock so that the release button can post again.
         */
        @Override
        public void onFinished() {
            isComment = false;
        }
    }

    /**
     * Receives UpdateEvent objects through EventBusUtils; the registration is made in initView and
     * removed in onDestroy. Each case posts its action with DELAY_TIME instead of running it
     * immediately.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getCode()) {
            case EventBusUtils.EventCode.VIDEO_PLAY_PAUSE:
                LogUtil.i(TAG, "接收到暂停播放视频的消息");
                // Marks playback as not to be continued, then always pauses after the delay.
                isContinuePlay = false;
                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        togglePlayStatus(false);
                    }
                }, DELAY_TIME);
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_CONTINUE:
                LogUtil.i(TAG, "接收到继续播放视频的消息");
                // Sets continue-playing and toggles after the delay. It resumes a paused player,
                // but it also pauses one that is already playing.
                isContinuePlay = true;
                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayStatus(true);
                            }
                        });
                    }
                }, DELAY_TIME);
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_RESUME:
                LogUtil.i(TAG, "重新进入onresume,下一步确认是否是要继续播放");
                // Toggles on resume only if no pause event has cleared isContinuePlay since the
                // last navigation away.
                if (isContinuePlay) {
                    LogUtil.i(TAG, "isContinuePlay == true;;继续播放");
                    ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    togglePlayStatus(true);
                                }
                            });
                        }
                    }, DELAY_TIME);
                }
                break;
            // Pauses without changing isContinuePlay, so a later resume event can still restart
            // playback.
            case EventBusUtils.EventCode.VIDEO_PLAY_ONSTOP:
                LogUtil.i(TAG, "接收到暂停播放视频的消息ONSTOP");
                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        togglePlayStatus(false);
                    }
                }, DELAY_TIME);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i(TAG, "VideoPlayActivity：onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "VideoPlayActivity：onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "VideoPlayActivity：onPause()");
    }

    /**
     * Pauses the player of the fully visible row. If no row is fully visible, it pauses the player
     * from the last lookup.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "VideoPlayActivity：onStop()");
        int firstItem = getRecyclerViewFirstItemIndex();
        if (firstItem != -1) {
            getPlayer(firstItem);
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Cancels pending playback through isLeave, drops the cached row views, unregisters from
     * events and dismisses a visible share dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed task from resultListener.onFinished checks this flag before it calls
        // startPlayVideo.
        isLeave = true;
        mFirstFrame = null;
        mPlayLayout = null;
        EventBusUtils.unregister(this);
        LogUtil.i(TAG, "VideoPlayActivity：onDestroy()");
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }
}
