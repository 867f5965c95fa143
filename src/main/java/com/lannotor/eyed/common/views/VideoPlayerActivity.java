/*
 * Plays one video full screen and overlays author, circle, label, like, comment and share controls
 * around it, all filled from Intent extras written by the static launchers and bound in initView.
 * Taps on those controls are routed by view id through OnClickView. A background Timer counts idle
 * seconds and, through the handler, folds the right toolbar and the left info panel after about
 * five; tapping share while folded unfolds them. A like request updates the count from the server
 * reply and posts a sticky event, while incoming UpdateEvents bump the comment count or toggle the
 * toolbars. Resume starts playback and the countdown, pause pauses, and destroy releases the
 * player, dialogs, timer and event registration.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;
import com.lannotor.eyed.home.home.utils.HttpHomeUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.search.utils.AnimationUtil;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:视频播放
 */

public class VideoPlayerActivity extends BaseActivity {

    private static String TAG = "VideoPlayerActivity";

    /**
     * 跳转的静态方法
     *
     * @param context context
     */
    public static void enterVideoPlayerActivity(Context context, String videoPath, boolean onlyShow) {
        // Sends only the path and the onlyShow flag; with onlyShow true, initView plays the path
        // directly and returns before reading any other extra, so none are needed.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("onlyShow", onlyShow);
        context.startActivity(intent);
    }

    public static void enterVideoPlayerActivity(Context context, String title, String contentId, String contentType,
            String videoPath, String userIvPath, String thumbCount, String commentsCount, String gpIvPath,
            String gpName, String userName, String label, String userId, String groupId, boolean onlyShow) {
        enterVideoPlayerActivity(context, title, contentId, contentType, videoPath, userIvPath, thumbCount,
                commentsCount, gpIvPath, gpName, userName, label, userId, groupId, onlyShow, 0);
    }

    /**
     * Full launcher; fromType 2 makes initView show only the user name on the author line, and any
     * other value keeps the circle suffix.
     */
    public static void enterVideoPlayerActivity(Context context, String title, String contentId, String contentType,
            String videoPath, String userIvPath, String thumbCount, String commentsCount, String gpIvPath,
            String gpName, String userName, String label, String userId, String groupId, boolean onlyShow,
            int fromType) {
        // The literal keys here must match the ones initView reads, including the public constants
        // declared below, which use the same strings.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id_content", contentId);
        intent.putExtra("content_type", contentType);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("user_iv_path", userIvPath);
        intent.putExtra("thumb_count", thumbCount);
        intent.putExtra("comments_count", commentsCount);
        intent.putExtra("gp_iv_path", gpIvPath);
        intent.putExtra("gp_name", gpName);
        intent.putExtra("user_name", userName);
        intent.putExtra("label", label);
        intent.putExtra(Constants.USER_ID, userId);
        intent.putExtra("id_group", groupId);
        intent.putExtra("onlyShow", onlyShow);
        intent.putExtra("fromtype", fromType);
        context.startActivity(intent);
    }

    private AnimationUtil mAnimationUtil;
    private ShareDialog mShareDialog;

    /**
     * Cleared when a like request starts and set again one second after the request finishes, so
     * repeated taps inside that window are ignored.
     */
    private boolean isThumbCompleted = true;  // 视频点赞点击事件是否处理结束
    /**
     * Length in milliseconds of both the toolbar slide and the info panel scale animations.
     */
    private long duration = 200L;
    /**
     * Read by the timer thread and by the share click; it only changes inside fold.
     */
    private boolean isFolded = false;         // 是否已经处于折叠状态
    /**
     * Seconds counted by the timer since the last start or reset; folding happens when it reaches
     * 5.
     */
    private int count = 0;                   // 计数,用来判断用户点击情况
    /**
     * Keeps at most one Timer running; startTimerCount creates one only when this is false.
     */
    private boolean isTimerAlive = false;      // 定时器是否一直在运行
    private Timer timer;

    /**
     * These key strings equal the literals used by the long launcher overload, so either spelling
     * reads the same extra.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_IV_PATH = "user_iv_path";
    public static final String CONTENT_TYPE = "content_type";
    public static final String GP_NAME = "gp_name";
    public static final String GP_IV_PATH = "gp_iv_path";
    public static final String LABEL = "label";
    public static final String THUMB_COUNT = "thumb_count";
    public static final String COMMENTS_COUNT = "comments_count";

    private String mUserName;
    private String mUserIvPath;
    private String mUserId; // 用户ID
    private String mGpName;
    private String mGpIvpath; // 圈头像
    private String mGpId;//圈ID
    private String mLabel;
    private String mVideoTitle;
    private String mTvThumbCount;
    private String mTvCommentsCount;
    private String mContentId; //内容ID
    private String mContentType; //内容类型

    private ImageView ivBack;
    private TextView tvPersonalName;
    private CustomExoPlayer player;          // 播放器
    private FoldDownLayout llRightTool;   // 右边工具栏
    private LinearLayout llLeftInfo;      // 个人信息

    private String videoPath;
    private LoginDialog mLoginDialog;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The fullscreen flag is set before setContentView so the layout is first measured without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        initView();
    }

    private TextView tvGroupName;
    private TextView tvTitle;    // 视频描述
    private ImageView ivPersonalPhoto;   // 个人头像
    private TextView tvLike;     // 点赞数

    private ImageButton ibLike;  // 点赞
    private TextView tvComments; // 评论数
    private ImageButton ibComments; // 评论
    private ImageButton ibShare; // 分享

    private ImageView mGpPhoto;

    private ProgressBar mProgressBar;
    private ImageView mFirstFrame;

    private TextView mLabelTv;

    private LinearLayout bottomLl; //最底部的点赞，评论，分享

    /**
     * Reads every extra, finds the views and either sets up a bare playback mode or binds the full
     * info and tool overlay.
     */
    private void initView() {
        Intent intent = getIntent();

        //初始化EventBus
        EventBusUtils.register(this);

        boolean onlyShow = intent.getBooleanExtra("onlyShow", false);

        mAnimationUtil = new AnimationUtil(this);

        mContentId = intent.getStringExtra("id_content");
        mContentType = intent.getStringExtra("content_type");

        videoPath = intent.getStringExtra("video_path");
        mUserIvPath = intent.getStringExtra(USER_IV_PATH);
        mTvThumbCount = intent.getStringExtra(THUMB_COUNT);
        mTvCommentsCount = intent.getStringExtra(COMMENTS_COUNT);
        mGpIvpath = intent.getStringExtra(GP_IV_PATH);
        mGpName = intent.getStringExtra(GP_NAME);
        mUserName = intent.getStringExtra(USER_NAME);
        mLabel = intent.getStringExtra(LABEL);
        mUserId = intent.getStringExtra(Constants.USER_ID);
        mGpId = intent.getStringExtra("id_group");

        mFirstFrame = findViewById(R.id.frame_iv);

        mProgressBar = findViewById(R.id.progressbar);

        // The spinner and the first-frame image stay up until the player reports that playback has
        // started.
        mProgressBar.setVisibility(View.VISIBLE);
        mFirstFrame.setVisibility(View.VISIBLE);

        player = findViewById(R.id.activity_video_player_exoPlayer);

        llLeftInfo = findViewById(R.id.activity_video_player_info_layout);
        llRightTool = findViewById(R.id.fragment_home_video_sift_item_tool_layout);
        bottomLl = findViewById(R.id.bottom_ll);
        // Seeds the visibility state that changeToolLayoutShowState reads back from this tag, so
        // the first double tap hides the bars.
        bottomLl.setTag(true);

        ivBack = findViewById(R.id.activity_video_player_back);

        ivBack.setOnClickListener(this);

        // Bare mode: the raw path is played without the caching proxy and without the start
        // listener, so the first frame is never hidden by it, and no info views or click listeners
        // other than back are set up.
        if (onlyShow) {
            mProgressBar.setVisibility(View.GONE);
            llRightTool.setVisibility(View.GONE);
            bottomLl.setVisibility(View.GONE);

            player.setVideoSource(videoPath);
            player.isAutoPlaying(true);
            return;
        }

        if (!TextUtils.isEmpty(videoPath)) {
            // Every "mp4" in the path becomes "png"; for example "clip.mp4" loads "clip.png" as
            // the placeholder frame.
            String firstFramePath = videoPath.replace("mp4", "png");
            GlideApp.with(this).asBitmap().load(firstFramePath).into(mFirstFrame);
        }

        if (!TextUtils.isEmpty(videoPath)) {
            // The player is handed the local proxy URL from the app's HttpProxyCacheServer, so the
            // stream is cached as it plays.
            HttpProxyCacheServer proxy = MyApplication.getProxy(this);
            player.setVideoSource(videoPath == null ? null : proxy.getProxyUrl(videoPath));
            // Called by the player when playback starts; it removes the loading spinner and the
            // placeholder frame.
            player.setOnVideoPlayListener(new CustomExoPlayer.OnVideoPlayListener() {
                @Override
                public void play() {
                    //隐藏进度
                    mProgressBar.setVisibility(View.GONE);
                    mFirstFrame.setVisibility(View.GONE);
                }
            });
            player.isAutoPlaying(true);
        }

        tvPersonalName = findViewById(R.id.activity_video_player_author_name);
        tvGroupName = findViewById(R.id.activity_video_player_group_name);
        ivPersonalPhoto = findViewById(R.id.fragment_home_video_sift_item_personal_photo);
        ibLike = findViewById(R.id.fragment_home_video_sift_item_like_ib);
        tvLike = findViewById(R.id.fragment_home_video_sift_item_like_tv);
        ibComments = findViewById(R.id.fragment_home_video_sift_item_comment_ib);
        tvComments = findViewById(R.id.fragment_home_video_sift_item_comment_tv);
        ibShare = findViewById(R.id.fragment_home_video_sift_item_share_tv);

        mGpPhoto = findViewById(R.id.activity_video_player_gp_photo);
        mLabelTv = findViewById(R.id.activity_video_player_label);
        tvTitle = findViewById(R.id.activity_video_player_title);

        tvPersonalName.setOnClickListener(this);
        tvGroupName.setOnClickListener(this);
        ivPersonalPhoto.setOnClickListener(this);
        mGpPhoto.setOnClickListener(this);
        ibLike.setOnClickListener(this);
        ibLike.setOnClickListener(this);
        ibShare.setOnClickListener(this);
        ibComments.setOnClickListener(this);


        mVideoTitle = intent.getStringExtra("title");
        tvTitle.setText(intent.getStringExtra("title"));
        if (!TextUtils.isEmpty(mUserIvPath))
            GlideApp.with(this).
                    asBitmap().
                    load(mUserIvPath).
                    placeholder(R.drawable.mine_default_head).
                    error(R.drawable.mine_default_head).
                    into(ivPersonalPhoto);
        // A count of exactly "0" hides the view; a null or empty count skips formatting but still
        // shows the view.
        if (!TextUtils.equals(mTvThumbCount, "0")) {
            tvLike.setText(mTvThumbCount);
            if (!TextUtils.isEmpty(mTvThumbCount)) {
                // The count must be a plain integer string, otherwise parseInt throws. Values from
                // 10000 up are shown in units of 万 with one truncated decimal: 12345 gives 1 and
                // 2345/1000 = 2, so "1.2万", while 10500 gives "1万" because 500/1000 is 0.
                int thumbCount = Integer.parseInt(mTvThumbCount);
                if (thumbCount / 10000 > 0) {
                    if ((thumbCount % 10000) / 1000 > 0) {
                        tvLike.setText((thumbCount / 10000) + "." + (thumbCount % 10000) / 1000 + "万");
                    } else {
                        tvLike.setText((thumbCount / 10000) + "万");
                    }
                } else {
                    tvLike.setText(mTvThumbCount);
                }
            }
            tvLike.setVisibility(View.VISIBLE);
        } else {
            tvLike.setText("");
            tvLike.setVisibility(View.GONE);
        }
        // Same formatting and hiding rules as the like count, applied to the comment count.
        if (!TextUtils.equals(mTvCommentsCount, "0")) {
            if (!TextUtils.isEmpty(mTvCommentsCount)) {
                int commentsCount = Integer.parseInt(mTvCommentsCount);
                if (commentsCount / 10000 > 0) {
                    if ((commentsCount % 10000) / 1000 > 0) {
                        tvComments.setText((commentsCount / 10000) + "." + (commentsCount % 10000) / 1000 + "万");
                    } else {
                        tvComments.setText((commentsCount / 10000) + "万");
                    }
                } else {
                    tvComments.setText(mTvCommentsCount);
                }
            }
            tvComments.setVisibility(View.VISIBLE);
        } else {
            tvComments.setVisibility(View.GONE);
        }

        // The author line reads "user @circle" when a circle name is present, otherwise just the
        // user name.
        if (TextUtils.isEmpty(mGpName)) {
            tvPersonalName.setText(mUserName);
        } else {
            tvPersonalName.setText(mUserName.concat(" @").concat(mGpName));
        }

        // Launches with fromtype 2 override the line above and drop the circle suffix.
        if (getIntent().getIntExtra("fromtype", 0) == 2)
            tvPersonalName.setText(mUserName);

        // With no circle avatar the icon is removed from layout; otherwise Glide loads it with the
        // logo as placeholder and error image.
        if (TextUtils.isEmpty(mGpIvpath))
            mGpPhoto.setVisibility(View.GONE);
        else
            GlideApp.with(this).
                    asBitmap().
                    load(mGpIvpath).
                    placeholder(R.drawable.mine_icon_logo).
                    error(R.drawable.mine_icon_logo).
                    into(mGpPhoto);

        // Labels become hashtags: "a,b，c" turns into "#a#b#c", replacing both ASCII and full-width
        // commas.
        if (!TextUtils.isEmpty(mLabel)) {
            mLabel = "#".concat(mLabel);
            mLabel = mLabel.replaceAll(",", "#");
            mLabel = mLabel.replaceAll("，", "#");
            mLabelTv.setText(mLabel);
        }
    }

    /**
     * Handles every click listener registered in initView, chosen by view id.
     */
    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.activity_video_player_author_name: //跳转个人主页
                if (!TextUtils.isEmpty(mUserId)) {
                    PersonalPageActivity.enterPersonalPageActivity(this, mUserId);
                }
                break;
            case R.id.activity_video_player_back:
                //返回上一界面
                finish();
                break;
            case R.id.activity_video_player_gp_photo://跳转圈
                // With a circle id the circle page opens; without one the circle avatar is shown
                // as a one-image gallery at index 0, and a toast appears if there is no avatar
                // either.
                if (!TextUtils.isEmpty(mGpId)) {
                    CircleHomeActivity.enterCircleHomeActivity(this, mGpId);
                } else {
                    if (TextUtils.isEmpty(mGpIvpath)) {
                        ToastUtil.showShort(this, "参数不全");
                        return;
                    }

                    Intent intent = new Intent(this, ShowPictureActivity.class);

                    ArrayList<CharSequence> imageUrlList = new ArrayList<>();
                    imageUrlList.add(mGpIvpath);
                    intent.putCharSequenceArrayListExtra("image_urls", imageUrlList);
                    intent.putExtra("image_index", 0);

                    startActivity(intent);
                }
                break;
            case R.id.fragment_home_video_sift_item_like_ib://点赞

                {
                    // A like needs a content id; without it the user gets a toast and the failure
                    // is logged.
                    if (TextUtils.isEmpty(mContentId)) {
                        ToastUtil.showShort(this, "操作异常，请稍后再试");
                        LogUtil.e(TAG, "点赞是失败，参数不全：无内容id");
                        return;
                    }

                    if (!isThumbCompleted) return;

                    // Content type "1" is sent as 2 and every other value, including null, as 1.
                    int contentType = "1".equals(mContentType) ? 2 : 1;
                    // The gate is closed before the request and reopened by
                    // thumbsUpBack.onFinished, so only one like request runs at a time.
                    isThumbCompleted = false;
                    mAnimationUtil.startThumbsUpAnim(ibLike);

                    HttpHomeUtils.httpGiveThumbsUp(mContentId, contentType, false, 1000, thumbsUpBack);

                    // A like counts as activity and restarts the five-second fold countdown.
                    resetTimer();
                }

                break;
            case R.id.fragment_home_video_sift_item_personal_photo: //跳转个人主页
                // Same fallback as the circle avatar: a user id opens the profile, otherwise the
                // avatar URL opens as a single-image gallery.
                if (!TextUtils.isEmpty(mUserId))
                    PersonalPageActivity.enterPersonalPageActivity(this, mUserId);
                else {
                    if (TextUtils.isEmpty(mUserIvPath)) {
                        ToastUtil.showShort(this, "参数不全");
                        return;
                    }

                    Intent intent = new Intent(this, ShowPictureActivity.class);

                    ArrayList<CharSequence> imageUrlList = new ArrayList<>();
                    imageUrlList.add(mUserIvPath);
                    intent.putCharSequenceArrayListExtra("image_urls", imageUrlList);
                    intent.putExtra("image_index", 0);

                    startActivity(intent);
                }
                break;
            case R.id.activity_video_player_group_name: //跳转圈
                if (!TextUtils.isEmpty(mGpId)) {
                    CircleHomeActivity.enterCircleHomeActivity(this, mGpId);
                }
                break;
            case R.id.fragment_home_video_sift_item_comment_ib://评论
                // Commenting needs a content id and a login; a logged-out user gets the shared
                // LoginDialog instead of the comment screen.
                if (TextUtils.isEmpty(mContentId)) {
                    ToastUtil.showShort(this, "参数不全");
                    return;
                }

                if (!MyApplication.getInstance().hasLogin(this)) {
                    if (null == mLoginDialog)
                        mLoginDialog = new LoginDialog(this);
                    // The dialog is created once and reused, but its register and login listeners
                    // are set again on each show.
                    mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(VideoPlayerActivity.this, UserRegisteredActivity.class);
                            startActivity(intent);
                        }
                    });

                    mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(VideoPlayerActivity.this, UserLoginActivity.class);
                            startActivity(intent);
                        }
                    });

                    mLoginDialog.show();
                    return;
                }

                /*跳转到评论界面*/
                ContentCommentActivity.enterContentCommentActivity(this, mContentId, mContentType);
                break;
            case R.id.fragment_home_video_sift_item_share_tv://分享
                // While the toolbar is folded, a share tap only unfolds it and restarts the
                // countdown; the share dialog opens on a later tap.
                if (isFolded) {
                    handler.sendEmptyMessage(1);
                    startTimerCount();
                    return;
                }

                // An empty user id counts as logged out here; the reused dialog is given
                // share-specific icon and text before it is shown.
                if (MyApplication.getInstance().getUserID().isEmpty()) {
                    //用户未登录
                    if (mLoginDialog == null)
                        mLoginDialog = new LoginDialog(this);
                    mLoginDialog.setDifferent(R.drawable.posted_content_share, "还不能分享", "登录/注册后就可以分享啦", "注册", "登录");

                    mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(VideoPlayerActivity.this, UserRegisteredActivity.class);
                            startActivity(intent);
                        }
                    });

                    mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(VideoPlayerActivity.this, UserLoginActivity.class);
                            startActivity(intent);
                        }
                    });

                    mLoginDialog.show();
                    return;
                }

                // The share dialog is built once with the values present at the first share and
                // reused afterwards; it targets the circle id when present, otherwise the user id.
                if (mShareDialog == null)
                    mShareDialog = new ShareDialog(this, 2, mContentId, mContentType, mUserIvPath, mVideoTitle,
                            TextUtils.isEmpty(mGpId) ? mUserId : mGpId, "http://api.videoshare.example/shareVideos.html", "Content");
                mShareDialog.show();
                // Opening the share dialog restarts the fold countdown.
                resetTimer();

                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the Timer thread uses it to
     * run fold work on the UI thread. Message 0 folds both panels and stops the timer; message 1
     * unfolds them and restarts it.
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

    /**
     * Zeroing count restarts the countdown even when a timer already runs; a new Timer is made
     * only when none is alive.
     */
    private void startTimerCount() {
        count = 0;
        if (!isTimerAlive) {
            timer = new Timer();
            // Ticks once a second after a one-second delay, on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    // From a start or reset, count reaches 5 about five seconds later; if the
                    // panels are still open, message 0 folds them, and that message also stops
                    // this timer.
                    if (count >= 5 && !isFolded) {
                        // 处于展开状态下,5s 之后应该处于折叠状态
                        handler.sendEmptyMessage(0);
                    }
                }
            }, 1000, 1000);
            isTimerAlive = true;
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so it is dropped and the flag
     * cleared, letting the next start build a fresh one.
     */
    private void stopTimerCount() {
        if (isTimerAlive) {
            timer.cancel();
            timer.purge();
            timer = null;
            isTimerAlive = false;
        }
    }

    /**
     * Delays folding by restarting the count without touching the running timer; it has no effect
     * while no timer runs.
     */
    private void resetTimer() {
        count = 0;
    }

    /**
     * Slides the FoldDownLayout toolbar and records the new state that the timer and the share
     * click read.
     */
    private void fold(boolean isFolding) {
        LogUtil.i(TAG, "右边工具栏执行动画：是否是折叠动画 isFolding=" + isFolding);
        llRightTool.setDuration(this.duration);
        llRightTool.translateYAnimation(isFolding);
        this.isFolded = isFolding;
    }

    /**
     * Shrinks the info panel horizontally to nothing when folding and grows it back when
     * unfolding, using the same duration as the toolbar.
     */
    private void foldInfoLayout(final boolean isFold) {
        float start = 1f;
        float end = 0f;
        if (isFold) {
            start = 1f;
            end = 0f;
        } else {
            start = 0f;
            end = 1f;
        }
        // Only the X scale changes, from 1 to 0 or 0 to 1; Y stays at 1 and the pivot is the
        // view's left edge.
        Animation animation = new ScaleAnimation(start, end, 1, 1);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When unfolding, the panel is made visible at the start so it is seen while it
                // grows.
                if (!isFold)
                    llLeftInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When folding, the panel is removed from layout only after it has shrunk to zero
                // width.
                if (isFold)
                    llLeftInfo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llLeftInfo.startAnimation(animation);
    }

    /**
     * Each return to the foreground restarts the fold countdown and resumes playback if the player
     * still exists.
     */
    @Override
    protected void onResumeMethod() {
        startTimerCount();
        if (null != player) {
            player.play();
        }
    }

    @Override
    protected void onStopMethod() {

    }

    @Override
    protected void onPauseMethod() {
        // Playback is paused while the activity is in the background; the fold timer keeps
        // running.
        if (null != player) {
            player.pause();
        }
    }

    @Override
    protected void onDestroyMethod() {
        // The player is released and nulled, so the null checks in the resume and pause hooks skip
        // it afterwards.
        if (null != player) {
            player.release();
            player = null;
        }
        // Showing dialogs are dismissed so that no dialog window outlives the activity.
        if (null != mShareDialog) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }

        if (null != mLoginDialog) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }

        // Stopping the timer ends the thread that would otherwise keep posting fold messages to
        // the handler.
        stopTimerCount();
        // 清理EventBus
        EventBusUtils.unregister(this);
    }

    /**
     * 视频点赞的回调监听
     */
    OnHttpResultListener<String> thumbsUpBack = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // A null result is ignored. The count is applied only when the response's "code" field
            // equals "0000"; its integer "result" is formatted like the other counts.
            if (result != null) {

                LogUtil.i(TAG, "视频点赞结果回调:result=" + result);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if ("0000".equals(jsonObject.getString("code"))) {

                        int praiseCount = jsonObject.getInt("result");
                        if (praiseCount / 10000 > 0) {
                            if ((praiseCount % 10000) / 1000 > 0) {
                                tvLike.setText((praiseCount / 10000) + "." + (praiseCount % 10000) / 1000 + "万");
                            } else {
                                tvLike.setText((praiseCount / 10000) + "万");
                            }
                        } else {
                            tvLike.setText(praiseCount + "");
                        }
                        tvLike.setVisibility(View.VISIBLE);

                        // The new count is posted as a sticky UpdateEvent with code 16 and this
                        // content id, so subscribers registered later still receive it.
                        EventBus.getDefault().postSticky(new UpdateEvent(16, mContentId, jsonObject.getInt("result") + ""));
                    } else {
                        // Any other code shows a server-error toast and leaves the displayed count
                        // unchanged; malformed JSON only prints its stack trace.
                        ToastUtil.showShort(VideoPlayerActivity.this, "服务器异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // A failed request logs the error and shows a toast; the like gate is reopened by
            // onFinished.
            LogUtil.e(TAG, "视频点赞结果错误回调:error=" + error);
            ToastUtil.showShort(VideoPlayerActivity.this, "服务器异常");
        }

        @Override
        public void onFinished() {
            // The gate reopens one second after the request finishes, which adds a short cooldown
            // between likes.
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isThumbCompleted = true;
                }
            }, 1000);
            LogUtil.d(TAG, "视频点赞操作完成");
        }
    };

    /**
     * Receives UpdateEvents on the main thread; code 4 adds one to the stored comment count and
     * re-renders it.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getCode()) {
            case 4://评论
                // The stored count must be a plain integer string; the incremented value is
                // formatted with the same 万 rule, and the view is made visible even if a count of
                // 0 had hidden it.
                mTvCommentsCount = String.valueOf(Integer.parseInt(mTvCommentsCount) + 1);
                if (!TextUtils.isEmpty(mTvCommentsCount)) {
                    int commentsCount = Integer.parseInt(mTvCommentsCount);
                    if (commentsCount / 10000 > 0) {
                        if ((commentsCount % 10000) / 1000 > 0) {
                            tvComments.setText((commentsCount / 10000) + "." + (commentsCount % 10000) / 1000 + "万");
                        } else {
                            tvComments.setText((commentsCount / 10000) + "万");
                        }
                    } else {
                        tvComments.setText(mTvCommentsCount);
                    }
                }
                tvComments.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Flips both tool bars between VISIBLE and INVISIBLE, which keeps their layout space, and
     * stores the new state in the bottom bar's tag.
     */
    private void changeToolLayoutShowState() {
        boolean isShow;
        // A missing tag is taken as visible, so the first toggle hides the bars.
        if (bottomLl.getTag() == null) {

            isShow = true;
        } else {
            isShow = (boolean) bottomLl.getTag();
        }

        //处于可见状态
        if (isShow) {
            bottomLl.setVisibility(View.INVISIBLE);

            llRightTool.setVisibility(View.INVISIBLE);

            bottomLl.setTag(false);
        } else {
            bottomLl.setVisibility(View.VISIBLE);

            llRightTool.setVisibility(View.VISIBLE);

            bottomLl.setTag(true);
        }
    }

    /**
     * EventBus相关方法
     */

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN) // 表示消息接收函数，名字可以随意定义
    public void onEvent(UpdateEvent updateEvent) {
        // Code 31 toggles the tool bars, except in bare mode, where those bars were hidden at
        // setup and must stay hidden.
        switch (updateEvent.getCode()) {
            case 31: //双击事件
                LogUtil.d(TAG, "接受到双击时间的EventBus回调");

                //如果是展示模式,就不能控制其他显示和隐藏
                if (getIntent().getBooleanExtra("onlyShow", false))
                    return;

                changeToolLayoutShowState();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
