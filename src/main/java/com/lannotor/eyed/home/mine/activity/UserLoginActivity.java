/*
 * Drives a phone-and-password sign-in screen: it checks the two input fields, posts the
 * credentials to the login endpoint and, on a "0000" reply, stores the returned profile fields in
 * shared preferences, closes two databases, starts XmppService and closes itself. After a
 * successful login it loads the cached hot-topic items into the list field and then requests page
 * 1 with 10 items through resultCallBackListener, which getDataSuss built during creation. That
 * listener drops fresh items already cached, puts the rest at the front of the list, saves them,
 * and writes the newest title as a chat-list entry. getCacheData must run before that request,
 * because the callback reads and extends the list it fills. A resize listener records the soft
 * keyboard height once.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.common.utils.AESUtil;
import com.lannotor.eyed.common.utils.ActivityManagerUtils;
import com.lannotor.eyed.common.utils.AppMD5Util;
import com.lannotor.eyed.common.utils.Base64Utils;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.guide.activity.SplashActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.XmppDBConfig;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.find.db.NewsContentDb;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Clicks reach OnClickView rather than per-view listeners; the four clickable views register this
 * activity in initView, and the switch there tells them apart by view id.
 */
public class UserLoginActivity extends BaseActivity {
    private final String TAG = UserLoginActivity.class.getSimpleName();
    private EditText activity_login_phone_edit;
    private EditText activity_login_password_edit;
    private TextView mTextLogin;
    private TextView mTextForget;
    private TextView mTextRegister;
    private KeyBoardLayout keyLayout;
    /**
     * Trimmed field values captured on the login click; UserLogin and its success callback read
     * them later, so they always hold the input from the most recent valid click.
     */
    private String phone;
    private String password;
    private TextView al_errorTv;
    private ImageView al_isShow;
    /**
     * True while the password field shows plain text; it starts false to match the masked input
     * type set in initView and is flipped after every eye-icon click.
     */
    private boolean passwordShow=false;
    /**
     * Cached plus newly fetched hot-topic items; it stays null until getCacheData runs in the
     * login success path, and the hot-topic callback both reads and prepends to it, so that call
     * must come first.
     */
    List<NewsContentData> list;
    //第一次进login界面才有的弹窗
    private boolean isFirst=true;
    /**
     * getDataSuss only builds the callback object and sends nothing; it runs before initView, so
     * resultCallBackListener already exists before any login can succeed.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtils, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Keeps the keyboard hidden on entry and lets the window resize when it appears, so the
        // layout height shrinks and onResizeListener can measure the difference.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.white);
        getDataSuss();
        initView();
    }

    /**
     * Shows a notice whose text comes from the launching intent's "content" extra; the left button
     * opens ForgetPasswordActivity and the right one starts another UserLoginActivity.
     */
    private void alertDialog(Context mContext, String str){
        CancelFocusDialog mCancelFocusDialog = new CancelFocusDialog(mContext);
        mCancelFocusDialog.setTitle(getString(R.string.mine_userloginactivity_notify));
        mCancelFocusDialog.setContent(str);
        mCancelFocusDialog.setLeftTv(getString(R.string.mine_userloginactivity_changepassword));
        mCancelFocusDialog.setRightTv(getString(R.string.mine_userloginactivity_relogin));
        // Both flags are off, so back presses and outside touches do not dismiss it and the user
        // has to pick one of the two buttons.
        mCancelFocusDialog.setCancelable(false);
        mCancelFocusDialog.setCanceledOnTouchOutside(false);
        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext,ForgetPasswordActivity.class);
                mContext.startActivity(intent);
            }
        });
        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(mContext,UserLoginActivity.class));
            }
        });

        mCancelFocusDialog.show();

    }


    /**
     * Binds the views, routes the four clickable ones to OnClickView, and starts the password
     * field masked with the closed-eye icon, which matches passwordShow being false.
     */
    private void initView() {
        keyLayout = ((KeyBoardLayout) findViewById(R.id.keyboardlayout));
        activity_login_phone_edit = (EditText) findViewById(R.id.activity_login_phone_edit);
        activity_login_password_edit = (EditText) findViewById(R.id.activity_login_password_edit);
        mTextLogin = (TextView) findViewById(R.id.activity_login_btn_text);
        mTextForget = (TextView) findViewById(R.id.activity_login_forgot_password_text);
        mTextRegister = (TextView) findViewById(R.id.activity_login_registered_text);
        al_errorTv = (TextView) findViewById(R.id.al_errorTv);
        al_isShow = (ImageView) findViewById(R.id.al_isShow);

        mTextLogin.setOnClickListener(this);
        mTextForget.setOnClickListener(this);
        mTextRegister.setOnClickListener(this);
        al_isShow.setOnClickListener(this);

        al_isShow.setImageResource(R.drawable.mine_icon_closeeye);
        activity_login_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Attaches the listener that stores the keyboard height the first time the layout shrinks.
        keyLayout.setOnResizeListener(onResizeListener);
    }
    /**
     * Runs on every resume: the "content" dialog appears at most once, because isFirst is cleared
     * only after it is shown, while the last successful phone number is refilled each time with
     * the caret at its end.
     */
    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
        if(getIntent()!=null&&isFirst) {
            String alertstr = getIntent().getStringExtra("content");
            if(!TextUtils.isEmpty(alertstr)){
                alertDialog(this,alertstr);
                isFirst=false;
            }
        }
        // "last_phone" is written only by the login success callback; the empty default leaves the
        // field untouched for a first-time user.
        String lastPhone = (String) SharedPreferencesUtil.getInstance().get(this,"last_phone","");
        if(!TextUtils.isEmpty(lastPhone)){
            activity_login_phone_edit.setText(lastPhone);
            activity_login_phone_edit.setSelection(lastPhone.length());
        }
    }
    /**
     * Validation order is phone present, phone format through IdentifyUtil.isMobileNO, then
     * password present; each failure writes a message to al_errorTv and returns before any
     * request. Both fields are trimmed, so a password made only of spaces counts as empty.
     */
    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.activity_login_btn_text:
                phone = activity_login_phone_edit.getText().toString().trim();
                password = activity_login_password_edit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    al_errorTv.setText(R.string.mine_userloginactivity_fill_phonenumbner_please);
                    return;
                }
                if (!IdentifyUtil.isMobileNO(phone)) {
                    al_errorTv.setText(R.string.mine_userloginactivity_fill_correct_phonenumber);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    al_errorTv.setText(R.string.mine_userloginactivity_password_no_empty);
                    return;
                }
                // UserLogin reads the phone and password fields assigned just above, so it must be
                // called only after they pass validation.
                UserLogin();
                break;
            case R.id.activity_login_forgot_password_text:
                startActivity(new Intent(UserLoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.activity_login_registered_text:
                startActivity(new Intent(UserLoginActivity.this, UserRegisteredActivity.class));
                break;
            case R.id.al_isShow:
                // Each click swaps both the icon and the input type between masked and visible;
                // the caret is then placed after the last character so typing continues at the
                // end.
                if(passwordShow){
                    al_isShow.setImageResource(R.drawable.mine_icon_closeeye);
                    activity_login_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    al_isShow.setImageResource(R.drawable.mine_icon_eyes);
                    activity_login_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                activity_login_password_edit.setSelection(activity_login_password_edit.getText().length());
                passwordShow=!passwordShow;
                break;
        }
        // The validation returns above skip this call; every other click path, including a
        // successful login attempt, reaches it.
        super.OnClickView(v);
    }

    /**
     *
     * @param list 源字符串
     * @return 生成用逗号隔开list
     */

    private static List<String> getImageList(String list) {
        // Returns null rather than an empty list for empty input, and callers check for null.
        // Example: "a.jpg， b.jpg" loses its space, gets the full-width comma replaced, and splits
        // into ["a.jpg", "b.jpg"].
        if(TextUtils.isEmpty(list)){
            return null;
        }
        list = list.replace(" ", "");
        list = list.replace("，", ",");
        // Arrays.asList gives a fixed-size list backed by the split array: set works, which is all
        // the callers use, but add or remove would throw.
        return Arrays.asList(list.split(","));
    }
    /**
     * Creates resultCallBackListener only; the request that uses it is sent from the login success
     * path. onError and onFinished are empty, so a failed request leaves the list and the database
     * unchanged.
     */
    private void getDataSuss() {

        //这个接口是解析与缓存数据用的
        resultCallBackListener = new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.i("PushService", "根据频道返回的咨询内容数据："+result);
                if(result!=null){
                    try {
                        List<NewsContentData> list = new ArrayList<NewsContentData>();
                        JSONObject object = new JSONObject(result);
                        // Only code "0000" with a non-empty result array is parsed; any other code
                        // or a missing array changes nothing, and a missing "code" key makes
                        // getString throw into the catch.
                        if("0000".equals(object.getString("code"))){
                            JSONArray mArray = object.optJSONArray("result");
                            if(mArray!=null&&mArray.length()>0){
                                for(int i=0;i<mArray.length();i++){
                                    JSONObject mObject = mArray.getJSONObject(i);
                                    // Each item copies the server fields through optString, which
                                    // gives an empty string for a missing key, and is tagged with
                                    // the hot-topic tab type.
                                    NewsContentData mConte = new NewsContentData();
                                    mConte.setContent(mObject.optString("content"));
                                    mConte.setContentId(mObject.optString("contentId"));
                                    mConte.setPublishDate(mObject.optString("publishDate"));
                                    mConte.setContentType(mObject.optString("contentType"));
                                    mConte.setNickName(mObject.optString("nickName"));
                                    mConte.setHeadImage(mObject.optString("headImage"));
                                    mConte.setPhoto(mObject.optString("photo"));
                                    mConte.setThumbnails(mObject.optString("thumbnails"));
                                    mConte.setTitle(mObject.optString("title"));
                                    mConte.setSourceFlag(mObject.optString("sourceFlag"));
                                    mConte.setTraceId(mObject.optString("traceId"));
                                    mConte.setViewCount(mObject.optString("viewCount"));
                                    mConte.setContentPath(mObject.optString("contentPath"));
                                    mConte.setUniqueContendId(mObject.optString("uniqueContendId"));
                                    mConte.setUserId(mObject.optString("userId"));
                                    mConte.setGpId(mObject.optString("gpId"));
                                    mConte.setGpName(mObject.optString("gpName"));
                                    mConte.setShowType(mObject.optString("showType"));
                                    mConte.setThumbnailsNum(mObject.optString("thumbnailsNum"));
                                    mConte.setTimeLength(mObject.optString("timeLength"));
                                    mConte.setTabType("热点");
                                    String contentType = mObject.optString("contentType");
                                    String thumbnails = mObject.optString("thumbnails");
                                    if(!TextUtils.isEmpty(thumbnails)){
                                        List<String> lists = getImageList(thumbnails);
                                        // Content types 1 and 2 take the else branch, where
                                        // thumbnails are plain images; type 3 stores no image list
                                        // at all; every other type treats each thumbnail entry as
                                        // a video path and derives a cover image from it.
                                        if(!("1".equals(contentType)||"2".equals(contentType))){
                                            //存多个：3:普通咨询多图  4:圈子图文 5:用户视频 6:人工抓取视频  7:广告 8:问答  9:APP类
                                            if(!"3".equals(contentType)){
                                                if(lists!=null&&lists.size()>0){
                                                    //注意取到值要通过这个转码得到要给几个图片
                                                    for(int j=0;j<lists.size();j++){
                                                        String contentPath = lists.get(j);
                                                        // Entries without a dot stay unchanged in the list.
                                                        // For a user path, "v/abc.mp4" has its extension
                                                        // ".mp4" replaced with "/00001.png", giving
                                                        // "v/abc/00001.png" before the host prefix; crawler
                                                        // items use "/00002.png". The branch depends on the
                                                        // item's contentPath starting with "crawler", not on
                                                        // the thumbnail entry itself.
                                                        if (contentPath.contains(".")) {
                                                            if(!mConte.getContentPath().startsWith("crawler")){
                                                                //用户
                                                                String substring1 = contentPath.substring(contentPath.lastIndexOf("."));
                                                                String mStr = contentPath.replace(substring1, "/00001.png");
                                                                // Only the first entry becomes the video cover and
                                                                // the thumbnail URL; the rest are only rewritten in
                                                                // the list.
                                                                if(j==0){
                                                                    mConte.setVideoImage("http://img.example/"+mStr);
                                                                    mConte.setThumbUrl("http://img.example/"+mStr);
                                                                }
                                                                lists.set(j, "http://img.example/"+mStr);
                                                            }else{
                                                                //机抓
                                                                String substring1 = contentPath.substring(contentPath.lastIndexOf("."));
                                                                String mStr = contentPath.replace(substring1, "/00002.png");
                                                                if(j==0){
                                                                    mConte.setVideoImage("http://img.example/"+mStr);
                                                                    mConte.setThumbUrl("http://img.example/"+mStr);
                                                                }
                                                                lists.set(j, "http://img.example/"+mStr);
                                                            }
                                                        }
                                                    }
                                                    //视频
                                                    mConte.setVideoImageList(lists);
                                                    // The rewritten list is stored both as a list and in
                                                    // the flattened form produced by
                                                    // NewsContentData.listToString.
                                                    mConte.setVideoStrings(NewsContentData.listToString(lists));
                                                }
                                            }
                                        }else{
                                            //加缩略图地址前缀
                                            if(lists!=null&&lists.size()>0){
                                                // Prefixes every image path with the image host in
                                                // place; the first prefixed entry becomes the
                                                // thumbnail.
                                                for(int j=0;j<lists.size();j++){
                                                    lists.set(j, "http://img.example/"+lists.get(j));
                                                }
                                                mConte.setThumbUrl(lists.get(0));
                                            }
                                            mConte.setImageList(lists);
                                            mConte.setImageStrings(NewsContentData.listToString(lists));
                                        }
                                    }
                                    // Records an impression for every parsed item, including ones
                                    // removed a few lines later as duplicates of cached items.
                                    UserBehaviorUtils.recordViewShow(mConte.getContentId(),mConte.getTraceId(),1);
                                    list.add(mConte);
                                }
                                //重复的去掉
                                if(UserLoginActivity.this.list!=null&&UserLoginActivity.this.list.size()>0){
                                    //缓存数据
                                    for (int i = 0; i < UserLoginActivity.this.list.size(); i++) {
                                        // For each cached item, the inner loop removes at most one
                                        // fresh item with the same uniqueContendId and then
                                        // breaks. Example: cache ids {A, B} and fresh ids {B, C}
                                        // leave fresh as {C}.
                                        NewsContentData object2 = UserLoginActivity.this.list.get(i);
                                        //刚从网络中得到的数据
                                        for (int j = 0; j < list.size(); j++) {
                                            NewsContentData object3 = list.get(j);
                                            if(object2.getUniqueContendId().equals(object3.getUniqueContendId())){
                                                list.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Fresh items go in at index 0 so the newest come first: cache [A,
                                // B] plus fresh [C] becomes [C, A, B]. Only the deduplicated fresh
                                // items are written to the database under the hot-tab string.
                                UserLoginActivity.this.list.addAll(0, list);
                                //顺序问题：新到来的数据得放在前面
                                //缓存
                                NewsContentDb.getInstance().addSaveContentList(list, getString(R.string.mine_userloginactivity_hot));
                                // When every fresh item was a duplicate, no chat entry is written
                                // and no broadcast is sent.
                                if(list.size()>0){
                                    saveMessage(list.get(0).getTitle());
                                }
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        };
    }

    /**
     * Writes a fixed "HotPoint" chat entry with the newest title, unread count 0 and the current
     * time, then broadcasts "chatPeopleSendMsg"; the broadcast goes out right after the save call,
     * without waiting for its empty callback.
     */
    private void saveMessage(String latestMsg){
        ChatPeopleDB mChatPeopleDB = ChatPeopleDB.getInstance();

        ChatPeople mChatPeople=new ChatPeople();
        mChatPeople.setChatName(getString(R.string.mine_userloginactivity_look));
        mChatPeople.setTigaseID("HotPoint");
        mChatPeople.setChatType("HotPoint");
        mChatPeople.setUserID("HotPoint");
        mChatPeople.setLatestMsg(latestMsg);
        mChatPeople.setUnreadCount(0);
        mChatPeople.setHideUnreadCount(1);
        mChatPeople.setMsgTime(System.currentTimeMillis());
        mChatPeopleDB.saveOrUpdateSingleInstance(mChatPeople, new OnDBResultListener() {

            @Override
            public void onDbResult(Object value) {
            }
        });
        sendBroadcast(new Intent("chatPeopleSendMsg"));
    }
    /**
     * Replaces list with a new one loaded from NewsContentDb by the hot-tab string, so list is
     * non-null even when the query returns null or nothing.
     */
    private void getCacheData(){
        list = new ArrayList<NewsContentData>();
        List<NewsContentData> listPat = NewsContentDb.getInstance().queryAllByType(getString(R.string.mine_userloginactivity_hot));
        if(listPat!=null&&listPat.size()>0){
            list.addAll(listPat);
        }
    }
    /**
     * Assigned in getDataSuss during creation and passed to the hot-topic request after a
     * successful login.
     */
    OnHttpResultListener<String> resultCallBackListener;
    /**
     * Expects phone and password already checked by OnClickView. Without connectivity it shows a
     * toast and sends nothing; otherwise the loading dialog opens here and onFinished closes it
     * after the request ends.
     */
    private void UserLogin() {
        if (!NetUtils.isNetConnected(UserLoginActivity.this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            return;
        }
        DialogUtil.loadDialog(this);
        RequestParams params = new RequestParams("http://api.example/v3/account/login");
        params.addParameter("phoneNumber", phone);
        params.addParameter("type", 0);
        try {
            // The password is Base64-encoded and then MD5-hashed in lower case; if either step
            // throws, the exception is printed, "pwText" is left out, and the request is still
            // sent.
            params.addParameter("pwText", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(password)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A second form of the password goes through AESUtil.encrypt, and the device id comes from
        // MyApplication's getAliDeviceId.
        params.addParameter("AESPassword", AESUtil.encrypt("YOUR_AES_KEY_16B", password));
        params.addParameter("imei", MyApplication.getInstance().getAliDeviceId());
        LogUtil.i(TAG, "登录入参--->phoneNumber="+phone);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String requestData) {
                LogUtil.i(TAG, "登录返回数据为--->" + requestData);
                if (requestData != null) {
                    try {
                        JSONObject object = new JSONObject(requestData);
                        // Success is code "0000"; "0110" shows a local account message and any
                        // other code shows the server's "msg". The getString calls below throw on
                        // a missing key, which skips the rest of this path and leaves the
                        // preferences already written in place.
                        if(object.getString("code").equals("0000")){

                            al_errorTv.setText("");
                            ToastUtil.showShort(UserLoginActivity.this, "登录成功！");
                            JSONObject result = object.getJSONObject("result");
                            // userId, token, nickName, logo, background, attentionNum, thumpNum,
                            // visitorNum, gender and city are read with getString, so each must be
                            // present; smallId uses optString and becomes an empty string when
                            // missing.
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, Constants.USER_ID, result.getString("userId"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "token", result.getString("token"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, Constants.USER_NAME, result.getString("nickName"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, Constants.USER_PHOTO, result.getString("logo"));
                            //保存用户背景图
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, Constants.USER_BACKGROUND, result.getString("background"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "user_fensi", result.getString("attentionNum"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "user_thumb", result.getString("thumpNum"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "user_visitor", result.getString("visitorNum"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "login_phone", phone);
                            // "last_phone" is what onResumeMethod reads to prefill the phone field
                            // on later visits.
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "last_phone", phone);

                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "login_password", password);
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "user_sex", result.getString("gender"));
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "user_location", result.getString("city"));

                            String userId = result.optString("smallId");
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "stop_car_userid", userId);
                            LogUtil.e("smallId：", (String) SharedPreferencesUtil.getInstance().get(UserLoginActivity.this, "stop_car_userid", ""));
                            SharedPreferencesUtil.getInstance().put(null, "smallId", userId);
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "wash_car_userid", "");
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, "harcar", 0);
                            // The key is the user id from MyApplication followed by
                            // "_xmpp_firstlogin", reset to 0 on each login.
                            SharedPreferencesUtil.getInstance().put(UserLoginActivity.this, MyApplication.getInstance().getUserID()+"_xmpp_firstlogin", 0);
                            //登陆前先清理以下数据
                            XmppDBConfig.colseDB();
                            DBConfig.colseDB();

                            //阿里推送账号绑定
                            MyApplication.getInstance().bindAliPushAccount(result.getString("userId"));
                            // XmppDBConfig and DBConfig are closed and the push account is bound
                            // before this service starts; the broadcast that follows uses the same
                            // action as saveMessage.
                            startService(new Intent(UserLoginActivity.this, XmppService.class));
                            Intent mIntent = new Intent("chatPeopleSendMsg");
                            sendBroadcast(mIntent);
                            //系统一登录就去获取热点数据
                            getCacheData();
                            // getCacheData just above must come first, because the callback
                            // deduplicates against list and prepends to it; the arguments request
                            // page 1 with 10 items.
                            HttpFindUtils.httpGetSearchfindNewsByChannel("热点", 1, 10, resultCallBackListener);

                            //重新获取配置文件
                            SplashActivity.httpGetData();
                            //登录成功刷新我的页
                            EventBus.getDefault().postSticky(new UpdateEvent(5));
                            //关闭注册页面
                            ActivityManagerUtils.getInstance().finishActivity(UserRegisteredActivity.class, UserLoginActivity.this);
                            //友盟profile统计
                            MobclickAgent.onProfileSignIn(phone);
                            // finish runs last, after the sticky UpdateEvent(5) is posted and the
                            // registration screen is closed; being sticky, the event also reaches
                            // subscribers that register later.
                            finish();
                        }else{
                            if(object.getString("code").equals("0110")){
                                al_errorTv.setText(R.string.mine_userloginactivity_hint_acount);
                            }else{
                                al_errorTv.setText(object.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFinished() {
                // Runs after success or error alike, so the loading dialog from UserLogin is
                // always dismissed here.
                DialogUtil.dissmissLoadDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and request failures only log and show a toast; al_errorTv keeps
                // whatever text it had.
                LogUtil.i(TAG, "登录错误返回--->"+ex.toString());
                ToastUtil.showShort(UserLoginActivity.this, "请求失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }
    /**
     * Closes the loading dialog in case a request is still pending, and unregisters from EventBus
     * only if this activity is registered.
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        DialogUtil.closeLoadDialog();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Measures the keyboard height as the drop in layout height, e.g. oldh 1800 to h 1100 gives
     * 700, and stores it under "SoftInputHeight" only while the stored value is still 0, so the
     * first measurement is kept. A height increase, as when the keyboard closes, is ignored.
     */
    KeyBoardLayout.OnResizeListener onResizeListener = new KeyBoardLayout.OnResizeListener() {
        @Override
        public void onResize(int w, int h, int oldw, int oldh) {
            if(h < oldh){//软键盘弹出
                int stored = (int) SharedPreferencesUtil.getInstance().get(getApplicationContext(), "SoftInputHeight", 0);
                if(stored!=0){
                    return;
                }
                int height = oldh - h;
                LogUtil.i(UserLoginActivity.class.getSimpleName(), "键盘高度：height="+height);
                SharedPreferencesUtil.getInstance().put(getApplicationContext(), "SoftInputHeight", height);
                LogUtil.v("InPutMethod","输入法高度：height="+height);
            }
        }
    };


}
