/*
 * Hosts several activities inside one full-screen ViewPager by running them through a
 * LocalActivityManager and paging their decor views. The pages are an optional camera page, the
 * video page, and at most one side page, which is either a personal page or a community page.
 * initView builds the first pages, checking camera, storage and audio permissions for logged-in
 * users. EventBus events later add, swap or remove pages and signal a login. activityViews is the
 * list the adapter reads, and mIdList records every key given to the manager so onDestroy can
 * destroy each embedded activity.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频页面组：拍摄、视频、个人主页、小社区
 */

public class VideoPlayGroupNewActivity extends AppCompatActivity{

    private ViewPager mViewPager;
    private PagerViewAdapter mAdapter;
    /**
     * Runs the embedded activities; it receives each host lifecycle call (create, resume, pause,
     * stop, destroy) so the pages follow this activity's state.
     */
    LocalActivityManager manager;
    /**
     * Pages in display order: camera, video, then side page. PagerViewAdapter reads this list
     * directly, so any change must be followed by notifyDataSetChanged or a new adapter.
     */
    private ArrayList<View> activityViews;
    private View cameraView, VideoPlayView, groupView, personalView;
    private static String TAG = VideoPlayGroupNewActivity.class.getSimpleName();
    /**
     * Activity classes indexed by role: 0 camera, 1 video, 2 personal page, 3 community page.
     */
    Class[] cs = {CameraActivity.class, VideoPlayNewActivity.class, PersonalPageActivity.class, CircleHomeActivity.class};
    /**
     * Every key passed to manager.startActivity, kept so onDestroy can destroy each one; a key is
     * appended again each time a side page is replaced.
     */
    private ArrayList<Integer> mIdList;
    /**
     * Counter for manager keys. After setup with a camera page it is 2 (camera "0", video "1"). A
     * personal page then uses its current value and a community page that value plus one, so each
     * side page type keeps one fixed key.
     */
    private int mActivityId = 0;
    /**
     * Read from MyApplication in initView and set to true by the login event; together with
     * cameraView it decides whether the camera page sits at index 0.
     */
    private boolean isLogin = true;
    /**
     * Set on login so instantiateItem tags the camera page at index 0 with "change", letting the
     * adapter rebuild it.
     */
    private boolean isChange = false;

    /**
     * Static entry point; the intent carries no extras.
     */
    public static void enterActivityGroup(Context context) {
        Intent intent = new Intent(context, VideoPlayGroupNewActivity.class);
        LogUtil.i(TAG, "启动 VideoPlayGroupActivity");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window =  getWindow();
        //这句设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏虚拟按键
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        setContentView(R.layout.activity_video_play_group);
        EventBusUtils.register(this);
        // singleMode true keeps at most one embedded activity resumed at a time.
        manager = new LocalActivityManager(this, true);
        // Runs before initView because the manager must be created before any startActivity call
        // on it.
        manager.dispatchCreate(savedInstanceState);
        initView();
    }

    /**
     * Builds the initial page list. For a logged-in user the outcome depends on the permission
     * callback: only permissionSuccess starts the camera page, while the other three callbacks
     * build the pager with the video page alone. Logged-out users get the video page alone without
     * a permission prompt.
     */
    private void initView() {
        isLogin =  MyApplication.getInstance().hasLogin(this);
        mViewPager = (ViewPager) findViewById(R.id.activity_video_play_group_viewPager);
        activityViews = new ArrayList<>();
        mIdList = new ArrayList<>();
        if (isLogin) {
            CheckPermissionUtil.permission(VideoPlayGroupNewActivity.this, new CheckPermissionUtil.OnPermissionResult() {
                @Override
                public void permissionSuccess() {
                    // The camera is started first, so with the counter at 0 it gets key "0" and
                    // the video page key "1".
                    Intent intent = new Intent(VideoPlayGroupNewActivity.this, cs[0]);
                    intent.putExtra("from_video_come", true);
                    mIdList.add(mActivityId);
                    cameraView = manager.startActivity(mActivityId++ + "", intent).getDecorView();

                    Intent intent1 = new Intent(VideoPlayGroupNewActivity.this, cs[1]);
                    mIdList.add(mActivityId);
                    VideoPlayView = manager.startActivity(mActivityId++ + "", intent1).getDecorView();
                    // Adding the camera before the video page puts it at index 0.
                    if (isLogin && cameraView != null) {
                        activityViews.add(cameraView);
                    }
                    activityViews.add(VideoPlayView);
                    mAdapter = new PagerViewAdapter();
                    mViewPager.setAdapter(mAdapter);
                    // Opens on the video page: index 1 when the camera page precedes it, otherwise
                    // 0.
                    mViewPager.setCurrentItem(isLogin && cameraView != null ? 1 : 0);
                    mViewPager.addOnPageChangeListener(pageChangeListener);
                    // A limit of 2 keeps every page of a three-page list attached whichever page
                    // is shown.
                    mViewPager.setOffscreenPageLimit(2);
                }

                @Override
                public void permissionError() {
                    // Without the permissions no camera page is started, so cameraView stays null
                    // and the pager holds only the video page at index 0.
                    Intent intent1 = new Intent(VideoPlayGroupNewActivity.this, cs[1]);
                    mIdList.add(mActivityId);
                    VideoPlayView = manager.startActivity(mActivityId++ + "", intent1).getDecorView();
                    if (isLogin && cameraView != null) {
                        activityViews.add(cameraView);
                    }
                    activityViews.add(VideoPlayView);
                    mAdapter = new PagerViewAdapter();
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(isLogin && cameraView != null ? 1 : 0);
                    mViewPager.addOnPageChangeListener(pageChangeListener);
                    mViewPager.setOffscreenPageLimit(2);
                }

                @Override
                public void settingComeback() {
                    Intent intent1 = new Intent(VideoPlayGroupNewActivity.this, cs[1]);
                    mIdList.add(mActivityId);
                    VideoPlayView = manager.startActivity(mActivityId++ + "", intent1).getDecorView();
                    if (isLogin && cameraView != null) {
                        activityViews.add(cameraView);
                    }
                    activityViews.add(VideoPlayView);
                    mAdapter = new PagerViewAdapter();
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(isLogin && cameraView != null ? 1 : 0);
                    mViewPager.addOnPageChangeListener(pageChangeListener);
                    mViewPager.setOffscreenPageLimit(2);
                }

                @Override
                public void negativeButton() {
                    Intent intent1 = new Intent(VideoPlayGroupNewActivity.this, cs[1]);
                    mIdList.add(mActivityId);
                    VideoPlayView = manager.startActivity(mActivityId++ + "", intent1).getDecorView();
                    if (isLogin && cameraView != null) {
                        activityViews.add(cameraView);
                    }
                    activityViews.add(VideoPlayView);
                    mAdapter = new PagerViewAdapter();
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(isLogin && cameraView != null ? 1 : 0);
                    mViewPager.addOnPageChangeListener(pageChangeListener);
                    mViewPager.setOffscreenPageLimit(2);
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        } else {
            // Skips key 0, so the video page gets "1" and key "0" stays free for the camera page
            // that case 5 starts after login; the counter ends at 2.
            mActivityId++;
            Intent intent = new Intent(this, cs[1]);
            mIdList.add(mActivityId);
            VideoPlayView = manager.startActivity(mActivityId++ + "", intent).getDecorView();
            if (isLogin && cameraView != null) {
                activityViews.add(cameraView);
            }
            activityViews.add(VideoPlayView);
            mAdapter = new PagerViewAdapter();
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(isLogin && cameraView != null ? 1 : 0);
            mViewPager.addOnPageChangeListener(pageChangeListener);
            mViewPager.setOffscreenPageLimit(2);
        }


    }
    /**
     * Runs on the main thread with priority 1, ahead of lower-priority subscribers to the same
     * event type. Each case handles one event code: swap or add a side page, add the camera after
     * login, return to the video page, or finish.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(final EventBusEvent event) {
        switch (event.getCode()) {
            case 78:// 切换视频
                LogUtil.i(TAG, "切换视频，收到通知： sourceFlag=" + event.getId() + "，id=" + event.getData());
                // True only when a side page already exists: three pages with the camera, two
                // without.
                if ((isLogin && cameraView != null && activityViews.size() >= 3) || (!isLogin && activityViews.size() >= 2) || (isLogin && cameraView == null && activityViews.size() >= 2)) {
                    if ("1".equals(event.getId())) {// 个人主页
                        // If the manager's current activity is already a personal page, only the
                        // update event is forwarded and no new activity is started.
                        if (manager.getCurrentActivity() instanceof PersonalPageActivity) {
                            LogUtil.i(TAG, "currentActivity instanceof PersonalPageActivity ==true");
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_PERSONAL, event.getId(), (String) event.getData()));
                            mAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            LogUtil.i(TAG, "currentActivity instanceof PersonalPageActivity ==false");
                            // Only one side page is kept, so a community page is dropped before a
                            // personal page replaces it.
                            if (activityViews.contains(groupView)) {
                                activityViews.remove(groupView);
                                groupView = null;
                            }
                            // ArrayList.remove changes nothing when personalView is null or not in
                            // the list, so this also works when no personal page exists yet.
                            activityViews.remove(personalView);
                            Intent intent = new Intent(this, cs[2]);
                            intent.putExtra("id_others", (String) event.getData());
                            intent.putExtra("from_video_come", true);
                            mIdList.add(mActivityId);
                            // Reuses key mActivityId without incrementing, so every personal page
                            // shares one manager key.
                            personalView = manager.startActivity(mActivityId + "", intent).getDecorView();
                            // The "change" tag makes getItemPosition return POSITION_NONE, so
                            // notifyDataSetChanged rebuilds this page instead of keeping the old
                            // view.
                            personalView.setTag("change");
                            activityViews.add(personalView);
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_PERSONAL, event.getId(), (String) event.getData()));
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {// 小社区
                        if (manager.getCurrentActivity() instanceof CircleHomeActivity) {
                            LogUtil.i(TAG, "currentActivity instanceof CircleHomeActivity == true");
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_GROUPHOME, event.getId(), (String) event.getData()));
                            mAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            LogUtil.i(TAG, "currentActivity instanceof CircleHomeActivity == false");
                            if (activityViews.contains(personalView)) {
                                activityViews.remove(personalView);
                                personalView = null;
                            }
                            activityViews.remove(groupView);
                            Intent intent = new Intent(this, cs[3]);
                            intent.putExtra("id_group", (String) event.getData());
                            intent.putExtra("from_video_come", true);
                            // Community pages use key mActivityId + 1, one above the personal page
                            // key, so the two side page types never share a key.
                            mIdList.add(mActivityId + 1);
                            groupView = manager.startActivity((mActivityId + 1) + "", intent).getDecorView();
                            groupView.setTag("change");
                            activityViews.add(groupView);
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_GROUPHOME, event.getId(),  (String) event.getData()));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                break;
            case 107:// 尚未打开个人主页或小社区页面时添加
                // Negation of the case 78 test: runs only while no side page exists, appending one
                // at the last index.
                if (!((isLogin && cameraView != null && activityViews.size() >= 3) || (!isLogin && activityViews.size() >= 2) || (isLogin && cameraView == null && activityViews.size() >= 2))) {
                    if ("1".equals(event.getId())) {// 个人主页
                        Intent intent = new Intent(this, cs[2]);
                        intent.putExtra("from_video_come", true);
                        intent.putExtra("id_others", (String) event.getData());
                        mIdList.add(mActivityId);
                        personalView = manager.startActivity(mActivityId + "", intent).getDecorView();
                        personalView.setTag("change");
                        activityViews.add(personalView);
                        mAdapter.notifyDataSetChanged();
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_PERSONAL, event.getId(), (String) event.getData()));
                    } else {// 小社区
                        Intent intent = new Intent(this, cs[3]);
                        intent.putExtra("from_video_come", true);
                        intent.putExtra("id_group", (String) event.getData());
                        mIdList.add(mActivityId + 1);
                        groupView = manager.startActivity((mActivityId + 1) + "", intent).getDecorView();
                        groupView.setTag("change");
                        activityViews.add(groupView);
                        mAdapter.notifyDataSetChanged();
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_GROUPHOME, event.getId(), (String) event.getData()));
                    }
                }
                break;
            case 5:// 登录成功
                isLogin = true;
                isChange = true;
                // Skipped when the camera page is already in the list.
                if (!activityViews.contains(cameraView)) {
                    CheckPermissionUtil.permission(VideoPlayGroupNewActivity.this, new CheckPermissionUtil.OnPermissionResult() {
                        @Override
                        public void permissionSuccess() {
                            Intent intent = new Intent(VideoPlayGroupNewActivity.this, cs[0]);
                            intent.putExtra("from_video_come", true);
                            // Key "0" is fixed here, matching the key the logged-out path leaves
                            // unused.
                            mIdList.add(0);
                            cameraView = manager.startActivity("0", intent).getDecorView();
                            // Inserted at index 0, which shifts the video page and any side page
                            // up by one.
                            activityViews.add(0, cameraView);
                            cameraView.setTag("change");
                            // A fresh adapter makes the ViewPager drop its cached positions, since
                            // every existing page has moved.
                            mAdapter = new PagerViewAdapter();
                            mViewPager.setAdapter(mAdapter);
                            // isLogin is true at this point, so this always selects index 1, the
                            // video page.
                            mViewPager.setCurrentItem(isLogin ? 1 : 0);
                            mAdapter.notifyDataSetChanged();
                        }

                        // Denied permissions leave the pager as it was, without a camera page.
                        @Override
                        public void permissionError() {

                        }

                        @Override
                        public void settingComeback() {

                        }

                        @Override
                        public void negativeButton() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);}
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_RIGHT_BACK:// 切回视频页
                // Smooth-scrolls back to the video page at index 1 or 0.
                mViewPager.setCurrentItem(isLogin && cameraView != null ? 1 : 0, true);
                break;
            case EventBusUtils.EventCode.VIDEO_PLAY_FINISH_PLAY:// 该activity退出
                this.finish();
                break;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float v, int i1) {
        }

        @Override
        public void onPageSelected(int location) {
            // Pauses playback when the selected page is not the video page: camera at 0 or side
            // page at 2 with a camera, or side page at 1 without one. Any other selection resumes
            // playback. Example: logged in with a camera, swiping from 1 to 2 sends
            // VIDEO_PLAY_PAUSE and swiping back to 1 sends VIDEO_PLAY_CONTINUE.
            if ((isLogin && cameraView != null &&( location == 0 || location == 2))||(!isLogin && location == 1)||(isLogin && cameraView == null && location == 1)) {
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_PAUSE));
            } else {
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_CONTINUE));
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    };

    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "onBackPressed");
        // Back always ends the whole group, embedded pages included.
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 沉浸式全屏，隐藏状态栏和虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);// 隐藏状态栏
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the embedded activity, then tells listeners the group is in front
        // again.
        manager.dispatchResume();
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_RESUME));
        LogUtil.i(TAG, "VideoPlayGroupActivity：onResume()");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // false tells the manager the host is not finishing.
        manager.dispatchPause(false);
        LogUtil.i(TAG, "VideoPlayGroupActivity：onPause()");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards stop to the embedded activities, then broadcasts VIDEO_PLAY_ONSTOP.
        manager.dispatchStop();
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_ONSTOP));
        LogUtil.i(TAG, "VideoPlayGroupActivity：onStop()");
    }

    @Override
    protected void onDestroy() {
        // Views and adapter are dropped before the manager tears down the embedded activities.
        activityViews.clear();
        VideoPlayView = null;
        mAdapter = null;
        cameraView = null;
        groupView = null;
        personalView = null;
        mViewPager = null;
        EventBusUtils.unregister(this);
        // Destroys every recorded key with finishing set to true, then removes anything the
        // manager still holds.
        for (int i = 0;i < mIdList.size(); i++) {
            manager.destroyActivity(String.valueOf(mIdList.get(i)), true);
        }
        manager.removeAllActivities();
        // Runs before super.onDestroy, so the embedded activities are destroyed before the host.
        manager.dispatchDestroy(true);
        super.onDestroy();
        LogUtil.i(TAG, "VideoPlayGroupActivity：onDestroy()");
    }


    /**
     * pagerAdapter适配器
     */
    private class PagerViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows activityViews directly, so that list alone decides how many
            // pages exist.
            return activityViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in activityViews and its activity keeps running, so
            // it can be added again later.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for views tagged "change" makes the ViewPager destroy and re-create
            // them on notifyDataSetChanged; untagged pages keep their position.
            View view = (View) object;
            if (view.getTag() !=null && view.getTag().equals("change")) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = activityViews.get(position);
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so any earlier parent is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // Tags the side-page slot (index 2 with a camera, 1 without) so it is rebuilt whenever
            // the data changes.
            if ((isLogin && cameraView != null &&position == 2)||(!isLogin && position == 1)||(isLogin && cameraView == null && position == 1)) {
                view.setTag("change");
            }
            // After a login, the camera page at index 0 is tagged the same way.
            if ((isLogin && cameraView != null && isChange && position == 0)) {
                view.setTag("change");
            }
            container.addView(view);
            return view;
        }

    }
}
