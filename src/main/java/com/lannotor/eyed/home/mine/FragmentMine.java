/*
 * Shows the profile tab, which switches between a logged-in layout and a guest layout depending on
 * whether a user id is stored, and sends taps on its entries to other screens. Name, photo, sex,
 * location and the three counts are read from SharedPreferencesUtil. getUserinfo fetches the fan,
 * like and visitor counts through HttpMineUtils and stores them. updateUserFTV then draws them,
 * shortened by getDigitalResult. Update events reaching onEventMainThread redraw the whole state,
 * the avatar or the nickname. A home-key flag makes onResume fetch the counts again, and scan
 * results come back through onActivityResult and are routed by their text prefix.
 */
package com.lannotor.eyed.home.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lannotor.eyed.home.mine.activity.ThumbActivity;
import com.lannotor.eyed.home.mine.activity.TimeFlowActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.mine.activity.VisitorActivity;
import com.lannotor.eyed.home.mine.utils.HomeWatcher;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.OnHomePressedListener;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanRadarActivity;
import com.lannotor.eyed.version3.view.mine.activity.CollectionActivity;
import com.lannotor.eyed.version3.view.mine.activity.ContentManageActivity;
import com.lannotor.eyed.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */

public class FragmentMine extends Fragment implements View.OnClickListener {


    /**
     * Request code for the scanner started from the scan entry; onActivityResult acts only on
     * results that carry this code.
     */
    private static final int TAKE_SCAN = 5;
    private final String TAG = FragmentMine.class.getSimpleName();
    private ImageView mErCode;//二维码
    private TextView fragment_home_mine_Mycommunity_yes;//我的群组
    private TextView fragment_home_mine_wallet_yes;//钱包
    private RelativeLayout rootLayout;//根布局
    private TextView fragment_home_mine_registered;//未登录状态下 去注册控件
    private TextView fragment_home_mine_focus_yes;//关注控件
    private TextView fragment_home_mine_interest_yes;//兴趣标签控件
    private TextView fragment_home_mine_specialty_yes;//专长标签控件
    private TextView fragment_home_mine_set_text;//设置
    private TextView fragment_home_mine_name_yes;//名字控件
    private TextView fragment_home_mine_friend_yes;//亲友
    private TextView fragment_home_mine_collection_yes;//收藏
    private TextView radar;//探探 雷达功能控件
    private TextView mTimes;//我的 时光流控件
    private TextView mContent;
    private TextView mLogin;
    private TextView mFensi;
    private TextView mThumb;
    private TextView mVisitor;
    private HomeWatcher mHomeWatcher;
    private TextView mScan;
    private ImageView mNotification;
    private LinearLayout mTopLayout;
    private LinearLayout mLoginInLayout;
    private LinearLayout mRegisterLayout;
    private ImageView scanImg,fragment_home_mine_headImg;//头像 扫描二维码等
    private ShareDialog mShareDialog;//分享对话框
    private TextView mShareTv;//分享
    /**
     * Cached from preferences by updateUI. onClick reads it to choose between profile editing and
     * login, and passes it to the fans and time-flow screens, so it only changes when updateUI
     * runs again.
     */
    private String userId;//userId用户id
    private View mShareView;
    private MyErCodeDialog myErCodeDialog;
    /**
     * Set by the home-key callback and cleared in onResume right after the counts are fetched
     * again, so leaving through the home key and coming back triggers exactly one refresh.
     */
    private boolean mNeedUpdateFTV = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_mine_no, null);
        // initView registers for events, wires every click, draws the stored login state and
        // starts the count fetch; initListener then starts the home-key watch that onDestroyView
        // stops.
        initView(view);
        initListener();
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view 视图根节点
     */
    private void initView(View view) {
        // Paired with EventBusUtils.unregister in onDestroy.
        EventBusUtils.register(this);

        fragment_home_mine_registered = (TextView) view.findViewById(R.id.fragment_home_mine_registered);
        mLogin = (TextView) view.findViewById(R.id.fragment_home_mine_login);
        radar = (TextView) view.findViewById(R.id.radar);
        radar.setOnClickListener(this);
        fragment_home_mine_name_yes = (TextView) view.findViewById(R.id.fragment_home_mine_name_yes);
        fragment_home_mine_Mycommunity_yes = (TextView) view.findViewById(R.id.fragment_home_mine_Mycommunity_yes);
        fragment_home_mine_friend_yes = (TextView) view.findViewById(R.id.fragment_home_mine_friend_yes);
        fragment_home_mine_wallet_yes = (TextView) view.findViewById(R.id.fragment_home_mine_wallet_yes);
        fragment_home_mine_collection_yes = (TextView) view.findViewById(R.id.fragment_home_mine_collection_yes);
        fragment_home_mine_focus_yes = (TextView) view.findViewById(R.id.fragment_home_mine_focus_yes);
        fragment_home_mine_interest_yes = (TextView) view.findViewById(R.id.fragment_home_mine_interest_yes);
        fragment_home_mine_specialty_yes = (TextView) view.findViewById(R.id.fragment_home_mine_specialty_yes);

        fragment_home_mine_set_text = (TextView) view.findViewById(R.id.fragment_home_mine_set_text);
        fragment_home_mine_headImg = (ImageView) view.findViewById(R.id.fragment_home_mine_headImg);
        mTopLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        mErCode = (ImageView) view.findViewById(R.id.mErCode);
        mContent = (TextView) view.findViewById(R.id.content);
        mLoginInLayout = (LinearLayout) view.findViewById(R.id.login_success_layout);
        mShareView = view.findViewById(R.id.fragment_home_mine_share_view);
        mShareTv = (TextView) view.findViewById(R.id.fragment_home_mine_share);
        mRegisterLayout = (LinearLayout) view.findViewById(R.id.register_layout);
        mNotification = (ImageView) view.findViewById(R.id.notification);
        mFensi = (TextView) view.findViewById(R.id.fensi);
        mThumb = (TextView) view.findViewById(R.id.thumb);
        mVisitor = (TextView) view.findViewById(R.id.visitor);
        mScan = (TextView) view.findViewById(R.id.scan);
        mTimes = (TextView) view.findViewById(R.id.times);
        mScan.setOnClickListener(this);
        mTimes.setOnClickListener(this);
        mNotification.setOnClickListener(this);
        mFensi.setOnClickListener(this);
        mThumb.setOnClickListener(this);
        mVisitor.setOnClickListener(this);
        fragment_home_mine_set_text.setOnClickListener(this);
        fragment_home_mine_registered.setOnClickListener(this);
        fragment_home_mine_headImg.setOnClickListener(this);
        fragment_home_mine_Mycommunity_yes.setOnClickListener(this);
        fragment_home_mine_wallet_yes.setOnClickListener(this);
        fragment_home_mine_focus_yes.setOnClickListener(this);
        fragment_home_mine_interest_yes.setOnClickListener(this);
        fragment_home_mine_specialty_yes.setOnClickListener(this);
        fragment_home_mine_friend_yes.setOnClickListener(this);
        fragment_home_mine_collection_yes.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mErCode.setOnClickListener(this);
        // The stored state is drawn first, so cached values appear at once; getUserinfo then
        // requests fresh counts, and its callback redraws them.
        updateUI();

        getUserinfo();
    }

    private void initListener(){
        // Only the short home press matters here; the long-press callback does nothing.
        mHomeWatcher = new HomeWatcher(getActivity());
        mHomeWatcher
                .setOnHomePressedListener(new OnHomePressedListener() {

                    @Override
                    public void onHomePressed() {
                        // Only marks that a refresh is needed; the fetch itself waits until
                        // onResume.
                        mNeedUpdateFTV = true;
                    }

                    @Override
                    public void onHomeLongPressed() {

                    }
                });
        mHomeWatcher.startWatch();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Ordinary returns to this tab do not fetch again; only the home-key path sets the flag
        // checked here.
        if (mNeedUpdateFTV) {
            getUserinfo();
            mNeedUpdateFTV = false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the watch started in initListener; a new watcher is created with the next view.
        mHomeWatcher.stopWatch();
    }

    /**
     * Everything branches on whether the stored user id is empty. A non-empty id shows the
     * profile, counts and avatar from preferences, while an empty one hides them, shows the
     * register and share placeholders, and resets the name and head image.
     */
    private void updateUI() {
        userId = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_ID, "");
        if (!TextUtils.isEmpty(userId)) {
            mErCode.setVisibility(View.VISIBLE);
            String name = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_NAME, "");
            mLoginInLayout.setVisibility(View.VISIBLE);
            // Logged-in users see neither share element; the guest branch shows the share view but
            // still keeps the share text hidden.
            mShareView.setVisibility(View.GONE);
            mShareTv.setVisibility(View.GONE);
            fragment_home_mine_set_text.setVisibility(View.VISIBLE);
            mTopLayout.setVisibility(View.VISIBLE);
            mNotification.setVisibility(View.VISIBLE);
            fragment_home_mine_name_yes.setText(name);
            fragment_home_mine_name_yes.setTextColor(ContextCompat.getColor(getActivity(), R.color.content_main_color));
            mRegisterLayout.setVisibility(View.GONE);
            mErCode.setVisibility(View.VISIBLE);
            // Counts and avatar are drawn only for a logged-in user; the guest branch does not
            // touch the count texts.
            updateUserFTV();
            updateUserLogo();
        }else {
            mErCode.setVisibility(View.GONE);
            mLoginInLayout.setVisibility(View.GONE);
            mShareView.setVisibility(View.VISIBLE);
            mShareTv.setVisibility(View.GONE);
            fragment_home_mine_set_text.setVisibility(View.GONE);

            mTopLayout.setVisibility(View.GONE);
            mNotification.setVisibility(View.GONE);
            // The guest prompt uses the detail color, while a real name uses the main content
            // color.
            fragment_home_mine_name_yes.setText("登录后,可以显示更多个人资料在这里");
            fragment_home_mine_name_yes.setTextColor(ContextCompat.getColor(getActivity(), R.color.content_detail_color));
            mRegisterLayout.setVisibility(View.VISIBLE);
            mErCode.setVisibility(View.GONE);
            fragment_home_mine_headImg.setImageResource(R.drawable.eyed_head_mnool);
        }
    }
    private void getUserinfo(){

        // Counts are stored only when the response is non-empty JSON whose code is "0000"; any
        // other reply leaves the stored values and the screen as they were.
        HttpMineUtils.httpMineinfo(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG,"粉丝数、点赞数、访客--->"+s);

                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A missing code key throws JSONException, which is caught below like any
                        // parse failure.
                        String code = jsonObject.getString("code");
                        if (code.equals("0000")){
                            JSONObject object = jsonObject.getJSONObject("result");
                            // optString yields an empty string when a count is missing;
                            // getDigitalResult passes that through, so the label is then shown
                            // without a number.
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(),"user_fensi",object.optString("fansCount"));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(),"user_thumb",object.optString("thumbCount"));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(),"user_visitor",object.optString("visitCount"));
                            // Code 5 is one that onEventMainThread answers with updateUI. Posting
                            // it sticky keeps the event on the bus for subscribers that register
                            // later.
                            EventBus.getDefault().postSticky(new UpdateEvent(5));

                            // Also redraws the counts directly, without waiting for the event.
                            updateUserFTV();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only logged, and the stored counts stay on screen.
                LogUtil.i(TAG,"粉丝数、点赞数、访客返回错误--->"+throwable.toString());


            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Each count is read from preferences, shortened by getDigitalResult and placed above its
     * label. Only the number gets the dark color, because each span ends at the count's length, so
     * the label after the newline keeps the view's own color.
     */
    private void updateUserFTV() {
        String fansCount = (String) SharedPreferencesUtil.getInstance().get(getActivity(), "user_fensi", "");
        fansCount=getDigitalResult(fansCount);
        String thumbCount = (String) SharedPreferencesUtil.getInstance().get(getActivity(), "user_thumb", "");
        thumbCount=getDigitalResult(thumbCount);
        String visitorCount = (String) SharedPreferencesUtil.getInstance().get(getActivity(), "user_visitor", "");
        visitorCount=getDigitalResult(visitorCount);
        SpannableString fansCountSpannableString=new SpannableString(fansCount+"\n粉丝");
        fansCountSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")), 0, fansCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFensi.setText(fansCountSpannableString);
        SpannableString thumbCountSpannableString=new SpannableString(thumbCount+"\n被赞");
        thumbCountSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")), 0, thumbCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mThumb.setText(thumbCountSpannableString);
        SpannableString visitorCountSpannableString=new SpannableString(visitorCount+"\n访客");
        visitorCountSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")), 0, visitorCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVisitor.setText(visitorCountSpannableString);
    }

    private void updateUserLogo() {
        // Returns before loading when the host activity is finishing or destroyed, so Glide is not
        // started for an activity that is going away.
        if (getActivity().isFinishing()) {
            return;
        }
        if (getActivity().isDestroyed()) {
            return;
        }
        String userLogo = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_PHOTO, "");
        // The stored photo value is appended to a fixed image host; both the placeholder and the
        // error image fall back to the default head drawable.
        GlideApp.with(getActivity())
                .asBitmap()
                .load("http://images.example/" + userLogo)
                .placeholder(R.drawable.eyed_head_mnool)
                .error(R.drawable.eyed_head_mnool).dontAnimate()
                .into(fragment_home_mine_headImg);
    }

    /**
     * 数字超过一万时转为 "x.yW" 形式
     */
    private String getDigitalResult(String oString){
        // Empty input skips conversion and comes back as it is.
        if (!TextUtils.isEmpty(oString)) {
            // Non-numeric text is returned as stored.
            int digital;
            try {
                // A number beyond int range also throws here, so it is returned as stored too.
                digital=Integer.parseInt(oString);
            } catch (NumberFormatException e) {
                return oString;
            }
            // Only values of 10000 or more are shortened, and the tenths digit is cut off rather
            // than rounded. 12345 gives w=1, d=2345, q=2 and "1.2W"; 19999 gives "1.9W"; 10500 has
            // d/1000 of 0 and gives "1W". Values below 10000 keep their text, and so do negatives,
            // because their quotient is not above zero.
            if (digital/10000>0){
                int w=digital/10000;
                int d=digital%10000;
                if (d/1000>0){
                    int q=d/1000;
                    oString=w+"."+q+"W";
                }else {
                    oString=w+"W";
                }
            }
        }
        return oString;
    }


    /**
     * Codes 5 and LOGOUT both run updateUI again to redraw from preferences. Code 7 reloads only
     * the avatar, and the nickname code writes the event's data straight into the name view; other
     * codes are ignored.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getCode()) {
            case 5:
                updateUI();
                break;
            case 7:
                updateUserLogo();
                break;
            case EventBusUtils.EventCode.LOGOUT:
                updateUI();
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME:
                fragment_home_mine_name_yes.setText(updateEvent.getData());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //内容管理
            case R.id.content:

                Intent intentContent = new Intent(getActivity(), ContentManageActivity.class);
                startActivity(intentContent);

                break;
            // The dialog is built from the stored photo, name, location and sex, but it is shown
            // only when a user id is stored. Its code text is the eyeduser prefix plus the id,
            // which onActivityResult parses back into a friend id.
            case R.id.mErCode:
                myErCodeDialog = new MyErCodeDialog(getActivity());
                //在这里获取了头像
                String userLogo = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_PHOTO, "");
                // Uses the same image host as updateUserLogo.
                myErCodeDialog.setPhoto("http://images.example/"+userLogo);
                //获取用户昵称
                String mUserName = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_NAME, "");
                myErCodeDialog.setNameTxt(mUserName);
                //获取城市地理
                String location = (String) SharedPreferencesUtil.getInstance().get(getActivity(), "user_location", "");
                // An empty location is replaced by the literal 无.
                myErCodeDialog.setAddressTxt(TextUtils.isEmpty(location)?"无":location);
                //获取性别
                String sex = (String) SharedPreferencesUtil.getInstance().get(getActivity(), "user_sex", "");
                myErCodeDialog.setSex(sex);
                //获取用户ID
                String szId = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_ID, "");
                // Without an id, the dialog is still created and filled but never shown.
                if (!TextUtils.isEmpty(szId)) {
                    myErCodeDialog.setErCode("eyeduser"+szId);
                    myErCodeDialog.show();
                }

                break;
            //被赞
            case R.id.thumb:
                ThumbActivity.enterThumbActivity(getActivity(),0);
                break;
            //通知 通知消息
            case R.id.notification:
                Intent intentNotification = new Intent(getActivity(),NotificationActivity.class);
                startActivity(intentNotification);
                break;
            case R.id.fragment_home_mine_headImg:
                // Uses the userId cached by the last updateUI: logged-in users go to profile
                // editing, and others go to login.
                if (!TextUtils.isEmpty(userId)){
                    EditInformationActivity.enterEditInformationActivity(getActivity());
                }else {
                    Intent intentLogin = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intentLogin);
                }

                break;
            case R.id.fensi:
                // Passes the cached userId, which is empty for a guest.
                FansActivity.enterFenSiActivity(getActivity(),userId);
                break;
            case R.id.visitor:
                Intent intentVisitor = new Intent(getActivity(), VisitorActivity.class);
                startActivity(intentVisitor);
                break;
            case R.id.times:
                TimeFlowActivity.enterTimeFlowActivity(getActivity(),userId);
                break;
            // 恋爱钱包
            case R.id.fragment_home_mine_wallet_yes:
                LoveWalletActivity.start(getActivity());
                break;
            // 探探
            case R.id.radar:
                startActivity(new Intent(getActivity(), TanTanRadarActivity.class));
                break;
            // 我的群组
            case  R.id.fragment_home_mine_Mycommunity_yes:
                GroupManageActivity.enterGroupManageActivity(getActivity(),"");
                break;
            // 通讯录
            case R.id.fragment_home_mine_friend_yes:
                startActivity(new Intent(getActivity(),FriendActivity.class));
                break;
            // 扫描二维码
            case R.id.scan:
                Intent intentScan = new Intent(getActivity(), CaptureActivity.class);
                // Started for a result, so the scanned text comes back to onActivityResult under
                // TAKE_SCAN.
                startActivityForResult(intentScan, TAKE_SCAN);
                break;
            case R.id.fragment_home_mine_collection_yes:// 收藏
                CollectionActivity.enterCollectionActivity(getContext());
                break;
            case R.id.fragment_home_mine_focus_yes://关注
                startActivity(new Intent(getActivity(), FocusManageActivity.class));
                break;
            case R.id.fragment_home_mine_interest_yes://兴趣
                // Both label entries open LabelActivity and differ only in the type extra, 2 here
                // and 1 for the specialty entry.
                startActivity(new Intent(getActivity(), LabelActivity.class).putExtra("type",2));
                break;
            case R.id.fragment_home_mine_specialty_yes://专长
                startActivity(new Intent(getActivity(), LabelActivity.class).putExtra("type",1));
                break;
            // 未登录状态下注册 控件监听点击事件
            case R.id.fragment_home_mine_registered:
                Intent intentRegistered = new Intent(getActivity(), UserRegisteredActivity.class);
                startActivity(intentRegistered);
                break;
            case R.id.fragment_home_mine_login:
                Intent intentLogin = new Intent(getActivity(), UserLoginActivity.class);
                startActivity(intentLogin);
                break;
            // 设置
            case R.id.fragment_home_mine_set_text:

                Intent intentSet = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intentSet);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another request code, a result without data, and an empty scanned string
        // are all ignored.
        if (requestCode == TAKE_SCAN && data != null) {
            // The scanner returns its text under the qr_scan_result extra.
            String result = data.getStringExtra("qr_scan_result");
            if (!TextUtils.isEmpty(result)) {
                // Prefixes are tested in this order. eyedgroup is 9 characters and eyeduser is 8,
                // so each substring keeps only what follows its prefix; for example, eyedgroup42
                // yields group id 42. Text with neither prefix goes to QuickMarkActivity
                // unchanged.
                if (result.startsWith("eyedgroup")) {
                    String groupId = result.substring(9, result.length());
                    ScanAddActivity.enterScanAddActivity(getActivity(),groupId);
                }else if (result.startsWith("eyeduser")) {
                    // The id ends at the ",tel" that a personal card (MyQRCodeActivity) adds.
                    String friendId = result.substring(8, result.length()).split(",")[0];
                    // For eyeduser123,tel the id is 123. A bare eyeduser yields an empty id,
                    // because splitting an empty string returns one empty element.
                    ScanFriendActivity.enterScanFriendActivity(getActivity(),friendId);
                } else {
                    QuickMarkActivity.enterQuickMarkActivity(getActivity(), result);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event registration made in initView.
        EventBusUtils.unregister(this);
        // Each dialog that is still showing is dismissed before its reference is dropped, so no
        // dialog window stays open over the destroyed fragment.
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
        if (myErCodeDialog !=null)
        {
            if (myErCodeDialog.isShowing())
            {
                myErCodeDialog.dismiss();
            }
            myErCodeDialog = null;
        }
    }



}
