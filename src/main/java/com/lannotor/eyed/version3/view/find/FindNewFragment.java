/*
 * Drives a discovery screen of six tappable tiles that open other activities, and keeps their
 * preview images moving with timed animations. onInitUI finds the views and asks for location
 * permission. It then starts a repeating timer and, when permission is already held, creates a
 * LocationService. A location fix, a denied permission or event code 5 (when both lists are empty)
 * sends an HTTP request. Its success callback refills the image-name lists mListMeet and
 * mListTime. Each timer tick calls startAnim, which spreads five animations across the period and
 * reads those lists to pick and flip avatars. The lists, the two repeat counters and mResume are
 * state shared by these callbacks, and onDetach unregisters listeners and cancels the timer.
 */
package com.lannotor.eyed.version3.view.find;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.LiveRadarView;
import com.lannotor.eyed.common.views.Rotate3dAnimation;
import com.lannotor.eyed.home.mine.activity.TimeFlowActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.view.campaign.activity.PlayTogetherActivity;
import com.lannotor.eyed.version3.view.find.activity.AttentionActivity;
import com.lannotor.eyed.version3.view.find.entity.HomeFindData;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayGroupNewActivity;
import com.lannotor.eyed.version3.view.mine.activity.HotSpotsActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanNewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindNewFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mTanTan, mPlay, mTime, mLive;
    private CardView mContact, mVideo;
    private static final String TAG = "FindNewFragment";
    private CircleImageView mBottomIv, mCenterIv, mTopIv, mTimeIv;
    /**
     * Second layer stacked with the first avatar views: on odd counter values the next images are
     * loaded into whichever layer is hidden, so a later tick can show them already fetched.
     */
    private CircleImageView mBottomIvOcupy, mCenterIvOcupy, mTopIvOcupy, mTimeIvOcupy;
    private LiveRadarView mLiveRadarView;
    private ImageView mImg_Contact; //红点
    private ImageView mVideoBottomIv, mVideoCenterIv, mVideoTopIv;
    private ImageView mPlayIv;
    /**
     * Fires the animation cycle repeatedly; created in onInitUI and cancelled and cleared in
     * onDetach.
     */
    private Timer mTimer;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the location prompt.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    /**
     * Set by initPermission before initlocation reads it, so the LocationService is created in
     * onInitUI only when permission is already granted or not needed.
     */
    private boolean havePermission = true;
    private boolean isFirstLoc = true;
    private LocationService locService;
    private BDLocation mLocation = null;
    /**
     * Image names filled by resultListener; the lists are cleared and refilled in place, so the
     * animation methods keep the same list objects.
     */
    private List<String> mListMeet = new ArrayList<>();
    private List<String> mListTime = new ArrayList<>();

    /**
     * Counts meet-avatar swaps; only incremented while mListMeet has more than three entries, and
     * its parity chooses which avatar layer is shown.
     */
    private int rePeatCount = 0;
    /**
     * Counts time-avatar swaps; only incremented while mListTime has more than one entry, and its
     * parity chooses between mTimeIv and mTimeIvOcupy.
     */
    private int timerePeatCount = 0;
    //保证fragment不在前台的时候不跑动画
    private boolean mResume = true;

    public FindNewFragment() {
        super();
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_new_find;
    }

    @Override
    protected void onInitUI() {
        // Registered here and unregistered in onDetach, so onEventMainThread receives events only
        // while the fragment is attached.
        EventBusUtils.register(this);
        // Must run before initlocation, because it sets havePermission, which initlocation reads.
        initPermission();
        mTanTan = (RelativeLayout) findViewById(R.id.tantan);
        mPlay = (RelativeLayout) findViewById(R.id.play);
        mTime = (RelativeLayout) findViewById(R.id.times);
        mLive = (RelativeLayout) findViewById(R.id.live);
        mContact = (CardView) findViewById(R.id.contact);
        mImg_Contact = (ImageView) findViewById(R.id.img_contact);
        mVideo = (CardView) findViewById(R.id.video);
        mBottomIv = (CircleImageView) findViewById(R.id.bottom_iv);
        mCenterIv = (CircleImageView) findViewById(R.id.center_iv);
        mTopIv = (CircleImageView) findViewById(R.id.top_iv);
        mTimeIv = (CircleImageView) findViewById(R.id.time_iv);
        mBottomIvOcupy = (CircleImageView) findViewById(R.id.bottom_iv_ocupy);
        mCenterIvOcupy = (CircleImageView) findViewById(R.id.center_iv_ocupy);
        mTopIvOcupy = (CircleImageView) findViewById(R.id.top_iv_ocupy);
        mTimeIvOcupy = (CircleImageView) findViewById(R.id.time_iv_ocupy);
        mVideoBottomIv = (ImageView) findViewById(R.id.video_bottom_iv);
        mVideoCenterIv = (ImageView) findViewById(R.id.video_center_iv);
        mVideoTopIv = (ImageView) findViewById(R.id.video_top_iv);
        mPlayIv = (ImageView) findViewById(R.id.play_iv);
        mLiveRadarView = (LiveRadarView) findViewById(R.id.live_radar);

        // Both avatar layers get the same border so they look alike when one replaces the other.
        mBottomIv.setBorderWidth(4);
        mCenterIv.setBorderWidth(4);
        mTopIv.setBorderWidth(4);
        mTimeIv.setBorderWidth(4);

        mBottomIvOcupy.setBorderWidth(4);
        mCenterIvOcupy.setBorderWidth(4);
        mTopIvOcupy.setBorderWidth(4);
        mTimeIvOcupy.setBorderWidth(4);

        mTanTan.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mTime.setOnClickListener(this);
        mLive.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        // The timer first fires after 1 s, then every 7.5 s. It runs on a background thread, so
        // each tick posts startAnim to the UI thread. A tick that finds no activity does nothing,
        // and the timer is cancelled in onDetach.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startAnim();
                    }
                });
            }
        }, 1000, 7500);
        // Without permission this does nothing; the LocationService is then created later in
        // onRequestPermissionsResult if the user grants access.
        initlocation();
    }

    private void initlocation() {
        // When false, the service is created in onRequestPermissionsResult instead, or never if
        // the user refuses.
        if (havePermission) {
            //获取地理位置管理器
            LogUtil.i(TAG, "havePermission");
            locService = new LocationService(mActivity.getApplicationContext(), locListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the animation cycle that onStop switched off.
        mResume = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Later timer ticks skip startAnim, and the radar is stopped because it runs on its own.
        mResume = false;
        mLiveRadarView.stop();
    }

    /**
     * 开始动画
     */
    private void startAnim() {
        // Only checked at the start of a cycle; delayed steps already posted by an earlier cycle
        // still run.
        if (!mResume) return;
        startPlayAnim();
        // Steps start at 0, 1.2, 2.6, 4.0 and 4.7 seconds, all within one 7.5 s timer period, so
        // the tiles animate one after another rather than together.
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startVideoAnim();
            }
        }, 1200);
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initTantanAnim();
            }
        }, 2600);
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initTimeAnim();
            }
        }, 4000);
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLiveRadarView.start();
            }
        }, 4700);

    }

    /**
     * 玩在一起 动画
     */
    private void startPlayAnim() {
        // Pivot at the bottom-right corner, so the icon grows up and to the left from that corner.
        mPlayIv.setPivotX(mPlayIv.getWidth());
        mPlayIv.setPivotY(mPlayIv.getHeight());
        // Width grows to 1.55 and height to 1.5, so the icon stretches slightly more horizontally
        // while it fades.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(mPlayIv, "scaleX", 1.0f, 1.1f, 1.15f, 1.3f, 1.35f, 1.55f);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(mPlayIv, "scaleY", 1.0f, 1.1f, 1.15f, 1.3f, 1.35f, 1.5f);
        // Ends at alpha 0, so the icon stays invisible between cycles until the listener resets it
        // at the next start.
        ObjectAnimator oaA = ObjectAnimator.ofFloat(mPlayIv, "alpha", 1.0f, 0.7f, 0.4f, 0.0f);
        // Resets scale at the start of each run; otherwise the next run would begin from the
        // enlarged state left by the previous one.
        oaA.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mPlayIv.setScaleX(1.0f);
                mPlayIv.setScaleY(1.0f);
                mPlayIv.setAlpha(100);
            }
        });
        // All three animators share the 1000 ms duration set below, so growth and fade end
        // together.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(oaX, oaY, oaA);
        set.setDuration(1000);
        set.start();
    }

    /**
     * 有时光动画
     */
    private void initTimeAnim() {
        // Also guards against loading images into a destroyed activity, which the timer could
        // otherwise trigger after the screen closes.
        if (mListTime == null || mActivity == null || mActivity.isDestroyed()) return;
        // With one image or none there is nothing to swap, so the counter stays put and the same
        // branch repeats.
        if (mListTime.size() > 1)
            timerePeatCount++;
        // Odd counts show mTimeIv and preload a shuffled image into the hidden mTimeIvOcupy; even
        // counts show mTimeIvOcupy and preload into mTimeIv. For example, count 1 loads A into
        // mTimeIv and B into the hidden layer, count 2 shows B and loads C into mTimeIv, and count
        // 3 shows C.
        if (timerePeatCount % 2 == 1) {
            // mTimeIv has had no image loaded on the first odd count, so it gets one here before
            // the hidden layer is filled.
            if (timerePeatCount == 1) {
                Collections.shuffle(mListTime);
                GlideApp.with(mActivity).
                        asBitmap()
                        .override(180, 180)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.HIGH)
                        .load("http://img.example/" + (mListTime.size() > 0 ? mListTime.get(0) : ""))
                        .into(mTimeIv);
            }
            // Reshuffled so the hidden layer usually gets a different first entry from the visible
            // one.
            Collections.shuffle(mListTime);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListTime.size() > 0 ? mListTime.get(0) : ""))
                    .into(mTimeIvOcupy);
        } else if (timerePeatCount % 2 == 0) {
            // Count 0 (too few images so far) also lands here, loading straight into mTimeIv,
            // which stays visible when the list is not empty.
            Collections.shuffle(mListTime);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListTime.size() > 0 ? mListTime.get(0) : ""))
                    .into(mTimeIv);
        }
        // Drops the fill-after rotation left by the previous flip, so each flip starts from the
        // unrotated view.
        mTimeIv.clearAnimation();
        mTimeIvOcupy.clearAnimation();
        // Visible on odd counts, and at count 0 if the list has entries; hidden on even non-zero
        // counts or when there are no images.
        mTimeIv.setVisibility((timerePeatCount % 2 == 0 && timerePeatCount != 0 || mListTime.size() <= 0) ? View.INVISIBLE : View.VISIBLE);
        // The exact opposite of mTimeIv while the list has entries: shown only on even non-zero
        // counts.
        mTimeIvOcupy.setVisibility((timerePeatCount % 2 != 1 && timerePeatCount != 0 && mListTime.size() > 0) ? View.VISIBLE : View.INVISIBLE);
        // Only the layer left visible is flipped; the null branch makes startTimeAnim return at
        // once.
        startTimeAnim((mTimeIv.getVisibility() == View.VISIBLE ? mTimeIv : null));
        startTimeAnim((mTimeIvOcupy.getVisibility() == View.VISIBLE ? mTimeIvOcupy : null));
    }

    /**
     * TanTan动画
     */
    private void initTantanAnim() {
        // Same guard as initTimeAnim, so a late timer step does not load images into a destroyed
        // activity.
        if (mListMeet == null || mActivity == null || mActivity.isDestroyed()) return;

        // More than three names are needed to swap, since three avatars are shown at once;
        // otherwise the counter and layers stay as they are.
        if (mListMeet.size() > 3)
            rePeatCount++;
        // Same alternation as the time avatars, but with three views per layer: odd counts show
        // the first layer and preload the hidden one; even counts show the hidden layer and refill
        // the first.
        if (rePeatCount % 2 == 1) {
            // The first layer has no images yet on the first swap, so all three get entries 0, 1
            // and 2 of a shuffled list.
            if (rePeatCount == 1) {
                Collections.shuffle(mListMeet);
                GlideApp.with(mActivity).
                        asBitmap()
                        .override(180, 180)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.HIGH)
                        .load("http://img.example/" + (mListMeet.size() > 0 ? mListMeet.get(0) : ""))
                        .into(mBottomIv);
                GlideApp.with(mActivity).
                        asBitmap()
                        .override(180, 180)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.HIGH)
                        .load("http://img.example/" + (mListMeet.size() > 1 ? mListMeet.get(1) : ""))
                        .into(mCenterIv);
                GlideApp.with(mActivity).
                        asBitmap()
                        .override(180, 180)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.HIGH)
                        .load("http://img.example/" + (mListMeet.size() > 2 ? mListMeet.get(2) : ""))
                        .into(mTopIv);
            }
            // A new shuffle before filling the hidden layer, so it usually shows different faces
            // from the visible ones.
            Collections.shuffle(mListMeet);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListMeet.size() > 0 ? mListMeet.get(0) : ""))
                    .into(mBottomIvOcupy);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListMeet.size() > 1 ? mListMeet.get(1) : ""))
                    .into(mCenterIvOcupy);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListMeet.size() > 2 ? mListMeet.get(2) : ""))
                    .into(mTopIvOcupy);
        } else if (rePeatCount % 2 == 0) {
            // Also reached at count 0, which loads the first layer directly while there are three
            // names or fewer.
            Collections.shuffle(mListMeet);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListMeet.size() > 0 ? mListMeet.get(0) : ""))
                    .into(mBottomIv);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListMeet.size() > 1 ? mListMeet.get(1) : ""))
                    .into(mCenterIv);
            GlideApp.with(mActivity).
                    asBitmap()
                    .override(180, 180)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .load("http://img.example/" + (mListMeet.size() > 2 ? mListMeet.get(2) : ""))
                    .into(mTopIv);
        }
        // Each view needs its own index to exist, so with two names the top view of each layer
        // stays GONE rather than showing an empty image.
        mBottomIvOcupy.setVisibility((rePeatCount % 2 != 1 && rePeatCount != 0 && mListMeet.size() > 0) ? View.VISIBLE : View.GONE);
        mCenterIvOcupy.setVisibility((rePeatCount % 2 != 1 && rePeatCount != 0 && mListMeet.size() > 1) ? View.VISIBLE : View.GONE);
        mTopIvOcupy.setVisibility((rePeatCount % 2 != 1 && rePeatCount != 0 && mListMeet.size() > 2) ? View.VISIBLE : View.GONE);
        // The first layer is shown on odd counts and at count 0, only where the list has an entry
        // for that view's index.
        mBottomIv.setVisibility((rePeatCount % 2 == 0 && rePeatCount != 0 || mListMeet.size() <= 0) ? View.GONE : View.VISIBLE);
        mCenterIv.setVisibility((rePeatCount % 2 == 0 && rePeatCount != 0 || mListMeet.size() <= 1) ? View.GONE : View.VISIBLE);
        // Same rule as the two lines above, written the other way round: odd or zero count, and at
        // least three names.
        mTopIv.setVisibility((rePeatCount % 2 != 0 || rePeatCount == 0) && mListMeet.size() > 2 ? View.VISIBLE : View.GONE);
        // Every visible view, from either layer, gets the shrink-and-grow pulse; hidden ones are
        // passed as null and skipped.
        startTanTanAnim((mBottomIvOcupy.getVisibility() == View.VISIBLE ? mBottomIvOcupy : null));
        startTanTanAnim((mCenterIvOcupy.getVisibility() == View.VISIBLE ? mCenterIvOcupy : null));
        startTanTanAnim((mTopIvOcupy.getVisibility() == View.VISIBLE ? mTopIvOcupy : null));
        startTanTanAnim((mBottomIv.getVisibility() == View.VISIBLE ? mBottomIv : null));
        startTanTanAnim((mCenterIv.getVisibility() == View.VISIBLE ? mCenterIv : null));
        startTanTanAnim((mTopIv.getVisibility() == View.VISIBLE ? mTopIv : null));
    }

    /**
     * TanTanAnim
     *
     * @param view 要缩放的控件，为null时不执行
     */
    private void startTanTanAnim(View view) {
        // Null means the view was hidden by the caller, so no animator is built for it.
        if (view == null) return;
        // Scale goes 1 to 0 and back to 1, so the avatar seems to pop out and back in, ending at
        // normal size.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f, 1.0f);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(oaX, oaY);
        set.setDuration(1200);
        set.start();
    }

    /**
     * 时光TimeAnim
     *
     * @param view 要翻转的控件，为null时不执行
     */
    private void startTimeAnim(View view) {
        if (view == null) return;
        // The centre is measured on each call, so the flip turns around the view's middle even if
        // its size has changed.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        // Turns from 0 to 180 degrees about the computed centre; the other arguments are passed to
        // Rotate3dAnimation as they stand.
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, 180, centerX, centerY, 310, false);
        rotation.setDuration(500);
        // Keeps the final rotation after the 500 ms run ends; initTimeAnim clears it before the
        // next flip.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }

    /**
     * 视频动画
     */
    private void startVideoAnim() {
        ObjectAnimator oaTranX;
        ObjectAnimator oaTranY;
        // Three stacked images rotate through a window: the one at translation 0 slides up by its
        // own height, and the next in order is placed one height below and slides to 0. For
        // example, the top at 0 moves 0 to -h while the centre moves h to 0; the next call finds
        // the centre at 0 and moves the bottom in.
        if (mVideoTopIv.getTranslationY() == 0) {
            // Placing the incoming view below first is what makes it slide up from the bottom edge
            // instead of jumping in.
            mVideoCenterIv.setTranslationY(mVideoCenterIv.getHeight());
            oaTranX = ObjectAnimator.ofFloat(mVideoTopIv, "translationY", 0f, -mVideoTopIv.getHeight());
            oaTranY = ObjectAnimator.ofFloat(mVideoCenterIv, "translationY", mVideoCenterIv.getTranslationY(), 0);
        } else if (mVideoCenterIv.getTranslationY() == 0) {
            // Top is already off-screen, so the centre leaves and the bottom comes in from below.
            mVideoBottomIv.setTranslationY(mVideoBottomIv.getHeight());
            oaTranX = ObjectAnimator.ofFloat(mVideoCenterIv, "translationY", 0, -mVideoCenterIv.getHeight());
            oaTranY = ObjectAnimator.ofFloat(mVideoBottomIv, "translationY", mVideoBottomIv.getTranslationY(), 0);
        } else {
            // Neither top nor centre is at rest, so the bottom is showing; the top wraps round
            // from below, closing the cycle.
            mVideoTopIv.setTranslationY(mVideoTopIv.getHeight());
            oaTranX = ObjectAnimator.ofFloat(mVideoBottomIv, "translationY", 0, -mVideoBottomIv.getHeight());
            oaTranY = ObjectAnimator.ofFloat(mVideoTopIv, "translationY", mVideoTopIv.getTranslationY(), 0);
        }
        // Despite their names, both animators change translationY: one moves the outgoing view and
        // the other the incoming one, over the same 1200 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(oaTranX, oaTranY);
        set.setDuration(1200);
        set.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tantan:
                // Only this tile, times and live check isLogin first; play, contact and video open
                // without it.
                if (MyApplication.getInstance().isLogin(mActivity)) {
                    TanTanNewActivity.start(mActivity);
                }
                break;
            case R.id.play:
                PlayTogetherActivity.start(mActivity);
                break;
            case R.id.times:
                if (MyApplication.getInstance().isLogin(mActivity)) {
                    // Reads the stored user ID, with an empty string as the default, and passes it
                    // to the time flow screen.
                    String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
                    TimeFlowActivity.enterTimeFlowActivity(mActivity, userId);
                }
                break;
            case R.id.live:
                if (MyApplication.getInstance().isLogin(mActivity)) {
                    AttentionActivity.enterAttentionActivity(mActivity);
                }
                break;
            case R.id.contact: //热点列表
                HotSpotsActivity.start(mActivity);
                break;
            case R.id.video: //视频列表
                VideoPlayGroupNewActivity.enterActivityGroup(mActivity);
                break;
        }
    }

    private void getData() {
        // mLocation is null when permission was refused or no fix arrived; the log then shows a
        // failure text instead.
        LogUtil.i(TAG, "mLocation.tostring==" + (mLocation != null ? mLocation.toString() : "定位失败"));
        // The result arrives in resultListener, which refills the image lists that the next
        // animation cycle reads.
        HttpTanTanUtils.httpFindHomeList(mLocation, resultListener);
    }

    /**
     * 权限申请
     */
    private void initPermission() {
        // Runtime permissions apply only above Lollipop MR1; on older versions the manifest grant
        // is enough, so permission is assumed.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)) {
            String strPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
            String strPermission2 = Manifest.permission.ACCESS_FINE_LOCATION;
            String[] permissions = {strPermission, strPermission2};
            // Only coarse location is checked, but both coarse and fine are requested together.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mActivity, strPermission)) {
                havePermission = false;
                // Until the answer arrives havePermission stays false, so initlocation creates no
                // LocationService in onInitUI.
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            } else {
                havePermission = true;
            }
        } else {
            havePermission = true;
        }
    }

    /**
     * 权限申回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go straight to the superclass.
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0) {
                // Index 0 is coarse location, the first entry of the requested array.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    havePermission = true;
                    isFirstLoc = true;
                    // Restarts an existing client and asks for a fix; otherwise creates the
                    // service with the same listener used in initlocation.
                    if (locService != null) {
                        locService.mLocClient.start();
                        locService.mLocClient.requestLocation();
                    } else
                        locService = new LocationService(mActivity.getApplicationContext(), locListener);
                } else {
                    // Without location, data is still fetched, with mLocation left null.
                    LogUtil.i(TAG, "定位被拒绝");
                    getData();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 数据回调
     */
    private OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取轮播图：result=" + result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // The lists are only replaced when the response code matches; any other code
                    // leaves the old lists in place.
                    if ("0000".equals(code)) {
                        HomeFindData mFindData = GsonUtil.jsonToBean(result, HomeFindData.class);
                        // Cleared and refilled in place rather than replaced, so code holding
                        // these lists keeps seeing current data. The repeat counters are not reset
                        // here.
                        if (mListMeet != null) {
                            mListMeet.clear();
                        } else
                            mListMeet = new ArrayList<>();
                        if (mListTime != null) {
                            mListTime.clear();
                        } else mListTime = new ArrayList<>();
                        // Meet names are added as received; only the time list is filtered for
                        // empty names below.
                        mListMeet.addAll(mFindData.getResult().getMeetListData());
                        mListTime.addAll(mFindData.getResult().getTimeList());
                        // After a removal, i-- checks the element that has moved into slot i. For
                        // example, ["a","","","b"] removes index 1, rechecks index 1, removes
                        // again, and ends as ["a","b"].
                        for (int i = 0; mListTime != null && i < mListTime.size(); i++) {
                            if (TextUtils.isEmpty(mListTime.get(i))) {
                                mListTime.remove(i);
                                i--;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged; the lists keep their previous contents and the animations go
            // on with them.
            LogUtil.e(TAG, "获取轮播图错误：error=" + e);
        }

        @Override
        public void onFinished() {

        }
    };


    /**
     * EventBus回调
     *
     * @param mEvent
     */
    public void onEventMainThread(UpdateEvent mEvent) {
        switch (mEvent.getCode()) {
            case 5:
                // Fetches only when both lists are empty, so repeated events do not re-request
                // data that is already loaded.
                if ((mListMeet != null && mListMeet.size() > 0) || (mListTime != null && mListTime.size() > 0))
                    break;
                getData();
                break;
            case EventBusUtils.EventCode.LOGOUT:
                // After clearing, the next cycle finds empty lists and counters at 0, so every
                // avatar view is hidden until new data arrives.
                mListMeet.clear();
                mListTime.clear();
                rePeatCount = 0;
                timerePeatCount = 0;
                break;
        }
    }

    /**
     * 地理位置监听
     *
     */
    BDLocationListener locListener = new BDLocationListener() {

        @Override

        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so no request is sent until a real location comes in.
            if (location == null)
                return;
            mLocation = location;
            // Stopping after the first fix makes each start of the service produce one location
            // and one data request.
            if (locService != null)
                locService.stopLocation();
            // Sends the request with the location just stored, so the server gets the new
            // position.
            getData();
        }

    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onInitUI.
        EventBusUtils.unregister(this);
        if (locService != null) {
            // The listener is removed before the service is detached, and both references are
            // cleared so no further fixes reach this fragment.
            locService.mLocClient.unRegisterLocationListener(locListener);
            locService.dettachLocation();
            locListener = null;
            locService = null;
        }
        if (mTimer != null) {
            // Purge drops cancelled tasks from the queue, and cancel ends the timer so no more
            // ticks post startAnim.
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
        // Called after the timer is cancelled, so no new tick can post more steps afterwards.
        ThreadManager.removeAllMessage();
    }
}
