/*
 * Drives a profile screen that shows the signed-in user's name, avatar and fan, like and visitor
 * counts, and links to many other screens. On creation, initView binds every view, registers for
 * events, paints from values cached in SharedPreferencesUtil, then starts a network fetch. The
 * fetch writes the three counts back into preferences, posts UpdateEvent code 5 and redraws the
 * counts, so cached values show at once and fresh ones replace them. A home-key press sets a flag
 * that makes the next onResume fetch again. onEventMainThread reacts to login, avatar, nickname
 * and logout events, onActivityResult routes QR scan results by prefix, and onDestroy undoes the
 * watcher and event registration.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.MyErCodeDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.home.mine.activity.EditInformationActivity;
import com.lannotor.eyed.home.mine.activity.FansActivity;
import com.lannotor.eyed.home.mine.activity.FocusManageActivity;
import com.lannotor.eyed.home.mine.activity.FriendActivity;
import com.lannotor.eyed.home.mine.activity.GroupManageActivity;
import com.lannotor.eyed.home.mine.activity.LabelActivity;
import com.lannotor.eyed.home.mine.activity.LoveWalletActivity;
import com.lannotor.eyed.home.mine.activity.NotificationActivity;
import com.lannotor.eyed.home.mine.activity.QuickMarkActivity;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;
import com.lannotor.eyed.home.mine.activity.SettingsActivity;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarActivity;
import com.lannotor.eyed.home.mine.activity.ThumbActivity;
import com.lannotor.eyed.home.mine.activity.TimeFlowActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.mine.activity.VisitorActivity;
import com.lannotor.eyed.home.mine.utils.HomeWatcher;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.OnHomePressedListener;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanRadarActivity;
import com.lannotor.eyed.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag for the count request's success and error messages.
     */
    private final String TAG = PersonalCenterActivity.class.getSimpleName();
    private TextView fragment_home_mine_registered, mLogin,
            fragment_home_mine_name_yes, fragment_home_mine_Mycommunity_yes, fragment_home_mine_friend_yes,
            fragment_home_mine_wallet_yes, fragment_home_mine_collection_yes, fragment_home_mine_focus_yes,
            fragment_home_mine_interest_yes, fragment_home_mine_specialty_yes,
            mContent, radar, mLoveCar, mScan;
    private ImageView fragment_home_mine_headImg, mNotification;
    private LinearLayout setll, mLoginInLayout, mRegisterLayout, mTopLayout, mTimes, hot_spotsll;
    private HomeWatcher mHomeWatcher;
    /**
     * Refreshed from preferences on each updateUI; an empty string means logged out, and onClick
     * uses it to choose between editing the profile and logging in, and passes it to the fans and
     * time-flow screens.
     */
    private String userId;
    private ShareDialog mShareDialog;
    private MyErCodeDialog myErCodeDialog;
    /**
     * Set by the home-key listener and cleared in onResume after it triggers a fresh count
     * request, so the counts reload only after the app was sent to the background by the home key.
     */
    private boolean mNeedUpdateFTV = false;
    /**
     * Request code for the scan screen, matched in onActivityResult.
     */
    private static final int TAKE_SCAN = 5;
    private TextView mFensi, mThumb, mVisitor;


    @Override
    protected int setContentView() {
        // Layout id handed to BaseActivity, which inflates it before calling initView.
        return R.layout.activity_personal_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // Views must be bound before the listener setup; initView also triggers the first paint
        // and count request.
        initView();
        initListener();

    }

    /**
     * 描述：启动个人中心界面
     */
    public static void enterPersonalCenterActivity(Context context) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        // Registered before updateUI and getUserinfo run, so events posted while the first request
        // is in flight can reach onEventMainThread; the matching unregister is in onDestroy.
        EventBusUtils.register(this);
        fragment_home_mine_registered = findViewById(R.id.fragment_home_mine_registered);
        mLogin = findViewById(R.id.fragment_home_mine_login);
        radar = findViewById(R.id.radar);
        radar.setOnClickListener(this);
        mLoveCar = findViewById(R.id.love_car);
        fragment_home_mine_name_yes = findViewById(R.id.fragment_home_mine_name_yes);
        fragment_home_mine_Mycommunity_yes = findViewById(R.id.fragment_home_mine_Mycommunity_yes);
        fragment_home_mine_friend_yes = findViewById(R.id.fragment_home_mine_friend_yes);
        fragment_home_mine_wallet_yes = findViewById(R.id.fragment_home_mine_wallet_yes);
        fragment_home_mine_collection_yes = findViewById(R.id.fragment_home_mine_collection_yes);
        fragment_home_mine_focus_yes = findViewById(R.id.fragment_home_mine_focus_yes);
        fragment_home_mine_interest_yes = findViewById(R.id.fragment_home_mine_interest_yes);
        fragment_home_mine_specialty_yes = findViewById(R.id.fragment_home_mine_specialty_yes);
        setll = findViewById(R.id.setll);
        fragment_home_mine_headImg = findViewById(R.id.fragment_home_mine_headImg);
        mTopLayout = findViewById(R.id.top_layout);
        mContent = findViewById(R.id.content);
        mLoginInLayout = findViewById(R.id.login_success_layout);
        mRegisterLayout = findViewById(R.id.register_layout);
        mNotification = findViewById(R.id.notification);
        mFensi = findViewById(R.id.fensi);
        mThumb = findViewById(R.id.thumb);
        mVisitor = findViewById(R.id.visitor);
        mScan = findViewById(R.id.scan);
        mTimes = findViewById(R.id.times);
        hot_spotsll = findViewById(R.id.hot_spotsll);
        mScan.setOnClickListener(this);
        mTimes.setOnClickListener(this);
        hot_spotsll.setOnClickListener(this);
        mNotification.setOnClickListener(this);
        mFensi.setOnClickListener(this);
        mThumb.setOnClickListener(this);
        mVisitor.setOnClickListener(this);
        setll.setOnClickListener(this);
        fragment_home_mine_registered.setOnClickListener(this);
        fragment_home_mine_headImg.setOnClickListener(this);
        fragment_home_mine_Mycommunity_yes.setOnClickListener(this);
        fragment_home_mine_wallet_yes.setOnClickListener(this);
        fragment_home_mine_focus_yes.setOnClickListener(this);
        fragment_home_mine_interest_yes.setOnClickListener(this);
        fragment_home_mine_specialty_yes.setOnClickListener(this);
        fragment_home_mine_friend_yes.setOnClickListener(this);
        fragment_home_mine_collection_yes.setOnClickListener(this);
        mLoveCar.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        // Paint first from cached preferences so the screen is filled at once, then ask the server
        // for current counts.
        updateUI();
        getUserinfo();

    }

    private void initListener() {
        // Watches for home-key presses while this activity lives; only the short press is acted
        // on.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                mNeedUpdateFTV = true;
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        // Paired with stopWatch in onDestroy.
        mHomeWatcher.startWatch();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a screen opened here does not refetch; only a prior home-key press does.
        if (mNeedUpdateFTV) {
            getUserinfo();
            mNeedUpdateFTV = false;
        }
    }

    /**
     * 根据登陆状态来显示ui
     */
    private void updateUI() {
        // The empty default makes a missing id read as logged out.
        userId = (String) SharedPreferencesUtil.getInstance().get(this, Constants.USER_ID, "");
        if (!TextUtils.isEmpty(userId)) {
            String name = (String) SharedPreferencesUtil.getInstance().get(this, Constants.USER_NAME, "");
            mTopLayout.setVisibility(View.VISIBLE);
            mTimes.setVisibility(View.VISIBLE);
            mLoginInLayout.setVisibility(View.VISIBLE);
            setll.setVisibility(View.VISIBLE);
            mNotification.setVisibility(View.VISIBLE);
            mRegisterLayout.setVisibility(View.GONE);
            fragment_home_mine_name_yes.setText(name);
            fragment_home_mine_name_yes.setTextColor(ContextCompat.getColor(this, R.color.content_main_color));
            // Counts and avatar come from values already stored by an earlier request, not from
            // the network.
            updateUserFTV();
            updateUserLogo();
        } else {
            mTopLayout.setVisibility(View.GONE);
            mTimes.setVisibility(View.GONE);
            mLoginInLayout.setVisibility(View.GONE);
            setll.setVisibility(View.GONE);
            mNotification.setVisibility(View.GONE);
            mRegisterLayout.setVisibility(View.VISIBLE);
            // Logged-out state: hide the member sections, show the register/login area and reset
            // the avatar to the default image.
            fragment_home_mine_name_yes.setText("登录后,可以显示更多个人资料在这里");
            fragment_home_mine_name_yes.setTextColor(ContextCompat.getColor(this, R.color.content_detail_color));
            fragment_home_mine_headImg.setImageResource(R.drawable.eyed_head_mnool);
        }

    }

    /**
     * 获取用户信息
     */
    private void getUserinfo() {
        // The callback below drives the refresh; updateUserFTV is the only part of the UI it
        // changes directly.
        HttpMineUtils.httpMineinfo(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "粉丝数、点赞数、访客--->" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a code of "0000" is treated as success; any other code leaves the
                        // cached counts untouched, and a body without "code" or "result" throws
                        // JSONException, which is caught below.
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONObject object = jsonObject.getJSONObject("result");
                            // optString turns a missing field into an empty string, which
                            // getDigitalResult passes through unchanged.
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_fensi", object.optString("fansCount"));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_thumb", object.optString("thumbCount"));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_visitor", object.optString("visitCount"));
                            // Code 5 is the same code onEventMainThread handles with updateUI, so
                            // if this activity is subscribed on the default bus the post also
                            // makes it repaint the whole logged-in state; being sticky, it is also
                            // kept for later subscribers.
                            EventBus.getDefault().postSticky(new UpdateEvent(5));
                            updateUserFTV();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Failures are only logged; the screen keeps showing the last cached counts.
                LogUtil.i(TAG, "粉丝数、点赞数、访客返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //更新粉丝等信息
    private void updateUserFTV() {
        // Each count is shortened before display, so a stored "12345" shows as "1.2W".
        String fensi = getDigitalResult((String) SharedPreferencesUtil.getInstance().get(this, "user_fensi", ""));
        String thumb = getDigitalResult((String) SharedPreferencesUtil.getInstance().get(this, "user_thumb", ""));
        String visitor = getDigitalResult((String) SharedPreferencesUtil.getInstance().get(this, "user_visitor", ""));
        SpannableString fensiSpannableString = new SpannableString(fensi + "\n粉丝");
        // The color span covers only the number, from 0 to its length, leaving the caption after
        // the newline in the TextView's own color; for "1.2W\n粉丝" the span is 0 to 4.
        fensiSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")),
                0, fensi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFensi.setText(fensiSpannableString);

        SpannableString thumbSpannableString = new SpannableString(thumb + "\n被赞");
        thumbSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")),
                0, thumb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mThumb.setText(thumbSpannableString);

        SpannableString visitorSpannableString = new SpannableString(visitor + "\n访客");
        visitorSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")),
                0, visitor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVisitor.setText(visitorSpannableString);
    }

    private void updateUserLogo() {
        // Glide refuses to start a load for a destroyed activity, and this method can be reached
        // from an event delivered late in the lifecycle.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String userPhoto = (String) SharedPreferencesUtil.getInstance().get(this, Constants.USER_PHOTO, "");
        // The stored photo value is a path appended to a fixed base address; the default head
        // image doubles as placeholder and error fallback.
        GlideApp.with(this).asBitmap().load("http://images.example/" + userPhoto)
                .placeholder(R.drawable.eyed_head_mnool)
                .error(R.drawable.eyed_head_mnool)
                .dontAnimate()
                .into(fragment_home_mine_headImg);
    }

    /**
     * EventBus calls this on the main thread for each posted UpdateEvent, so the view updates
     * below need no thread switch.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            // Code 5 follows a login or a completed count request and repaints everything from
            // preferences.
            case 5:
                updateUI();
                break;
            // Code 7 reloads only the avatar, from the photo path now stored in preferences.
            case 7:
                updateUserLogo();
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME:
                // The new nickname arrives in the event data and replaces the name without
                // touching preferences.
                fragment_home_mine_name_yes.setText(event.getData());
                break;
            case EventBusUtils.EventCode.LOGOUT:
                // updateUI already sets the default image, but loading it again through Glide
                // replaces any avatar request still bound to this ImageView.
                updateUI();
                GlideApp.with(this).asBitmap().load(R.drawable.eyed_head_mnool).dontAnimate().into
                        (fragment_home_mine_headImg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each id handled here had this activity set as its click listener in initView.
        switch (v.getId()) {
            case R.id.content:
                intent = new Intent(this, ContentManageActivity.class);
                startActivity(intent);
                break;
            case R.id.thumb:
                ThumbActivity.enterThumbActivity(this, 0);
                break;
            case R.id.notification:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.fragment_home_mine_headImg:
                // Relies on userId as last read by updateUI.
                if (!TextUtils.isEmpty(userId)) {
                    EditInformationActivity.enterEditInformationActivity(this);
                } else {
                    intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fensi:
                FansActivity.enterFenSiActivity(this, userId);
                break;
            case R.id.visitor:
                startActivity(new Intent(this, VisitorActivity.class));
                break;
            case R.id.times:
                TimeFlowActivity.enterTimeFlowActivity(this, userId);
                break;
            case R.id.hot_spotsll:
                startActivity(new Intent(this, HotSpotsActivity.class));
                break;
            case R.id.fragment_home_mine_wallet_yes:
                LoveWalletActivity.start(this);
                break;
            case R.id.love_car:
                SmallLoveCarActivity.start(this);
                break;
            case R.id.radar:
                //魔法雷达
                startActivity(new Intent(this, TanTanRadarActivity.class));
                break;
            case R.id.fragment_home_mine_Mycommunity_yes:
                //我的社群
                GroupManageActivity.enterGroupManageActivity(this, "");
                break;
            case R.id.fragment_home_mine_friend_yes:
                //好友
                startActivity(new Intent(this, FriendActivity.class));
                break;

            case R.id.scan:
                //扫一扫
                intent = new Intent(this, CaptureActivity.class);
                // The scanned text comes back through onActivityResult under TAKE_SCAN.
                startActivityForResult(intent, TAKE_SCAN);
                break;
            case R.id.fragment_home_mine_collection_yes:
                CollectionActivity.enterCollectionActivity(this);
                break;
            case R.id.fragment_home_mine_focus_yes:
                //关注管理
                startActivity(new Intent(this, FocusManageActivity.class));
                break;
            case R.id.fragment_home_mine_interest_yes:
                //兴趣爱好
                startActivity(new Intent(this, LabelActivity.class).putExtra("type", 2));
                break;
            case R.id.fragment_home_mine_specialty_yes:
                //我的特长
                startActivity(new Intent(this, LabelActivity.class).putExtra("type", 1));
                break;
            case R.id.setll:
                //设置
                Intent set = new Intent(this, SettingsActivity.class);
                startActivity(set);
                break;
            case R.id.fragment_home_mine_registered:
                //会员注册
                Intent registered = new Intent(this, UserRegisteredActivity.class);
                startActivity(registered);
                break;
            case R.id.fragment_home_mine_login:
                //会员登录
                Intent login = new Intent(this, UserLoginActivity.class);
                startActivity(login);
                break;
            default:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data Intent are checked before reading the result.
        if (requestCode == TAKE_SCAN && data != null) {//扫描二维码
            String scanResult = data.getStringExtra("qr_scan_result");
            if (!TextUtils.isEmpty(scanResult)) {
                // "eyedgroup" is 9 characters, so substring(9) keeps the rest as the group id:
                // "eyedgroup123" gives "123".
                if (scanResult.startsWith("eyedgroup")) {
                    String gpId = scanResult.substring(9, scanResult.length());
                    ScanAddActivity.enterScanAddActivity(this, gpId);
                } else if (scanResult.startsWith("eyeduser")) {
                    // "eyeduser" has 8 characters; the id ends at the ",tel" a personal card adds.
                    String othersId = scanResult.substring(8, scanResult.length()).split(",")[0];
                    // "eyeduser42,tel…" yields "42"; without a comma, split returns the whole
                    // remainder as the id.
                    ScanFriendActivity.enterScanFriendActivity(this, othersId);
                } else {
                    // Text with neither prefix is passed on unchanged for generic display.
                    QuickMarkActivity.enterQuickMarkActivity(this, scanResult);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the home-key watcher and event delivery so neither calls back into a destroyed
        // activity.
        mHomeWatcher.stopWatch();
        EventBusUtils.unregister(this);
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before the reference is dropped.
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
        if (myErCodeDialog != null) {
            if (myErCodeDialog.isShowing()) {
                myErCodeDialog.dismiss();
            }
            myErCodeDialog = null;
        }
    }

    // 数量达到一万时显示为 "x.yW" 形式
    private String getDigitalResult(String count) {
        // Null or empty input is returned as given.
        if (!TextUtils.isEmpty(count)) {
            // The stored value comes from the server's optString, so anything that is not a plain
            // integer is returned exactly as stored.
            int value;
            try {
                value = Integer.parseInt(count);
            } catch (NumberFormatException e) {
                return count;
            }
            // Values of 10000 and up become whole ten-thousands plus one truncated decimal: 12345
            // gives start 1, extra 2345, end 2, so "1.2W"; 19999 gives "1.9W", with no rounding.
            if (value / 10000 > 0) {
                int start = value / 10000;
                int extra = value % 10000;
                // When the thousands digit of the remainder is zero, the decimal is dropped: 10500
                // gives extra 500, so "1W".
                if (extra / 1000 > 0) {
                    int end = extra / 1000;
                    count = start + "." + end + "W";
                } else {
                    count = start + "W";
                }
            }
        }
        // Values below 10000, including zero and negatives, come back in their original text.
        return count;
    }
}
