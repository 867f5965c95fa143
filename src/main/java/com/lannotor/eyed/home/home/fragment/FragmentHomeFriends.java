/*
 * Shows a vertically paged feed of friends' videos in a RecyclerView, loads it page by page from
 * the server and auto-plays the video of whichever item snaps fully into view. The scroll,
 * child-attach and adapter button callbacks share the `player` field, the current item index and a
 * one-second Timer; after five ticks the Timer folds the side bars through the Handler. Server
 * JSON from httpResultListener replaces `list` on page 1 and is appended on later pages, while
 * like requests run one at a time through thumbsUpBack. Visibility hints, lifecycle callbacks, a
 * broadcast and EventBus events decide when to refresh, pause or resume playback, and when to ask
 * a logged-out user to sign in.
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
import com.lannotor.eyed.home.home.adapter.VideoFriendsAdapter;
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
 * 首页：好友(好友视频)
 */

public class FragmentHomeFriends extends Fragment {

    private static final String TAG = "FragmentHomeFriends";

    /**
     * Root view is inflated once and kept for the fragment's whole life, so the list, adapter and
     * scroll position survive the view being destroyed and recreated.
     */
    private View view;
    private Context context;
    private LoginDialog mLoginDialog;
    private ShareDialog mShareDialog;
    private LinearLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private List<HomeVideoData> list;
    private VideoFriendsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Usually the player of the item being played. getPlayer reassigns it, onScrolled swaps it
     * briefly, and it keeps its old value when a lookup finds no laid-out view.
     */
    public CustomExoPlayer player;   //全局播放器
    private BroadcastReceiver receiver;
    private AnimationUtil mAnimationUtil;

    /**
     * Handle of the most recent page request. onStop cancels it if it is still running.
     */
    private Cancelable http; //视频后台任务
    /**
     * Set in initView. The first time the page becomes visible, this flag either makes onResume
     * show the login dialog or makes setUserVisibleHint load page 1, and the flag is then cleared.
     */
    private boolean isFirstEnter = false; //是否第一次进入
    private boolean isInitView = false;  //是否初始化完毕
    private boolean isVisibleToUser = false; //Fragment当前时候显示
    /**
     * Set by initView and by the UNFOLLOW event, consumed by onResume (which reloads from page 1),
     * and cleared in onStop.
     */
    private boolean isNeedRefresh = false;  //是否需要刷新最新数据
    /**
     * Adapter position of the item whose like request is in flight; thumbsUpBack reads it to
     * update that item's count.
     */
    private int mPosition; //当前Item点赞小标
    /**
     * Starts at 0. When scrolling stops, a different first completely visible item means a new
     * video must start; neighbours for onScrolled are found relative to this index.
     */
    private int currentItemIndex = 0; //当前播放的视频下标
    /**
     * Cleared when a like is sent and set back one second after thumbsUpBack finishes, so a second
     * like cannot be sent while one is pending.
     */
    private boolean isThumbCompleted = true;  //是否完成点赞
    private boolean isPause = false; //是否暂停
    /**
     * Holds the number of the last page requested. httpGetVideoData increments it before sending,
     * so setting it to 0 and calling that method requests page 1, and page 1 is the value that
     * makes the success handler replace the list.
     */
    private int page = 0; //当前页数
    /**
     * Set by onSuccess; if still false in onFinished, the page number is rolled back so the same
     * page is asked for again.
     */
    private boolean isPageReceived = false; //当前页请求是否收到结果
    /**
     * Milliseconds used by both the right-bar fold animation and the info-bar scale animation.
     */
    private long duration = 200; //默认动画时长
    private boolean isFolded = false; //控件是否折叠起来
    /**
     * Seconds counted by the Timer thread since the timer started or since resetTimer; folding
     * happens at 5.
     */
    private int count = 0;
    private boolean isTimerAlive = false;
    private Timer timer;

    /**
     * Message 0 folds both bars and stops the timer; message 1 unfolds them and restarts the
     * timer. The Timer runs on its own thread, so it only posts messages here and lets the view
     * changes run on this Handler's looper, the one of the thread that built the fragment.
     */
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

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Page 0 makes the next request ask for page 1, and a page-1 result clears the list
            // before adding the new items.
            page = 0;
            httpGetVideoData();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view from its old container so onCreateView can hand the same view to
        // a new one; adding a view that still has a parent throws an IllegalStateException.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "FragmentHomeFriends.onCreateView()");
        // Inflates only on the first call. Because of this, initView, and with it the receiver and
        // EventBus registration, runs once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_video_friends, container, false);
            initView(view);
        }
        return view;
    }

    /**
     * Sets all three flags so the first visible moment triggers a load. It needs `context` from
     * onAttach, which runs before onCreateView, for registerReceiver.
     */
    private void initView(View view) {
        isInitView = true;
        isFirstEnter = true;
        isNeedRefresh = true;
        mAnimationUtil = new AnimationUtil(getActivity());

        rootLayout = (LinearLayout) view.findViewById(R.id.fragment_home_video_friends_rootLayout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_home_video_friends_refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.APP_color, R.color.blue, R.color.result_point_color, R.color.laser_color);
        refreshLayout.setOnRefreshListener(refreshListener);

        list = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_video_friends_recyclerView);
        adapter = new VideoFriendsAdapter(getActivity(), list);
        adapter.setOnButtonClickListener(buttonClickListener); //按钮点击监听事件
        //RecyclerView
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each fling moves exactly one item, so when scrolling stops the first completely visible
        // position is the item on screen.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper(); //利用SnapHelper控件，使RecyclerView像ViewPager一样，一次滑动仅滑动一条内容
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.addOnChildAttachStateChangeListener(childAttachListener);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_receiver_home_fragment");
        receiver = new myRecycler();
        // Unregistered in onDestroy; the receiver acts only while the fragment is visible.
        context.registerReceiver(receiver, filter);

        // Matched by EventBusUtils.unregister in onDestroy; events arrive in onEvent.
        EventBusUtils.register(this);
    }

    /**
     * 请求联网获取更多首页视频数据
     */
    private void httpGetVideoData() {
        // Incremented before the request; onFinished undoes this when no success arrives. For
        // example, page 2 times out, page falls back to 1, and the next load-more asks for 2
        // again.
        page++;
        isPageReceived = false;
        // The handle is kept so onStop can cancel it; results, errors and completion all go to
        // httpResultListener.
        http = HttpHomeUtils.httpGetFriendsVideoFromServer(getContext(), page, 10, true, 5000, httpResultListener);
    }

    /**
     * 获取RecyclerView显示的第一条item下标
     *
     * @return firstItem
     */
    private int getRecyclerViewFirstItemIndex() {
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // LinearLayoutManager returns -1 when no item is fully visible, for example mid-scroll or
        // with an empty list; callers must handle that value.
        return manager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int itemCount = manager.getItemCount(); //数据总条目
        // Requests the next page only when the given position is the last item, for example
        // position 9 of 10 items. Every time scrolling stops on the last item, this check passes
        // again.
        if (itemCount == (position + 1)) {
            LogUtil.i(TAG, "FragmentHomeFriends.RecyclerView滑动到最后一页，加载更多数据");
            httpGetVideoData();
        }
    }

    /**
     * 获取左边信息栏
     */
    private LinearLayout getLeftInfoLayout(int position) {
        LinearLayout leftLayout = null;
        // findViewByPosition returns null for a position that is not laid out, including -1, so
        // all three lookups can return null.
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            leftLayout = ((LinearLayout) layout.findViewById(R.id.fragment_home_video_sift_item_left_layout));
        }
        return leftLayout;
    }

    /**
     * 获取信息栏
     */
    private LinearLayout getInfoLyaout(int position) {
        LinearLayout infoLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            infoLayout = ((LinearLayout) layout.findViewById(R.id.fragment_home_video_sift_item_info_layout));
        }
        return infoLayout;
    }

    /**
     * 获取右边工具栏
     */
    private FoldDownLayout getRightToolLayout(int position) {
        FoldDownLayout infoLayout = null;
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (layout != null) {
            infoLayout = ((FoldDownLayout) layout.findViewById(R.id.fragment_home_video_sift_item_tool_layout));
        }
        return infoLayout;
    }

    /**
     * 显示左侧和右侧工具栏
     */
    private void initToolLayoutShow() {
        LinearLayout leftLayout = getLeftInfoLayout(getRecyclerViewFirstItemIndex());
        FoldDownLayout rightLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        // Does nothing unless both bars of the first fully visible item are laid out.
        if (leftLayout == null || rightLayout == null) {
            return;
        }
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        // The tag on the left layout records the shown state that changeToolLayoutShowState
        // toggles.
        leftLayout.setTag(true);
    }

    /**
     * 改变左边和右边的工具栏是否显示状态
     */
    private void changeToolLayoutShowState() {
        LinearLayout leftLayout = getLeftInfoLayout(getRecyclerViewFirstItemIndex());
        FoldDownLayout rightLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        if (leftLayout == null || rightLayout == null) {
            return;
        }
        // An untagged layout counts as shown, so the first double-tap hides the bars.
        boolean isShow = true;
        if (leftLayout.getTag() != null) {
            isShow = (boolean) leftLayout.getTag();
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

    /**
     * 获取播放器
     *
     * @param position 当前的下标
     */
    private void getPlayer(int position) {
        View layout = mRecyclerView.getLayoutManager().findViewByPosition(position);
        // When the item at this position is not laid out, `player` is left pointing at whatever it
        // held before.
        if (layout != null) {
            player = (CustomExoPlayer) layout.findViewById(R.id.fragment_home_video_sift_item_customExoPlayer);
        }
    }

    /**
     * 判断播放器的位置，开始播放视频
     *
     * @param firstItem 当前的下标
     * @param isAutoPlaying 是否自动播放
     * @param isReplay 是否重新播放，重新开始滑动了之后的视频
     */
    private void startPlayVideo(int firstItem, boolean isAutoPlaying, boolean isReplay) {
        LogUtil.w(TAG, "获取RecyclerView显示的第一条item下标：firstItem=" + firstItem);
        //当前RecyclerView第一条数据已经完全显示，并播放对应的视频
        if (firstItem == -1) {
            LogUtil.w(TAG, "第一条数据显示不完全，返回:firstItem=" + firstItem);
            return;
        }
        getPlayer(firstItem);
        // Autoplay loads the item's contentPath into the player found for firstItem; the scroll
        // listener uses this path with isReplay false.
        if (isAutoPlaying) {
            player.play();
            player.setVideoSource(list.get(firstItem).getContentPath());
            player.isAutoPlaying(true); //设置视频自动播放
            LogUtil.i(TAG, "设置视频自动播放功能");
        }
        if (isReplay) {
            player.prepareVideoPlayer();
            LogUtil.i(TAG, "开始重新播放视频");
        }
        // Recording the index lets the scroll listener skip restarting playback when the list
        // settles back on the same item, and gives onScrolled the base for finding neighbours.
        currentItemIndex = firstItem;
        //设置当前ExoPlayer视频播放器
        setCurrentPlayerToParentFragment();
    }

    /**
     * 设置当前视频播放器，以便判断父类的页面切换事件
     */
    private void setCurrentPlayerToParentFragment() {
        // getParentFragment returns null when this fragment is not nested; otherwise the parent is
        // cast to FragmentHomeVideo and told which player is active.
        FragmentHomeVideo parentFragment = (FragmentHomeVideo) getParentFragment();
        if (parentFragment != null) {
            parentFragment.setCurrentPlayer(player);
        }
    }

    /**
     * 开始计时
     */
    private void startTimerCount() {
        // First syncs isFolded with the right bar of the first fully visible item. If that bar is
        // folded, the info bar is hidden and message 1 asks the Handler to unfold both bars, which
        // calls this method again.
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
        // The countdown itself runs only after the view exists and while the fragment is visible;
        // the folded-state sync above still runs.
        if (!isVisibleToUser || !isInitView) {
            return;
        }
        count = 0;
        // Cancels any earlier timer so only one countdown is ever running.
        if (isTimerAlive) {
            stopTimerCount();
        }
        timer = new Timer();
        // First tick after one second, then one tick each second. On the fifth tick (about five
        // seconds), unless already folded, message 0 folds the bars and stops the timer. For
        // example, a like at three seconds resets count, and the fold then comes about five
        // seconds after the like.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                count++;
                if (count >= 5) {
                    if (!isFolded) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }, 1000, 1000);
        isTimerAlive = true;
    }

    /**
     * 停止计时
     */
    private void stopTimerCount() {
        // Does nothing when no timer is running, so it can be called repeatedly, for example by
        // message 0 and then again by startTimerCount.
        if (isTimerAlive && timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            count = 0;
            isTimerAlive = false;
        }
    }

    /**
     * 重置计时
     */
    private void resetTimer() {
        // Leaves the timer running and only restarts the five-second countdown, which keeps the
        // bars open longer after a tap.
        count = 0;
    }

    /**
     * 右侧工具条执行动画
     *
     * @param isFolding 是否是折叠动画 or 打开动画
     */
    private void fold(boolean isFolding) {
        LogUtil.i(TAG, "右边工具栏执行动画：是否是折叠动画 isFolding=" + isFolding);
        // isFolded changes only when the bar is found; if no item is fully visible, both the
        // animation and the flag are skipped.
        FoldDownLayout toolLayout = getRightToolLayout(getRecyclerViewFirstItemIndex());
        if (toolLayout != null) {
            toolLayout.setDuration(duration);
            toolLayout.translateYAnimation(isFolding);
            this.isFolded = isFolding;
        }
    }

    /**
     * 左侧工具条执行动画
     *
     * @param isF 是否折叠
     */
    private void foldInfoLayout(final boolean isF) {
        // Scales the info bar horizontally between full and zero width. With the four-argument
        // ScaleAnimation the pivot is the view's left edge, so the bar shrinks toward the left.
        final LinearLayout infoLayout = getInfoLyaout(getRecyclerViewFirstItemIndex());
        if (infoLayout != null) {
            float fromX;
            float toX;
            if (isF) {
                fromX = 1.0f;
                toX = 0.0f;
            } else {
                fromX = 0.0f;
                toX = 1.0f;
            }
            ScaleAnimation animation = new ScaleAnimation(fromX, toX, 1.0f, 1.0f);
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // When unfolding, the bar is made visible at the start so it can grow; when
                    // folding, it is hidden only at the end so the shrink can be seen.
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

    private void showLoginDialog() {
        // The dialog is built once and reused. The comment and share paths below reuse this same
        // instance and replace its listeners each time.
        if (mLoginDialog == null) {
            mLoginDialog = new LoginDialog(context);
            mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                }
            });
            mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent registered = new Intent(context, UserRegisteredActivity.class);
                    context.startActivity(registered);
                }
            });
        }
        mLoginDialog.show();
    }

    /**
     * 接收滑动更多栏点击事件
     */
    VideoFriendsAdapter.onButtonClickListener buttonClickListener = new VideoFriendsAdapter.onButtonClickListener() {
        @Override
        public void onButtonClickListener(View view, int position) {
            switch (view.getId()) {
                //点击头像：进入个人主页
                case R.id.fragment_home_video_sift_item_personal_photo:
                    PersonalPageActivity.enterPersonalPageActivity(context, list.get(position).getUserId());
                    break;
                //点赞
                case R.id.fragment_home_video_sift_item_like_ib:
                    //限制点赞频率控制
                    if (isThumbCompleted) {
                        HomeVideoData videoData = list.get(position);
                        int i = 1;
                        // Sends 2 instead of 1 as the second argument when the item's flag is "1".
                        if ("1".equals(videoData.getFlag())) {
                            i = 2;
                        }
                        mPosition = position;
                        // Cleared here and set back by thumbsUpBack.onFinished after a one-second
                        // delay.
                        isThumbCompleted = false;
                        // Converts the adapter position into a RecyclerView child index, for
                        // example position 7 with first visible 6 gives child 1, so the animation
                        // runs on the button that was tapped.
                        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        if (position - firstItemPosition >= 0) {
                            View theView = mRecyclerView.getChildAt(position - firstItemPosition);
                            if (mRecyclerView.getChildViewHolder(theView) != null) {
                                ImageButton thumbsBtn = (ImageButton) theView.findViewById(R.id.fragment_home_video_sift_item_like_ib);
                                mAnimationUtil.startThumbsUpAnim(thumbsBtn);
                            }
                        }
                        // The reply goes to thumbsUpBack. resetTimer keeps the bars open for
                        // another five seconds.
                        HttpHomeUtils.httpGiveThumbsUp(videoData.getContentId(), i, false, 1000, thumbsUpBack);
                        resetTimer();
                    }
                    break;
                //评论
                case R.id.fragment_home_video_sift_item_comment_ib:
                    // Logged-in users open the comment screen; otherwise the shared login dialog
                    // gets fresh listeners and is shown.
                    if (MyApplication.getInstance().hasLogin(context)) {
                        HomeVideoData homeVideoData = list.get(position);
                        ContentCommentActivity.enterContentCommentActivity(getContext(), homeVideoData.getContentId(), homeVideoData.getFlag());
                    } else {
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
                    }

                    break;
                //分享
                case R.id.fragment_home_video_sift_item_share_tv:
                    // When the bars are folded, a tap on share first unfolds them: message 1
                    // unfolds and restarts the timer, and the direct startTimerCount call runs
                    // right away.
                    if (isFolded) {
                        handler.sendEmptyMessage(1);//从新开启定时器，计时5秒
                        startTimerCount();
                    } else {
                        // A logged-out user gets the login dialog with share-specific image and
                        // texts. For a logged-in user, this branch only restarts the five-second
                        // countdown.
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
                            resetTimer();
                        }
                    }
                    break;
                case R.id.fragment_home_video_sift_item_customExoPlayer:
                    // The adapter reports the player view of the item at `position`, and that
                    // item's player becomes the current one.
                    getPlayer(position);
                    // While the fragment is not visible, the newly reported player is paused at
                    // once and nothing else happens.
                    if (!isVisibleToUser) {
                        if (player != null) {
                            player.pause();
                        }
                        return;
                    }
                    // Only the first item registers its player with the parent fragment from here;
                    // the others are registered by startPlayVideo after a scroll.
                    if (position == 0) {
                        setCurrentPlayerToParentFragment();
                        if (!isVisibleToUser && player != null) {//当前Fragment不显示状态
                            player.pause();
                        }
                    } else {//非第一条数据，暂停已经播放的视频
                        // isPause is true between onPause and onResume, so a player reported
                        // during that time is paused.
                        if (isPause && player != null) {
                            player.pause();
                        }
                    }
                    break;
                case R.id.fragment_home_video_sift_item_group_photo:
                    GroupHomeActivity.enterGroupHomeActivity(getContext(),list.get(position).getGpId());
                    break;
                case R.id.fragment_home_video_sift_item_author_name:
                    PersonalPageActivity.enterPersonalPageActivity(context, list.get(position).getUserId());
                    break;
                case R.id.fragment_home_video_sift_item_gp_name:
                    GroupHomeActivity.enterGroupHomeActivity(getContext(),list.get(position).getGpId());
                    break;
            }
        }
    };

    /**
     * RecyclerView滑动监听事件
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        /**
         * 判断RecyclerView的滑动状态
         * @param recyclerView
         * @param newState : SCROLL_STATE_IDLE(静止没有滚动), SCROLL_STATE_DRAGGING(正在被外部拖拽,一般为用户正在用手指滚动), SCROLL_STATE_SETTLING(自动滚动)
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Acts only once scrolling has fully stopped, when the snap helper has settled on one
            // item.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstItem = getRecyclerViewFirstItemIndex();
                // A different item has settled into view: play its video, show its info bar and
                // side bars, and mark the bars as unfolded.
                if (currentItemIndex != firstItem) {
                    startPlayVideo(firstItem, true, false);
                    LinearLayout infoLayout = getInfoLyaout(firstItem);
                    if (infoLayout != null) {
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                    initToolLayoutShow();
                    isFolded = false;
                }
                //加载更多数据
                loadMoreData(firstItem == -1 ? 0 : firstItem);
                //开始计时数据
                startTimerCount();
            }

        }

        /**
         * 滑动过程中的距离
         * @param recyclerView
         * @param dx
         * @param dy
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the playing item's player so the field can be restored after the neighbour is
            // looked up.
            CustomExoPlayer current = player;
            if (dy > 0) {   //上滑
                // During a drag, the neighbour in the scroll direction is paused, and the player
                // field goes back to the playing item's player. That one is not paused here.
                getPlayer(currentItemIndex + 1);
            } else if (dy < 0) { //下滑
                getPlayer(currentItemIndex - 1);
            }
            // When the neighbour is not laid out, or dy is 0 as on a layout pass, getPlayer leaves
            // the field unchanged, and the player being paused is then the playing item's own.
            if (player != null) {
                player.pause();
            }
            player = current;
        }
    };

    /**
     * RecyclerView Item附属监听事件
     */
    RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Starts the countdown only if none is running, so attaching several children does not
            // keep resetting it.
            if (!isTimerAlive) {
                startTimerCount();
            }
            // Re-shows the side bars of the first fully visible item each time a child is
            // attached.
            initToolLayoutShow();//显示左侧栏和右侧栏
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            LogUtil.d(TAG, "RecyclerView子Item被分离：onChildViewDetachedFromWindow");
        }
    };

    /**
     * 接收请求更多数据
     */
    OnHttpResultListener<String> httpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // Set before parsing, so an error code or malformed JSON still counts as a reply and
            // onFinished does not roll the page number back.
            isPageReceived = true;
            if (result != null) {
                LogUtil.i(TAG, "联网获取视频结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // "0000" carries data, "1401" sends the user to the login screen, and "0124"
                    // clears the list and reports no more data; other codes are ignored.
                    if ("0000".equals(code)) {
                        JSONArray r = json.getJSONArray("result");
                        // getJSONArray throws when "result" is missing, and the catch below then
                        // leaves the list unchanged.
                        if (r != null && r.length() > 0) {
                            List<HomeVideoData> items = new ArrayList<>();
                            for (int i = 0; i < r.length(); i++) {
                                JSONObject js = r.getJSONObject(i);
                                HomeVideoData hvData = new HomeVideoData();
                                // A missing key leaves this path empty, so the stored value is the
                                // fixed prefix alone; the two image fields below work the same
                                // way.
                                String path = "";
                                if (js.has("contentPath")) {
                                    path = js.getString("contentPath");
                                }
                                hvData.setContentPath("http://video.media.example/".concat(path));
                                String head = "";
                                if (js.has("headImage")) {
                                    head = js.getString("headImage");
                                }
                                hvData.setHeadImage("http://group-image.media.example/".concat(head));
                                String personal = "";
                                if (js.has("photo")) {
                                    personal = js.getString("photo");
                                }
                                hvData.setPhoto("http://user-image.media.example/".concat(personal));
                                hvData.setGpId(js.has("gpId")?js.getString("gpId"):"");
                                // userId is read without a has() check. If a record lacks it, a
                                // JSONException aborts the loop, and the list is left as it was.
                                hvData.setUserId(js.getString("userId"));
                                hvData.setGpName(js.has("gpName")?js.getString("gpName"):"");
                                hvData.setContentId(js.has("contentId")?js.getString("contentId"):"");
                                hvData.setThumbCount(js.has("thumbCount")?js.getString("thumbCount"):"");
                                hvData.setLabel(js.has("label")?js.getString("label"):"");
                                hvData.setPublishDate(js.has("publishDate")?js.getString("publishDate"):"");
                                // The comment count is read as an int and defaults to 0, unlike
                                // the other fields, which default to an empty string.
                                hvData.setCommentsCount(js.has("commentsCount")?js.getInt("commentsCount"):0);
                                hvData.setNickName(js.has("nickName")?js.getString("nickName"):"");
                                hvData.setType(js.has("indexType")?js.getString("indexType"):"");
                                hvData.setFlag(js.has("sourceFlag")?js.getString("sourceFlag"):"");
                                hvData.setVideoType(3);
                                hvData.setTitle(js.has("title")?js.getString("title"):"");
                                items.add(hvData);
                            }
                            //清除旧数据
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(items);
                            // For later pages only the appended items are reported as inserted.
                            // Example: list grown from 10 to 20 notifies range start 10, count
                            // 10, so the playing item is not rebound.
                            if (page > 1) {
                                adapter.notifyItemRangeInserted(list.size() - items.size(), items.size());
                            } else {
                                // Page 1 replaced everything, so the whole list is rebound.
                                adapter.notifyDataSetChanged();
                            }
                        } else {   //没数据的情况
                            // An empty page 1 empties the list; an empty later page leaves the
                            // loaded items as they are.
                            if (page == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if ("1401".equals(code)) {
                        ToastUtil.showShort(getContext(), "被挤下线，请重新登录");
                        Intent login = new Intent(getContext(), UserLoginActivity.class);
                        startActivity(login);
                    } else if ("0124".equals(code)) {
                        // With no logged-in user the list is always cleared; with one, only a
                        // page-1 reply clears it. The adapter is rebound and the toast shown in
                        // both cases.
                        if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                        } else {
                            if (page == 1) {
                                if (list != null && list.size() > 0) {
                                    list.clear();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        ToastUtil.showShort(getContext(), "无更多数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(getContext(), "服务器异常");
            LogUtil.e(TAG, "联网获取视频结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Stops the pull-to-refresh spinner after success, error or cancel.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Rolls back the increment from httpGetVideoData when no success arrived, for example
            // a timeout on page 3 leaves page at 2; it never goes below 0.
            if (!isPageReceived && page > 0) {
                page--;
            }
            LogUtil.e(TAG, "联网获取视频完成");
        }
    };

    /**
     * 接收点赞回调
     */
    OnHttpResultListener<String> thumbsUpBack = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "首页视频点赞结果回调:result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        // mPosition is the position captured at the click. Only one like request
                        // runs at a time (isThumbCompleted); if the list was replaced meanwhile
                        // and is now shorter, it is not updated.
                        if (mPosition < list.size()) list.get(mPosition).setThumbCount(json.getInt("result") + "");
                        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // The upper bound keeps getChildAt inside the laid-out children; when the
                        // liked item has scrolled out of view, only the list entry is updated.
                        if (mPosition - firstItemPosition >= 0 && mPosition - firstItemPosition < mRecyclerView.getChildCount()) {
                            View theView = mRecyclerView.getChildAt(mPosition - firstItemPosition);
                            if (mRecyclerView.getChildViewHolder(theView) != null) {
                                TextView tv = ((TextView) theView.findViewById(R.id.fragment_home_video_sift_item_like_tv));
                                // Counts of ten thousand or more are shown in units of 万 with one
                                // truncated decimal: 23456 gives start 2 and extra 3456, so
                                // "2.3万"; 20500 gives extra 500, so "2万"; 9999 is shown as "9999".
                                int num = json.getInt("result");
                                if (num / 10000 > 0) {
                                    int start = num / 10000;
                                    int extra = num % 10000;
                                    if (extra / 1000 > 0) {
                                        int end = extra / 1000;
                                        tv.setText(start + "." + end + "万");
                                    } else {
                                        tv.setText(start + "万");
                                    }
                                } else {
                                    tv.setText(num + "");
                                }
                                tv.setVisibility(View.VISIBLE);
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
            // Allows likes again one second after success or error, posted on the UI-thread
            // handler so the flag is changed on the same thread that reads it.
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
     * Handled on the main thread, since every case touches views or the adapter.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        int code = event.getCode();
        switch (code) {
            // Code 5 reloads page 1 with the spinner showing and restarts the countdown.
            case 5:
                refreshLayout.setRefreshing(true);
                page = 0;
                httpGetVideoData();
                startTimerCount();
                break;
            case 17: //是否重置评论
                // The event data is the new comment total for the item that is fully visible now.
                String count = event.getData();
                LogUtil.i(TAG, "好友界面评论总数：count=" + count);
                setCommentsCount(count);
                break;
            // Clears the feed and marks it for reload the next time onResume runs.
            case EventBusUtils.EventCode.UNFOLLOW:
                list.clear();
                adapter.notifyDataSetChanged();
                isNeedRefresh = true;
                break;
            // Code 31 toggles the side bars, and only while this page is visible and built.
            case 31:
                LogUtil.d(TAG, "接受到双击时间的EventBus回调");
                if (isVisibleToUser && isInitView) {
                    changeToolLayoutShowState();
                }
                break;
            case EventBusUtils.EventCode.LOGOUT:
                list.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /** 设置第一条数据评论总数 */
    private void setCommentsCount(String count) {
        // Updates only the first fully visible item's view, not the item in `list`. count must be
        // a decimal integer string, because Integer.parseInt throws NumberFormatException for
        // other text; an empty string leaves the text as it was.
        View layout = layoutManager.findViewByPosition(getRecyclerViewFirstItemIndex());
        if (layout != null) {
            TextView textView = ((TextView) layout.findViewById(R.id.fragment_home_video_sift_item_comment_tv));
            if (textView != null) {
                if (!textView.isShown()) {
                    textView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(count)) {
                    int num = Integer.parseInt(count);
                    // Same format as the like count: 125000 gives start 12 and extra 5000, so
                    // "12.5万".
                    if (num / 10000 > 0) {
                        int start = num / 10000;
                        int extra = num % 10000;
                        if (extra / 1000 > 0) {
                            int end = extra / 1000;
                            textView.setText(start + "." + end + "万");
                        } else {
                            textView.setText(start + "万");
                        }
                    } else {
                        textView.setText(count + "");
                    }
                }
            }
        }
    }

    /** 设置第一条数据点赞总数 */
    private void setThumbUpCount(String count) {
        // Sets the text exactly as given, without the 万 formatting used for comment and like
        // counts.
        View layout = layoutManager.findViewByPosition(getRecyclerViewFirstItemIndex());
        if (layout != null) {
            TextView textView = ((TextView) layout.findViewById(R.id.fragment_home_video_sift_item_like_tv));
            if (textView != null) {
                if (!textView.isShown()) {
                    textView.setVisibility(View.VISIBLE);
                }
                textView.setText(count);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before anything else, so player views reported after this are no longer paused
        // by the click handler.
        isPause = false;
        LogUtil.i(TAG, "FragmentHomeFriends.onResume()");
        // A logged-out user's first visible resume shows the login dialog and returns before
        // playback, timer or loading.
        if (isVisibleToUser && isFirstEnter && MyApplication.getInstance().getUserID().isEmpty()) {
            isFirstEnter = false;
            showLoginDialog();
            return;
        }
        if (isVisibleToUser && player != null) {
            player.play();
        }
        //开始计时数据
        startTimerCount();
        // Reloads page 1 when initView or an UNFOLLOW event asked for it, then clears the request.
        if (isVisibleToUser && isNeedRefresh) {
            refreshLayout.setRefreshing(true);
            page = 0;
            httpGetVideoData();
            startTimerCount();
            isNeedRefresh = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "FragmentHomeFriends.onStart()");
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // When no player has been found yet, the first fully visible item's player is looked up so
        // it can be paused.
        if (player == null) {
            getPlayer(getRecyclerViewFirstItemIndex());
        }
        if (player != null) {
            player.pause();
        }
        // Closes the login dialog so it is not left showing while the fragment is paused.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        LogUtil.i(TAG, "FragmentHomeFriends.onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a page request that is still running, so its reply does not arrive while the
        // fragment is stopped.
        if (http != null && !http.isCancelled()) {
            http.cancel();
        }
        isNeedRefresh=false;
        LogUtil.i(TAG, "FragmentHomeFriends.onStop()");
    }

    @Override
    public void onAttach(Context context) {
        // Stored before anything else because initView registers the receiver with it and
        // onDestroy unregisters with it.
        this.context = context;
        super.onAttach(context);
        LogUtil.i(TAG, "FragmentHomeFriends.onAttach()");
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "FragmentHomeFriends.onDestroy()");
        // Matches the registration in initView.
        context.unregisterReceiver(receiver);
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
        // Matches EventBusUtils.register in initView.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /** 界面是否显示，隐藏 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.i(TAG, "该界面是否被隐藏：" + hidden);
    }

    /**
     * 判断Fragment是否显示
     * @param isVisibleToUser 是否显示
     * isVisibleToUser=true，表示当前Fragment页面是显示的，可以与用户进行交互
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored first, because the timer, the receiver, onResume and the click handler all check
        // this flag.
        this.isVisibleToUser = isVisibleToUser;
        LogUtil.i(TAG, "Fragment是否显示:setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView; in that case only the flag is stored, and
            // onResume handles the first display.
            if (!isInitView) {
                return;
            }
            if (MyApplication.getInstance().getUserID().isEmpty()) {
                showLoginDialog();
            } else {
                // The first display with a logged-in user loads page 1; later displays re-show the
                // bars, restart the countdown and resume the player, re-registering it with the
                // parent.
                if (isFirstEnter) {
                    isFirstEnter = false;
                    refreshLayout.setRefreshing(true);
                    page = 0;
                    httpGetVideoData();
                } else {
                    initToolLayoutShow();
                    startTimerCount();
                    if (player != null) {
                        setCurrentPlayerToParentFragment();
                        player.play();
                    }
                    if (rootLayout != null && rootLayout.getSystemUiVisibility() == View.VISIBLE) {
                        rootLayout.setSystemUiVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            // When hidden, the current player is paused. If there is none yet, the first fully
            // visible item's player is found, paused and registered with the parent.
            if (isInitView) {
                if (player != null) {
                    player.pause();
                } else {
                    getPlayer(getRecyclerViewFirstItemIndex());
                    if (player != null) {
                        player.pause();
                        setCurrentPlayerToParentFragment();
                    }
                }
            }
        }
    }

    /**
     * Handles the broadcast action registered in initView, and only while the page is visible. It
     * prompts a logged-out user to sign in; otherwise it restarts the countdown and either loads
     * page 1 when the list is empty or rebinds the existing items.
     */
    class myRecycler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "接受到广播消息，播放视频");
            if (!isVisibleToUser) {
                return;
            }
            if (MyApplication.getInstance().getUserID().isEmpty()) {
                showLoginDialog();
            } else {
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

}
