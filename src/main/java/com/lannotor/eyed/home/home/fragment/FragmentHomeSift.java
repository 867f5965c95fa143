/*
 * Shows a vertical feed of videos in which each swipe settles on one full-height item, plays the
 * item that settles into view and fetches the next page when the last item is reached. Rows come
 * first from the HomeContentDB cache and then from HttpHomeUtils in pages of 10. Page 1 replaces
 * the shared list and later pages are appended to it, and the whole list is written back to the
 * cache after each non-empty page. A scroll listener and a child-attach listener drive playback,
 * the side layouts of the current item and a one-second Timer that posts to the handler to fold
 * those layouts after five idle ticks. setUserVisibleHint, a broadcast receiver and EventBus
 * events resume, pause or reload the feed, and the parent FragmentHomeVideo is told which player
 * is current.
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
import com.lannotor.eyed.home.home.adapter.VideoSiftAdapter;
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
import org.xutils.common.Callback.Cancelable;


/**
 * Keeps one inflated view for the life of the fragment instance, so most fields below are set
 * once, in initView, and are only valid after isInitView becomes true.
 */
public class FragmentHomeSift extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentHomeSift";

    /**
     * Stored in onAttach and used to register the receiver, create dialogs and start activities,
     * so it must be set before initView runs.
     */
    private Context context;

    private RecyclerView mRecyclerView ;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private VideoSiftAdapter adapter;
    private ShareDialog mShareDialog;
    private LoginDialog mLoginDialog;
    private AnimationUtil mAnimationUtil;
    /**
     * The same list object is held by the adapter, so every change to it must be followed by a
     * notify call on the adapter.
     */
    private List<HomeVideoData> list;
    /**
     * Points at the CustomExoPlayer found inside an item view by getPlayer, is handed to the
     * parent fragment, and may be null or still refer to an earlier item when the lookup finds no
     * view.
     */
    public CustomExoPlayer player;

    private BroadcastReceiver receiver;
    /**
     * Cached on the first onCreateView and returned again on later calls, so the list, adapter and
     * listeners survive view re-creation.
     */
    private View view;
    /**
     * Handle of the latest page request, cancelled in onStop if it is still running.
     */
    private Cancelable http;
    private LinearLayout rootLayout;

    /**
     * isFirstEnter is true from initView until getCacheData runs, isVisibleToUser mirrors
     * setUserVisibleHint, and isStop is true between onStop and the next onStart.
     */
    private boolean isFirstEnter=false,
                    isInitView=false,
                    isVisibleToUser=false,
                    isStop=false;

    /**
     * Position that startPlayVideo last handled; the scroll listener compares it with the settled
     * position to decide whether to start a new video.
     */
    private int currentItemIndex=0;
    /**
     * False from a like tap until one second after that request finishes; taps on the like button
     * are ignored meanwhile.
     */
    private boolean isThumbCompleted=true;
    private boolean isUpdate=false;
    /**
     * Number of the last page requested; httpGetVideoData increments it before sending, so
     * resetting it to 0 requests page 1.
     */
    private int page=0;
    /**
     * Set false when a page request starts and true when a reply arrives, so onFinished can tell
     * whether to roll page back.
     */
    private boolean isPageReceived=false;
    /**
     * Position of the item whose like request is pending; thumbsUpBack uses it to find the item
     * and row to update.
     */
    private int mPosition;

    /**
     * Length in milliseconds of the fold and scale animations.
     */
    private long duration = 200;
    /**
     * Whether the current item's tool layout is folded; written on the UI thread and read by the
     * timer thread.
     */
    private boolean isFolded = false;

    private Timer timer;
    /**
     * Seconds counted by the timer since it started or since the last resetTimer; five ticks
     * trigger a fold.
     */
    private int count =0;
    private boolean isTimerAlive=false;

    /**
     * The timer runs on its own thread, so it only posts message 0 or 1 here and the view changes
     * happen in this handler instead.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // fold the tool bar and info layout
                case 0:

                    fold(true);
                    foldInfoLayout(true);
                    isFolded=true;

                    break;

                // unfold them and restart the countdown
                case 1:

                    fold(false);
                    foldInfoLayout(false);
                    isFolded=false;

                    // Restarting the countdown means the layouts fold again after another five
                    // idle seconds.
                    startTimerCount();
                    break;
            }

        }
    };
    /**
     * Detaches the cached view from its old parent so onCreateView can return it again; Android
     * throws IllegalStateException when a view that still has a parent is added to another
     * container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(view!=null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e(TAG,"FragmentHomeSift.onCreateView()");

        // Inflates and initialises only once, so initView, the receiver registration and the
        // EventBus registration happen once per fragment instance.
        if(view==null) {
            LogUtil.i(TAG,"初始化加载界面");
            view = inflater.inflate(R.layout.fragment_home_video_sift, container, false);
            initView(view);
        }
        return view;
    }

    /**
     * Sets isInitView and isFirstEnter, then wires the refresh layout, the adapter over the shared
     * list, the vertical layout manager, the snap helper and the listeners. It loads data only
     * when the fragment is already visible, and it registers the broadcast receiver and EventBus,
     * which onDestroy unregisters.
     */
    private void initView(View view) {

        isInitView=true;
        isFirstEnter=true;
        mAnimationUtil = new AnimationUtil(getActivity());
        rootLayout = (LinearLayout) view.findViewById(R.id.fragment_home_video_sift_rootLayout);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_home_video_sift_refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.APP_color, R.color.blue, R.color.result_point_color, R.color.laser_color);
        refreshLayout.setOnRefreshListener(refreshListener);

        list = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_video_sift_recyclerView);
        adapter = new VideoSiftAdapter(getActivity(), list);
        adapter.setOnButtonClickListener(buttonClickListener);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // PagerSnapHelper makes each fling settle on a single item, so
        // findFirstCompletelyVisibleItemPosition normally names the item on screen.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.addOnChildAttachStateChangeListener(childAttachListener);

        // When the fragment starts hidden, loading waits for setUserVisibleHint(true), which sees
        // isFirstEnter still true.
        if (getUserVisibleHint()) {
            getCacheData();
            refreshLayout.setRefreshing(true);
            // Reset to 0 so that httpGetVideoData asks for page 1, whose reply replaces the list.
            page=0;
            httpGetVideoData();
        }

        IntentFilter filter = new IntentFilter();

        filter.addAction("broadcast_receiver_home_fragment");
        receiver = new myRecycler();
        // Registered on the stored context; onDestroy unregisters it on the same context.
        context.registerReceiver(receiver, filter);
        EventBusUtils.register(this);
    }

    /**
     * Copies the rows cached under key 1, the same key saveListData uses, into the shared list; a
     * null result leaves the list unchanged. isFirstEnter is cleared in both cases so that
     * setUserVisibleHint does not load a second time.
     */
    private void getCacheData() {

        List<HomeVideoData> data = HomeContentDB.getInstance().queryAllData(1);
        if(data!=null){
            list.clear();
            list.addAll(data);
            LogUtil.i(TAG,"本地缓存的视频数据：size="+data.size());
        }

        isFirstEnter=false;
    }
    @Override
    public void onClick(View v) {
    }


    /**
     * Increments page before sending, so with page at 0 this requests page 1 with a page size of
     * 10. A null handle is taken to mean no request started, so the refresh spinner is stopped
     * here.
     */
    private void httpGetVideoData(){
        page++;
        isPageReceived=false;
        http = HttpHomeUtils.httpGetSiftVideoFromServer(context,
                page, 10, httpResultListener);

        if(http==null)refreshLayout.setRefreshing(false);
    }

    /**
     * Returns -1 when no item is completely visible, for example in the middle of a scroll or when
     * the list is empty.
     */
    private int getRecyclerViewFirstItemIndex(){
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return manager.findFirstCompletelyVisibleItemPosition();

    }

    /**
     * Requests the next page only when the given position is the last one, for example position 19
     * in a list of 20 items.
     */
    private void loadMoreData(int position){

        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int itemCount = manager.getItemCount();
        if(itemCount==position+1) {
            LogUtil.i(TAG, "FragmentHomeSift.RecyclerView滑动到最后一页，加载更多数据");
            httpGetVideoData();
        }
    }

    /**
     * Reads the content ID of the first completely visible item, not of a clicked position.
     */
    private String getContentID(){
        return list.get(getRecyclerViewFirstItemIndex()).getContentId();
    }


    /**
     * This and the two lookups below return null when the item at that position has no laid-out
     * view.
     */
    private LinearLayout getLeftInfoLayout(int position){

        LinearLayout leftLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            leftLayout = (LinearLayout) layout.findViewById(R.id.fragment_home_video_sift_item_left_layout);
        }
        return leftLayout;
    }

    private LinearLayout getInfoLyaout(int position){

        LinearLayout infoLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            infoLayout = (LinearLayout) layout.findViewById(R.id.fragment_home_video_sift_item_info_layout);
        }
        return infoLayout;
    }

    private FoldDownLayout getRightToolLayout(int position){

        FoldDownLayout infoLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            infoLayout = (FoldDownLayout) layout.findViewById(R.id.fragment_home_video_sift_item_tool_layout);
        }
        return infoLayout;
    }

    /**
     * Shows both side layouts of the current item and tags the left one true, the tag that
     * changeToolLayoutShowState reads.
     */
    private void initToolLayoutShow(){

        LinearLayout leftLayout = getLeftInfoLayout(getRecyclerViewFirstItemIndex());
        FoldDownLayout rightLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());

        if(leftLayout!=null&&rightLayout!=null) {

            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setTag(true);

        }
    }

    /**
     * Toggles both side layouts of the current item together; a missing tag counts as shown, so
     * the first toggle hides them.
     */
    private void changeToolLayoutShowState(){

        LinearLayout leftLayout = getLeftInfoLayout(getRecyclerViewFirstItemIndex());
        FoldDownLayout rightLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());

        if(leftLayout!=null&&rightLayout!=null){

            boolean isShow=true;
            if(leftLayout.getTag()!=null){
                isShow = (Boolean) leftLayout.getTag();
            }

            if(isShow) {

                leftLayout.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.INVISIBLE);
                leftLayout.setTag(false);
            }else {

                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                leftLayout.setTag(true);
            }
        }
    }

    /**
     * Only assigns player when the item view exists; otherwise the field keeps its previous value.
     */
    private void getPlayer(int position){
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            player = (CustomExoPlayer) layout.findViewById(R.id.fragment_home_video_sift_item_customExoPlayer);
        }
    }


    /**
     * Returns at once for -1 without touching currentItemIndex. Auto-play calls play and then sets
     * the source of the item at that position; replay re-prepares the player. The index is
     * recorded and the player is handed to the parent even if no player was found.
     */
    private void startPlayVideo(int firstItem, boolean isAutoPlaying, boolean isReplay){

        if(firstItem==-1){

            LogUtil.w(TAG,"第一条数据显示不完全，返回:firstItem="+firstItem);
            return;
        }

        getPlayer(firstItem);

        if(isAutoPlaying&&player!=null){
            player.play();
            player.setVideoSource(list.get(firstItem).getContentPath());
            player.isAutoPlaying(true);
            LogUtil.i(TAG,"开始播放视频");
        }

        if(isReplay&&player!=null) {

            player.prepareVideoPlayer();
            LogUtil.i(TAG,"开始重新播放视频");
        }

        currentItemIndex=firstItem;

        setCurrentPlayerToParentFragment();
    }

    /**
     * Hands the current player, which may be null, to the parent FragmentHomeVideo when this
     * fragment is nested in one.
     */
    private void setCurrentPlayerToParentFragment(){
        FragmentHomeVideo parentFragment = (FragmentHomeVideo) getParentFragment();
        if(parentFragment!=null){
            parentFragment.setCurrentPlayer(player);
        }
    }

    /**
     * First copies the fold state from the current tool layout; if it is folded, the info layout
     * is hidden and message 1 unfolds both, and that handler calls this method again. The timer is
     * then replaced only while visible and initialised, starting after one second and ticking
     * every second.
     */
    private void startTimerCount(){

        FoldDownLayout toolLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        LinearLayout infoLayout = getInfoLyaout(getRecyclerViewFirstItemIndex());

        if (toolLayout != null) {
            isFolded=toolLayout.isFolded();
            LogUtil.d(TAG,"右侧栏处于折叠状态："+isFolded);

            if (isFolded) {
                if(infoLayout!=null)infoLayout.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessage(1);
            }else {
                if(infoLayout!=null)infoLayout.setVisibility(View.VISIBLE);
            }
        }

        if(isVisibleToUser&&isInitView) {
            count=0;

            if (isTimerAlive)stopTimerCount();
            timer = new Timer();
            // fold the tool bar after 5 seconds without interaction
            timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    // count is incremented on the timer thread and zeroed by resetTimer on the UI
                    // thread, so a tap restarts the five-second countdown without a new timer.
                    count++;
                    // For example, with no taps the ticks at 1 to 5 seconds bring count to 5 and
                    // the layouts fold at about 5 seconds; a like tap at count 3 sets it to 0, so
                    // the fold comes five ticks later.
                    if (count >= 5&&!isFolded) {
                        handler.sendEmptyMessage(0);
                        // A cancelled Timer cannot schedule again, so a later startTimerCount
                        // creates a new one.
                        stopTimerCount();

                    }
                }
            }, 1000, 1000);
            isTimerAlive = true;
        }
    }

    /**
     * Does nothing unless a timer is marked alive and set; otherwise it cancels the timer, drops
     * queued tasks and clears the count.
     */
    private void stopTimerCount(){

        if(isTimerAlive&&timer!=null) {
            timer.cancel();
            timer.purge();
            timer=null;
            count = 0;
            isTimerAlive=false;
        }
    }

    /**
     * Zeroes the tick count only, leaving the running timer in place.
     */
    private void resetTimer(){
        count=0;
    }

    /**
     * Animates the current item's tool layout up or down over duration milliseconds; isFolded
     * changes only when that layout is found.
     */
    private void fold(boolean isFolding){

        LogUtil.i(TAG,"右边工具栏执行动画：是否是折叠动画 isFolding="+isFolding);
        FoldDownLayout toolLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        if (toolLayout != null) {
            toolLayout.setDuration(duration);
            toolLayout.translateYAnimation(isFolding);
            isFolded=isFolding;
        }
    }


    /**
     * Scales the current info layout horizontally, from 1 to 0 when folding and from 0 to 1 when
     * unfolding, with height kept at 1. These constructor arguments pivot at the view's top-left
     * corner, so it shrinks toward the left edge.
     */
    private void foldInfoLayout(final boolean isF){
        final LinearLayout infoLayout = getInfoLyaout(getRecyclerViewFirstItemIndex());

        ScaleAnimation animation;
        if(infoLayout!=null) {

            if(isF)animation = new ScaleAnimation(1, 0, 1, 1);
            else animation = new ScaleAnimation(0, 1, 1, 1);

            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    // The layout is made visible as the unfolding starts so that it can be seen
                    // growing.
                    if(!isF)infoLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layout is set to GONE only after the shrink finishes, so the animation
                    // stays visible until it ends.
                    if(isF)infoLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            infoLayout.startAnimation(animation);
        }
    }
    /**
     * A pull to refresh restarts from page 1, whose reply replaces the whole list.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page=0;
            httpGetVideoData();
        }
    };

    /**
     * Handles item taps by view ID, with position being the adapter position of the tapped item.
     */
    VideoSiftAdapter.onButtonClickListener buttonClickListener = new VideoSiftAdapter.onButtonClickListener() {
        @Override
        public void onButtonClickListener(View view, int position) {
            switch (view.getId()){

                case R.id.fragment_home_video_sift_item_comment_ib:
                    // Logged-out users get the shared login dialog, with register and login
                    // actions that open the matching activities. Logged-in users open comments
                    // using the first visible item's content ID and the tapped item's flag.
                    if(!MyApplication.getInstance().hasLogin(context)){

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

                    }else {

                        ContentCommentActivity.enterContentCommentActivity(context, getContentID(), list.get(position).getFlag());
                    }

                    break;

                case R.id.fragment_home_video_sift_item_like_ib:
                    // Ignores repeat taps until the previous like request is finished and its
                    // one-second delay has passed.
                    if(!isThumbCompleted)return;
                    HomeVideoData videoData = list.get(position);
                    int type;
                    // An item whose flag is "1" is sent with type 2, and any other flag with type
                    // 1.
                    if("1".equals(videoData.getFlag()))type=2;
                    else type=1;
                    isThumbCompleted=false;
                    mPosition=position;
                    // The child index is the position minus the first visible position; for
                    // example, first visible 3 and position 4 give child 1. Negative differences
                    // skip the animation.
                    int firstItemPosition=layoutManager.findFirstVisibleItemPosition();

                    if(position-firstItemPosition >= 0){

                        View thisChild = mRecyclerView.getChildAt(position - firstItemPosition);
                        if(mRecyclerView.getChildViewHolder(thisChild)!=null){

                            ImageButton thumbsBtn = (ImageButton) thisChild.findViewById(R.id.fragment_home_video_sift_item_like_ib);
                            mAnimationUtil.startThumbsUpAnim(thumbsBtn);
                        }

                    }

                    // The reply goes to thumbsUpBack, which finds the item again through
                    // mPosition.
                    HttpHomeUtils.httpGiveThumbsUp(videoData.getContentId(), type, false, 1000, thumbsUpBack);

                    resetTimer();
                    break;
                case R.id.fragment_home_video_sift_item_share_tv:
                    // While folded, a share tap only unfolds the layouts and does nothing else.
                    if(isFolded) {

                        handler.sendEmptyMessage(1);
                        return;
                    }

                    // An empty user ID means logged out, and the dialog is given share-specific
                    // text before it is shown; for a logged-in user the tap only restarts the
                    // countdown.
                    if(MyApplication.getInstance().getUserID().isEmpty()) {

                        if (mLoginDialog == null) {
                            mLoginDialog = new LoginDialog(context);
                        }
                        mLoginDialog.setDifferent(R.drawable.posted_content_share,
                                "还不能分享","登录/注册后就可以分享啦", "注册", "登录");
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
                    }else {
                        resetTimer();
                    }
                    break;
                // Callback from an item's player view. Its player is paused while the fragment is
                // hidden or stopped, and when visible the player at position 0 is passed to the
                // parent as current.
                case R.id.fragment_home_video_sift_item_customExoPlayer:


                    getPlayer(position);
                    if (!isVisibleToUser) {

                        if(player!=null)player.pause();

                    }else {
                        if (position == 0) {
                            setCurrentPlayerToParentFragment();

                            if (!isVisibleToUser) {
                                if(player!=null)player.pause();
                            }
                        }
                    }

                    if (isStop) {
                        if(player!=null)player.pause();
                    }

                    break;

                // The author name and the personal photo both open the user's page, and the group
                // name and group photo both open the group page.
                case R.id.fragment_home_video_sift_item_author_name:
                    PersonalPageActivity.enterPersonalPageActivity(context,list.get(position).getUserId());

                    break;
                case R.id.fragment_home_video_sift_item_gp_name:
                    GroupHomeActivity.enterGroupHomeActivity(getContext(), list.get(position).getGpId());
                    break;
                case R.id.fragment_home_video_sift_item_personal_photo:
                    PersonalPageActivity.enterPersonalPageActivity(context,list.get(position).getUserId());
                    break;
                case R.id.fragment_home_video_sift_item_group_photo:
                    GroupHomeActivity.enterGroupHomeActivity(getContext(), list.get(position).getGpId());
                    break;
            }

        }
    };

    /**
     * When a scroll comes to rest on a new item, that item starts playing and its layouts are
     * shown unfolded. Every rest also checks for loading more and restarts the countdown.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState){

                case RecyclerView.SCROLL_STATE_IDLE:

                    int firstItem = getRecyclerViewFirstItemIndex();

                    if(currentItemIndex!=firstItem) {

                        startPlayVideo(firstItem, true, false);
                        LinearLayout leftInfoLayout = getInfoLyaout(firstItem);
                        if(leftInfoLayout!=null)leftInfoLayout.setVisibility(View.VISIBLE);
                        initToolLayoutShow();
                        isFolded=false;
                    }
                    // -1 is mapped to 0, so with a single item, position 0 is the last one and the
                    // next page is requested.
                    loadMoreData(firstItem==-1?0:firstItem);
                    startTimerCount();
                    break;

            }
        }

        // Pauses the neighbour being scrolled toward, the next item for dy > 0 and the previous
        // one for dy < 0, then restores player so the field still names the current item.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            CustomExoPlayer current = player;
            if(dy>0){

                getPlayer(currentItemIndex+1);

            }else if (dy<0){
                getPlayer(currentItemIndex-1);
            }

            if(player!=null)player.pause();
            player = current;
        }
    };

    /**
     * Each item that attaches starts the countdown if none is running and shows the current item's
     * side layouts.
     */
    RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(View view) {

            if (!isTimerAlive) {
                startTimerCount();
            }

            initToolLayoutShow();
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            LogUtil.d(TAG,"RecyclerView子Item被分离：onChildViewDetachedFromWindow");

        }
    };

    /**
     * Parses a page reply. On the success code with a non-empty array it builds the items,
     * replaces the list for page 1 or appends otherwise, and caches the result; other codes only
     * show messages.
     */
    OnHttpResultListener<String> httpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // Set before parsing, so even an unparseable reply counts as received and onFinished
            // keeps the page number.
            isPageReceived=true;

                if(result!=null){
                    LogUtil.i(TAG,"联网获取视频结果：result="+result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if("0000".equals(code)){
                            JSONArray r = json.getJSONArray("result");
                            if(r!=null&&r.length()>0) {

                                List<HomeVideoData> items = new ArrayList<>();

                                // Missing keys fall back to an empty string, "0" or 0. userId
                                // alone is read with getString, which throws JSONException when it
                                // is absent, so the whole page is dropped in the catch below.
                                for (int i = 0; i < r.length(); i++) {
                                    JSONObject js = r.getJSONObject(i);
                                    HomeVideoData hvData = new HomeVideoData();

                                    // Each relative path is joined to a fixed base address, and a
                                    // missing path leaves just the base.
                                    String path =js.has("contentPath")?js.getString("contentPath"):"";
                                    hvData.setContentPath("http://video.media.example/".concat(path));

                                    String head = js.has("headImage")?js.getString("headImage"):"";
                                    hvData.setHeadImage("http://group-image.media.example/".concat(head));
                                    String personal = js.has("photo") ? js.getString("photo") : "";
                                    hvData.setPhoto("http://user-image.media.example/".concat(personal));

                                    hvData.setGpId(js.has("gpId") ? js.getString("gpId") : "");
                                    hvData.setUserId(js.getString("userId"));
                                    hvData.setGpName(js.has("gpName") ? js.getString("gpName") : "");
                                    hvData.setContentId(js.has("contentId") ? js.getString("contentId") : "");
                                    hvData.setThumbCount(js.has("thumbCount") ? js.getString("thumbCount") : "0");
                                    hvData.setLabel(js.has("label") ? js.getString("label") : "");
                                    hvData.setPublishDate(js.has("publishDate") ? js.getString("publishDate") : "");
                                    hvData.setCommentsCount(js.has("commentsCount") ? js.getInt("commentsCount") : 0);
                                    hvData.setNickName(js.has("nickName") ? js.getString("nickName") : "");
                                    hvData.setType(js.has("indexType") ? js.getString("indexType") : "");
                                    hvData.setFlag(js.has("sourceFlag") ? js.getString("sourceFlag") : "");
                                    // Every item from this feed gets video type 1.
                                    hvData.setVideoType(1);
                                    hvData.setTitle(js.has("title")?js.getString("title"):"");

                                    items.add(hvData);
                                }

                                if(page==1)list.clear();
                                list.addAll(items);

                                if(page>1){
                                    // Reports only the appended rows as inserted, so the playing
                                    // row is not rebound. For example, 10 appended to 10 inserts
                                    // positions 10 to 19.
                                    adapter.notifyItemRangeInserted(list.size() - items.size(), items.size());
                                }else {
                                    adapter.notifyDataSetChanged();
                                }

                                // The full list is cached, not just the new page, under the key
                                // getCacheData reads.
                                HomeContentDB.getInstance().saveListData(list, 1);

                            }else {
                                // An empty array on page 1 empties the feed; on later pages the
                                // list is left as it is.
                                if (page == 1){

                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else{

                            // For a logged-in user code 1401 shows a message and opens the login
                            // screen, 0124 only shows a message, and other codes are ignored.
                            if(!MyApplication.getInstance().getUserID().equals("")&& "1401".equals(code)){

                                ToastUtil.showShort(getContext(),"被挤下线，请重新登录");
                                Intent login = new Intent(getContext(),UserLoginActivity.class);
                                startActivity(login);

                            }else if("0124".equals(code)){
                                ToastUtil.showShort(getContext(),"暂无数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


        }

        // Only reports the failure; onFinished still runs and rolls page back.
        @Override
        public void onError(Throwable error) {

            ToastUtil.showShort(getContext(),"服务器异常");
            LogUtil.e(TAG,"联网获取视频结果错误："+"error="+error);

        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so the spinner always stops here.
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            // A page that got no reply is asked for again on the next load.
            if(!isPageReceived&&page>0)page--;
            // For example, if page 3 gets no reply, page drops to 2 and the next load asks for 3
            // again.
            LogUtil.d(TAG,"联网获取视频完成");

        }
    };

    /**
     * On the success code, stores the new count from "result" on the item at mPosition and updates
     * that row's like text if the row is on screen; other codes show an error message.
     */
    OnHttpResultListener<String> thumbsUpBack = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {

                if(result!=null){
                    LogUtil.i(TAG,"首页视频点赞结果回调:"+"result="+result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if("0000".equals(code)){
                            // Uses the saved mPosition. If the list was replaced during the
                            // request, it may point at a different item.
                            if(mPosition<list.size())list.get(mPosition)
                                    .setThumbCount(String.valueOf(json.getInt("result")));

                            int firstItemPosition=layoutManager.findFirstVisibleItemPosition();
                            if(mPosition-firstItemPosition >= 0){

                                View thisChild = mRecyclerView.getChildAt(mPosition - firstItemPosition);
                                // getChildAt returns null when the index is past the last attached
                                // child, such as when the row has scrolled away.
                                if(thisChild!=null&&mRecyclerView.getChildViewHolder(thisChild)!=null){

                                    TextView tv = (TextView) thisChild.findViewById(R.id.fragment_home_video_sift_item_like_tv);
                                    int num = json.getInt("result");
                                    // Counts of 10000 and more are shown with the 万 suffix and one
                                    // truncated decimal. For 12345, w is 1, t is 2345 and i is 2,
                                    // giving "1.2万"; 10500 gives "1万" because 500/1000 is 0; 9999
                                    // is shown as is.
                                    if(num/10000>0){
                                        int w=num/10000;
                                        int t=num%10000;
                                        if(t/1000>0){
                                            int i=t/1000;
                                            tv.setText(w+"."+i+"万");
                                        }else {
                                            tv.setText(w+"万");
                                        }
                                    }else {
                                        tv.setText(""+num);
                                    }
                                    tv.setVisibility(View.VISIBLE);
                                }

                            }
                        }else {

                            ToastUtil.showShort(context, "服务器异常，请稍后再试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


        }

        @Override
        public void onError(Throwable error) {

            LogUtil.e(TAG,"首页视频点赞结果错误回调:"+"error="+error);
            ToastUtil.showShort(getContext(),"服务器异常");

        }

        @Override
        public void onFinished() {
            // Likes are enabled again one second after the request ends, which spaces out repeated
            // taps.
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    isThumbCompleted=true;
                }
            }, 1000);

            LogUtil.d(TAG,"首页视频点赞操作完成");
        }
    };

    /**
     * Reacts to the broadcast only while visible and initialised: it restarts the countdown, then
     * rebinds all rows if there is data or loads page 1 if the list is empty.
     */
    class myRecycler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(isVisibleToUser&&isInitView) {

                LogUtil.e(TAG,"接受到广播消息，播放视频");

                startTimerCount();

                if (list != null && list.size() != 0) {
                    if (mRecyclerView != null) {

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    refreshLayout.setRefreshing(true);
                    page=0;
                    httpGetVideoData();
                }
            }
        }
    }


    /**
     * Delivered on the main thread with priority 1; codes not listed here are ignored.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {

        int code=event.getCode();

        switch (code) {
            // new comment count for the current item
            case 17:

                LogUtil.i(TAG,"精选界面评论总数：count="+event.getData());
                setCommentsCount(event.getData());
                break;
            // double tap on the video toggles the tool layouts
            case 31:

                LogUtil.d(TAG,"接受到双击时间的EventBus回调");
                if (isVisibleToUser && isInitView) {

                    changeToolLayoutShowState();
                }
                break;
            // clear the list
            case EventBusUtils.EventCode.LOGOUT:

                list.clear();
                adapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Writes the count to the comment text of the first completely visible item and makes that
     * text visible. Values of 10000 and more use the same 万 formatting as likes, and smaller
     * values are shown unchanged. A non-numeric string makes Integer.parseInt throw.
     */
    private void setCommentsCount(String count) {

        View layout = layoutManager.findViewByPosition(getRecyclerViewFirstItemIndex());
        if(layout!=null) {

            TextView textView = (TextView) layout.findViewById(R.id.fragment_home_video_sift_item_comment_tv);
            if(textView!=null) {

                if(!textView.isShown())textView.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(count)) {


                    int num = Integer.parseInt(count);
                    if (num / 10000 > 0) {
                        int w = num / 10000;
                        int t = num % 10000;
                        if (t / 1000 > 0) {
                            int i = t / 1000;
                            textView.setText(w + "." + i + "万");
                        } else {
                            textView.setText(w + "万");
                        }

                    }else {

                        textView.setText(count);
                    }
                }
            }
        }
    }

    /**
     * Writes the count to the like text of the first completely visible item as given, with no 万
     * formatting.
     */
    private void setThumbUpCount(String count) {

        View layout = layoutManager.findViewByPosition(getRecyclerViewFirstItemIndex());
        if(layout!=null) {

            TextView textView = (TextView) layout.findViewById(R.id.fragment_home_video_sift_item_like_tv);
            if(textView!=null) {

                if(!textView.isShown())textView.setVisibility(View.VISIBLE);
                textView.setText(count);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG, "FragmentHomeSift.onResume()");
        // Playback resumes only while the fragment is the visible page and a player is known.
        if (isVisibleToUser && player != null) {
            player.play();
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        isStop = false;

        LogUtil.e(TAG, "FragmentHomeSift.onStart()");
    }

    /**
     * With no known player, the first completely visible item's player is looked up so that it can
     * still be paused.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (player == null) {
            getPlayer(getRecyclerViewFirstItemIndex());
        }
        if (player != null) player.pause();

        LogUtil.e(TAG, "FragmentHomeSift.onPause()");
    }

    @Override
    public void onStop() {

        super.onStop();
        // isStop keeps item players paused in the player callback until onStart clears it.
        isStop = true;

        if(http!=null&&!http.isCancelled()){
            http.cancel();
        }


        LogUtil.e(TAG, "FragmentHomeSift.onStop()");
    }


    @Override
    public void onAttach(Context context) {
        // Stored before anything else, because initView and the listeners use this field rather
        // than getContext().
        this.context = context;
        super.onAttach(context);
        LogUtil.e(TAG, "FragmentHomeSift.onAttach()");
    }

    /**
     * Dismisses the share dialog and undoes the receiver and EventBus registrations made in
     * initView.
     */
    @Override
    public void onDestroy() {

        LogUtil.e(TAG, "FragmentHomeSift.onDestroy()");

        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }

        context.unregisterReceiver(receiver);
        EventBusUtils.unregister(this);


        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtil.e(TAG, "该界面是否被隐藏：" + hidden);
    }

    /**
     * May be called before the view exists. refreshLayout is safe to use in the first branch
     * because isFirstEnter only becomes true inside initView. Later visible calls restart the
     * countdown, show the tools and resume the player, and hidden calls pause the player.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        LogUtil.e(TAG, "Fragment是否显示:setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            // The first visible call after initView loads the cache and then page 1.
            if (isFirstEnter) {
                getCacheData();
                refreshLayout.setRefreshing(true);
                page=0;
                httpGetVideoData();
            }
            else if(isInitView){

                LogUtil.e(TAG, "可见状态，恢复播放");
                startTimerCount();
                initToolLayoutShow();
                if (player != null) {
                    setCurrentPlayerToParentFragment();
                    player.play();
                    LogUtil.e(TAG, "已恢复播放,播放器id：id="+player.getId());
                }

                if (rootLayout.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE) {
                    rootLayout.setSystemUiVisibility(View.INVISIBLE);

                }
            }

        }else {


            // Before initView there is no RecyclerView to search, so a hidden call does nothing
            // then.
            if(isInitView) {

                if (player != null)player.pause();
                else {
                    // With no known player, the first visible item's player is found, paused and
                    // passed to the parent as current.
                    getPlayer(getRecyclerViewFirstItemIndex());
                    if (player != null){
                        player.pause();
                        setCurrentPlayerToParentFragment();
                    }
                }

            }
        }
    }

}
