/*
 * Lets a user choose a password, either to reset a forgotten one (type 1) or to finish registering
 * with a phone number and SMS code passed in by the previous screen. The finish button checks the
 * two entries locally, then posts to the account service. A successful reset tears down the chat
 * session and local databases and logs the user out. A successful registration immediately logs in
 * with the same phone and password, stores the returned profile, restarts chat and fetches the
 * latest "热点" news items into the cache and conversation list. The password, type and phone fields
 * set in onCreate and OnClickView are shared by every request method.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.guide.activity.SplashActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.XmppDBConfig;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.find.db.NewsContentDb;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SetPasswordActivity extends BaseActivity {
    /**
     * Log tag used by every request and response log line in this activity.
     */
    private final static String TAG = "SetPasswordActivity";
    private MainCommonToolBar mToolBar;
    private EditText asp_password, asp_cPassword;
    private ImageView asp_password_isShow, asp_cPassword_isShow;
    private TextView asp_errorTv, asp_finish, asp_login, asp_terms,mRecommend;
    private RelativeLayout asp_loginll;
    private LinearLayout asp_termsll;
    private CheckBox asp_cb;

    /**
     * False means the first field is masked, which matches the closed-eye icon set in initView;
     * OnClickView flips it after each toggle.
     */
    private boolean passwordShow = false;
    /**
     * Same masked/visible flag as passwordShow, but for the confirmation field.
     */
    private boolean cPasswordShow = false;
    /**
     * Trimmed field contents captured when finish is pressed; httpFinish and UserLogin read them
     * later, so they must be set before any request starts.
     */
    private String password,
            cPassword;

    /**
     * Read from the "type" extra with a default of 1, so an intent without that extra opens in
     * reset mode.
     */
    private int type;
    private String user_Phone;//手机号码
    private String user_Code;//短信验证码
    /**
     * Empty means no referrer was entered; it is only sent with registration when non-empty.
     */
    private String mRecommendPhone = "";//推荐人手机号码

    /**
     * 其他页跳设置密码页
     *
     * @param context
     * @param mPhone  用户填写的手机号码
     * @param mName   用户输入的验证码
     * @param mType   1：修改密码  其他：注册密码
     */
    public static void enterSetPasswordActivity(Context context, String mPhone, String mName, int mType) {
        // The verification code travels under the "user_Code" key even though the parameter is
        // called mName; initView reads it back from that key.
        Intent in = new Intent(context, SetPasswordActivity.class);
        in.putExtra("user_Phone", mPhone);
        in.putExtra("user_Code", mName);
        in.putExtra("type", mType);
        context.startActivity(in);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // getDataSuss only builds the news callback and sends nothing. It runs here so that
        // resultCallBackListener exists before UserLogin can pass it to the news request.
        setContentView(R.layout.activity_set_password);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        getDataSuss();
        initView();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.asp_toolBar);
        asp_password = (EditText) findViewById(R.id.asp_password);
        asp_cPassword = (EditText) findViewById(R.id.asp_cPassword);
        asp_password_isShow = (ImageView) findViewById(R.id.asp_password_isShow);
        asp_cPassword_isShow = (ImageView) findViewById(R.id.asp_cPassword_isShow);
        asp_errorTv = (TextView) findViewById(R.id.asp_errorTv);
        asp_finish = (TextView) findViewById(R.id.asp_finish);
        asp_login = (TextView) findViewById(R.id.asp_login);
        asp_terms = (TextView) findViewById(R.id.asp_terms);
        asp_loginll = (RelativeLayout) findViewById(R.id.asp_loginll);
        asp_termsll = (LinearLayout) findViewById(R.id.asp_termsll);
        asp_cb = (CheckBox) findViewById(R.id.asp_cb);
        mRecommend = (TextView) findViewById(R.id.text_recommend);
        // The terms checkbox starts checked, so registration passes the terms check unless the
        // user clears it.
        asp_cb.setChecked(true);
        asp_password_isShow.setOnClickListener(this);
        asp_cPassword_isShow.setOnClickListener(this);
        asp_finish.setOnClickListener(this);
        asp_login.setOnClickListener(this);
        asp_terms.setOnClickListener(this);
        mRecommend.setOnClickListener(this);

        user_Phone = getIntent().getStringExtra("user_Phone");
        user_Code = getIntent().getStringExtra("user_Code");
        // Any value other than 1 selects registration mode, which also reveals the login link row
        // and the terms row that stay hidden for a reset.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            //修改密码
            mToolBar.setTitle("找回密码");
            asp_password.setHint("设置新密码(6-20字符)");
            asp_cPassword.setHint("请再次确认新密码");
            asp_finish.setText("确定");
        } else {
            //注册密码
            mToolBar.setTitle("注册");
            asp_password.setHint("请设置登录密码(6-20字符)");
            asp_cPassword.setHint("请再次确认登录密码");
            asp_finish.setText("完成注册");
            asp_loginll.setVisibility(View.VISIBLE);
            asp_termsll.setVisibility(View.VISIBLE);
        }
        asp_password_isShow.setImageResource(R.drawable.mine_icon_closeeye); //显示默认闭眼
        asp_cPassword_isShow.setImageResource(R.drawable.mine_icon_closeeye); //显示默认闭眼
        // Both fields start masked, matching passwordShow and cPasswordShow being false.
        asp_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置密码
        asp_cPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置密码
    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.asp_password_isShow:
                // When the text is visible, it is masked again; otherwise the visible-password
                // variation is added.
                if (passwordShow) {
                    asp_password_isShow.setImageResource(R.drawable.mine_icon_closeeye);
                    asp_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    asp_password_isShow.setImageResource(R.drawable.mine_icon_eyes);
                    asp_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type moves the cursor to the start, so it is put back after
                // the last character.
                asp_password.setSelection(asp_password.getText().length());
                passwordShow = !passwordShow;  //显示或者隐藏密码后，passwordShow的值取反用于显示隐藏密码图片
                break;
            case R.id.asp_cPassword_isShow:
                if (cPasswordShow) {
                    asp_cPassword_isShow.setImageResource(R.drawable.mine_icon_closeeye);
                    asp_cPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    asp_cPassword_isShow.setImageResource(R.drawable.mine_icon_eyes);
                    asp_cPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                asp_cPassword.setSelection(asp_cPassword.getText().length());
                // Same toggle as the first field: the state flips only after the icon and input
                // type are updated.
                cPasswordShow = !cPasswordShow;
                break;
            case R.id.asp_finish:
                // The length is taken after trimming, so "  abcdef " counts as 6 and passes, while
                // "abc12" (5) is rejected.
                int len = asp_password.getText().toString().trim().length();
                password = asp_password.getText().toString().trim();
                cPassword = asp_cPassword.getText().toString().trim();
                // Checks run in a fixed order: empty, then fewer than 6 characters, then mismatch.
                // Only the first failure is shown, and the request is never sent on any failure.
                // No upper length bound is enforced here.
                if (TextUtils.isEmpty(password)) {
                    asp_errorTv.setText("密码不能为空");
                    return;
                } else if (len < 6) {
                    asp_errorTv.setText("密码不能少于6位");
                    return;
                } else if (!password.equals(cPassword)) {
                    asp_errorTv.setText("两次输入的密码不一致，请重新输入");
                    return;
                }
                // The terms checkbox only matters for registration; a reset ignores it.
                if (type != 1 && !asp_cb.isChecked()) {
                    asp_errorTv.setText("请先阅读并同意用户条款");
                    return;
                }
                // Without a network connection, a toast is shown and no loading dialog is opened.
                if (!NetUtils.isNetConnected(this)) {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                    return;
                }
                //完成 ， 设置密码
                httpFinish();
                break;
            case R.id.asp_login:
                //登录
                startActivity(new Intent(this, UserLoginActivity.class));
                break;
            case R.id.asp_terms:
                //用户条款
                ProtocolActivity.start(this, "service_agreenment");
                break;
            case R.id.text_recommend:
                //跳转填写推荐人手机号码页
                RecommendPhoneActivity.start(this, mRecommendPhone);
                break;
        }
    }

    //设置密码和重置密码请求接口
    private void httpFinish() {
        // The loading dialog opened here is dismissed inside each callback path below, and for
        // registration also in UserLogin's onFinished.
        DialogUtil.loadDialog(this);
        if (type == 1) {
            //重置密码请求
            RequestParams parmas = new RequestParams("https://api.appserver.example/v3/account/getBackPassword");
            // Parameter "type" is always 0 for this reset request.
            parmas.addParameter("type", 0);
            parmas.addParameter("phoneNumber", user_Phone);
            parmas.addParameter("verificationCode", user_Code);
            try {
                // The password is Base64-encoded and then MD5-hashed in lower case. If either step
                // throws, the exception is only printed and the request is still sent without that
                // parameter. Both values hash equal strings, since validation already required the
                // two entries to match.
                parmas.addParameter("prePassword", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(password)));
                parmas.addParameter("nowPassword", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(cPassword)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // An AES-encrypted copy of each password is sent alongside the hashes.
            parmas.addParameter("preSamllPassword", AESUtil.encrypt("YOUR_AES_KEY_16B", password));
            parmas.addParameter("nowSamllPassword", AESUtil.encrypt("YOUR_AES_KEY_16B", cPassword));
            LogUtil.i(TAG, "设置密码入参--->" + parmas.getUri());
            x.http().post(parmas, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "设置密码返回--->" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success is signalled only by the exact code "0000"; any other code
                            // shows the server's "msg" text under the fields.
                            if (jsonObject.getString("code").equals("0000")) {
                                DialogUtil.dissmissLoadDialog();
                                asp_errorTv.setText("");
                                // Always true in this branch, because this callback only belongs
                                // to the type 1 request.
                                if (type == 1) {
                                    ToastUtil.showLong(SetPasswordActivity.this, "密码修改成功,请重新登录！");
                                }
                                // After a reset, the chat connection is logged out, its service
                                // stopped, both local databases closed and a logout broadcast
                                // sent, so the user must sign in again with the new password.
                                XmppConnectionUtils.getInstence(SetPasswordActivity.this).logOut();
                                stopService(new Intent(SetPasswordActivity.this, XmppService.class));
                                XmppDBConfig.colseDB();
                                DBConfig.colseDB();
                                Intent intent = new Intent("intent.message.logout");
                                SetPasswordActivity.this.sendBroadcast(intent);
                                // ExitLogin reads the stored user ID and token while building its
                                // request, before exit() blanks the stored user ID. Calling exit()
                                // first would send an empty user ID.
                                if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                                    ExitLogin();
                                }
                                exit();
                            } else {
                                asp_errorTv.setText(jsonObject.getString("msg"));
                                DialogUtil.dissmissLoadDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(SetPasswordActivity.this, "请求失败！");
                        DialogUtil.dissmissLoadDialog();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.i(TAG, "设置密码错误--->" + ex.toString());
                    DialogUtil.dissmissLoadDialog();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            //注册密码请求
            RequestParams params = new RequestParams("https://api.appserver.example/v3/account/register");
            params.addParameter("phoneNumber", user_Phone);
            params.addParameter("verificationCode", user_Code);
            try {
                // Registration sends the same Base64-then-MD5 hash, here as "pwText", plus the AES
                // copy as "smallPwText" and the device id as "imei".
                params.addParameter("pwText", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(password)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            params.addParameter("smallPwText", AESUtil.encrypt("YOUR_AES_KEY_16B", password));
            params.addParameter("imei", MyApplication.getInstance().getAliDeviceId());
            if (!TextUtils.isEmpty(mRecommendPhone)) {
                params.addParameter("recommendPhone", mRecommendPhone);//推荐人手机号码
            }
            LogUtil.i(TAG, "设置密码入参--->" + params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "设置密码返回--->" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0000")) {
                                DialogUtil.dissmissLoadDialog();
                                asp_errorTv.setText("");
                                // Registration does not return a session, so a login request is
                                // sent at once with the same phone and password.
                                UserLogin();
                            } else {
                                asp_errorTv.setText(jsonObject.getString("msg"));
                                DialogUtil.dissmissLoadDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(SetPasswordActivity.this, "请求失败！");
                        DialogUtil.dissmissLoadDialog();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.i(TAG, "设置密码错误--->" + ex.toString());
                    DialogUtil.dissmissLoadDialog();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Turns a comma-separated thumbnail string into a list, or returns null for null or empty
     * input. Spaces are removed and full-width commas become ASCII commas, e.g. "a.jpg， b.jpg"
     * becomes ["a.jpg", "b.jpg"]. The list comes from Arrays.asList, so it is fixed-size: callers
     * may set elements, as getDataSuss does, but adding or removing throws
     * UnsupportedOperationException.
     */
    private static List<String> getImageList(String thumbnails) {
        if (TextUtils.isEmpty(thumbnails)) {
            return null;
        }
        thumbnails = thumbnails.replace(" ", "");
        thumbnails = thumbnails.replace("，", ",");
        String[] splitObj = thumbnails.split(",");
        return Arrays.asList(splitObj);
    }

    /**
     * In-memory "热点" items. getCacheData fills it from the database before the news request, and
     * the news callback prepends new items to it.
     */
    List<NewsContentData> list;

    private void getDataSuss() {
        // The callback only parses and stores the news; the request itself is sent from UserLogin
        // after a successful login.
        resultCallBackListener = new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("PushService", "根据频道返回的咨询内容数据：" + result);
                if (result != null) {
                    try {
                        List<NewsContentData> mList = new ArrayList<>();
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            JSONArray array = json.optJSONArray("result");
                            // Nothing is stored when the code is not "0000" or the result array is
                            // missing or empty.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    NewsContentData b = new NewsContentData();
                                    b.setContent(item.optString("content"));
                                    b.setContentId(item.optString("contentId"));
                                    b.setPublishDate(item.optString("publishDate"));
                                    b.setContentType(item.optString("contentType"));
                                    b.setNickName(item.optString("nickName"));
                                    b.setHeadImage(item.optString("headImage"));
                                    b.setPhoto(item.optString("photo"));
                                    b.setThumbnails(item.optString("thumbnails"));
                                    b.setTitle(item.optString("title"));
                                    b.setSourceFlag(item.optString("sourceFlag"));
                                    b.setTraceId(item.optString("traceId"));
                                    b.setViewCount(item.optString("viewCount"));
                                    b.setContentPath(item.optString("contentPath"));
                                    b.setUniqueContendId(item.optString("uniqueContendId"));
                                    b.setUserId(item.optString("userId"));
                                    b.setGpId(item.optString("gpId"));
                                    b.setGpName(item.optString("gpName"));
                                    b.setShowType(item.optString("showType"));
                                    b.setThumbnailsNum(item.optString("thumbnailsNum"));
                                    b.setTimeLength(item.optString("timeLength"));
                                    // Every parsed item is tagged with the "热点" tab, the same key
                                    // used to save it and to read the cache back.
                                    b.setTabType("热点");
                                    String contentType = item.optString("contentType");
                                    String thumbnailsStr = item.optString("thumbnails");
                                    if (!TextUtils.isEmpty(thumbnailsStr)) {
                                        List<String> thumbnails = getImageList(thumbnailsStr);
                                        // Content types "1" and "2" are image posts: each
                                        // thumbnail path gets the image host prefix, and the first
                                        // becomes the cover.
                                        if ("1".equals(contentType) || "2".equals(contentType)) {
                                            if (thumbnails != null && thumbnails.size() > 0) {
                                                for (int j = 0; j < thumbnails.size(); j++) {
                                                    thumbnails.set(j, "http://images.appserver.example/" + thumbnails.get(j));
                                                }
                                                b.setThumbUrl(thumbnails.get(0));
                                            }
                                            b.setImageList(thumbnails);
                                            b.setImageStrings(NewsContentData.listToString(thumbnails));
                                        } else if ("3".equals(contentType)) {
                                            //类型3不处理缩略图
                                        } else {
                                            // Any other type is treated as video. Each path with a
                                            // dot has its extension swapped for a frame image,
                                            // e.g. "v/abc.mp4" becomes "v/abc/00001.png", or
                                            // "v/abc/00002.png" when contentPath starts with
                                            // "crawler". Paths without a dot are left unchanged.
                                            if (thumbnails != null && thumbnails.size() > 0) {
                                                for (int j = 0; j < thumbnails.size(); j++) {
                                                    String video = thumbnails.get(j);
                                                    if (video.contains(".")) {
                                                        // getContentPath holds
                                                        // item.optString("contentPath"), which returns an
                                                        // empty string rather than null when the key is
                                                        // absent.
                                                        if (!b.getContentPath().startsWith("crawler")) {
                                                            String thumbend = video.substring(video.lastIndexOf("."));
                                                            String thumbStr = video.replace(thumbend, "/00001.png");
                                                            // Only the first converted frame becomes the video
                                                            // cover and the thumbnail URL.
                                                            if (j == 0) {
                                                                b.setVideoImage("http://images.appserver.example/" + thumbStr);
                                                                b.setThumbUrl("http://images.appserver.example/" + thumbStr);
                                                            }
                                                            thumbnails.set(j, "http://images.appserver.example/" + thumbStr);
                                                        } else {
                                                            String thumbend = video.substring(video.lastIndexOf("."));
                                                            String thumbStr = video.replace(thumbend, "/00002.png");
                                                            if (j == 0) {
                                                                b.setVideoImage("http://images.appserver.example/" + thumbStr);
                                                                b.setThumbUrl("http://images.appserver.example/" + thumbStr);
                                                            }
                                                            thumbnails.set(j, "http://images.appserver.example/" + thumbStr);
                                                        }
                                                    }
                                                }
                                                b.setVideoImageList(thumbnails);
                                                b.setVideoStrings(NewsContentData.listToString(thumbnails));
                                            }
                                        }
                                    }
                                    // Every parsed item is recorded as shown, including items
                                    // removed below as duplicates.
                                    UserBehaviorUtils.recordViewShow(b.getContentId(), b.getTraceId(), 1);
                                    mList.add(b);
                                }
                                // Removes from the new batch any item whose uniqueContendId
                                // already exists in the cache. For each cached item, at most one
                                // match is dropped, so only unseen items are prepended and saved.
                                if (list != null && list.size() > 0) {
                                    for (int n = 0; n < list.size(); n++) {
                                        NewsContentData bean = list.get(n);
                                        for (int p = 0; p < mList.size(); p++) {
                                            NewsContentData newBean = mList.get(p);
                                            if (bean.getUniqueContendId().equals(newBean.getUniqueContendId())) {
                                                mList.remove(p);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // New items go in front of the cached ones, so the newest appear
                                // first.
                                list.addAll(0, mList);
                                NewsContentDb.getInstance().addSaveContentList(mList, "热点");//添加热点缓存数据
                                if (mList != null && mList.size() > 0) {
                                    // The newest title becomes the latest message of the hot-spot
                                    // conversation entry, but only when at least one new item
                                    // survived the duplicate removal.
                                    saveMessage(mList.get(0).getTitle());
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
                LogUtil.e("获取看点", "失败");
                ex.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        };
    }

    private void saveMessage(String message) {
        // Writes a fixed conversation row with id "HotPoint" and name "看点". Each call saves or
        // updates that same row, so repeated calls replace its latest message and time instead of
        // adding rows.
        ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = new ChatPeople();
        chatPeople.setChatName("看点");
        chatPeople.setTigaseID("HotPoint");
        chatPeople.setChatType("HotPoint");
        chatPeople.setUserID("HotPoint");
        chatPeople.setLatestMsg(message);
        int unreadCount = 0;
        chatPeople.setUnreadCount(unreadCount);
        // The unread count is 0 and flagged hidden, so the entry shows no badge.
        chatPeople.setHideUnreadCount(1);
        chatPeople.setMsgTime(System.currentTimeMillis());
        chatPeopleDB.saveOrUpdateSingleInstance(chatPeople, new OnDBResultListener() {
            @Override
            public void onDbResult(Object result) {
            }
        });
        // The broadcast is sent straight away and does not wait for the database callback, which
        // ignores its result.
        sendBroadcast(new Intent("chatPeopleSendMsg"));
    }

    private void getCacheData() {//获取热点缓存数据
        // Always replaces list with a fresh list, so items from earlier fetches are dropped and
        // only database rows remain.
        list = new ArrayList<>();
        List<NewsContentData> dataLi = NewsContentDb.getInstance().queryAllByType("热点");
        if (dataLi != null && dataLi.size() > 0) {
            list.addAll(dataLi);//添加本地看点缓存数据
        }
    }

    OnHttpResultListener<String> resultCallBackListener;

    private void UserLogin() {
        RequestParams params = new RequestParams("https://api.appserver.example/v3/account/login");
        // Phone and hash are sent as body parameters; the AES copy and device id are added as
        // general parameters.
        params.addBodyParameter("phoneNumber", user_Phone);
        try {
            params.addBodyParameter("pwText", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(password)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addParameter("AESPassword", AESUtil.encrypt("YOUR_AES_KEY_16B", password));
        params.addParameter("imei", MyApplication.getInstance().getAliDeviceId());
        LogUtil.i(TAG, "登录入参--->" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "登录返回数据为--->" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONObject obj = jsonObject.getJSONObject("result");
                            // Stores the session and profile returned by the server; other screens
                            // read these keys to treat the user as logged in.
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, Constants.USER_ID, obj.getString("userId"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "token", obj.getString("token"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, Constants.USER_NAME, obj.getString("nickName"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, Constants.USER_PHOTO, obj.getString("logo"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, Constants.USER_BACKGROUND, obj.getString("background"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "user_fensi", obj.getString("attentionNum"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "user_thumb", obj.getString("thumpNum"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "user_visitor", obj.getString("visitorNum"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "login_phone", user_Phone);
                            // The plain password is stored under "login_password"; exit() blanks
                            // it again on logout.
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "login_password", password);
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "user_sex", obj.getString("gender"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "user_location", obj.getString("city"));
                            // The key is built from MyApplication's user ID at this moment,
                            // followed by "_xmpp_firstlogin".
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, MyApplication.getInstance().getUserID() + "_xmpp_firstlogin", 0);
                            // Only registration reaches UserLogin in this activity, so the
                            // registration toast is the one shown here.
                            if (type == 1) {
                                ToastUtil.showShort(SetPasswordActivity.this, "重设密码成功，请牢记！");
                            } else {
                                ToastUtil.showShort(SetPasswordActivity.this, "注册成功！");
                            }

                            // Both databases are closed before the chat service starts, so they
                            // can reopen for the newly stored user.
                            XmppDBConfig.colseDB();
                            DBConfig.colseDB();
                            startService(new Intent(SetPasswordActivity.this, XmppService.class));
                            // getCacheData must run before the fetch, because the news callback
                            // prepends to list and compares against it.
                            getCacheData();
                            //获取最新看点数据
                            HttpFindUtils.httpGetSearchfindNewsByChannel("热点", 1, 10, resultCallBackListener);
                            SplashActivity.httpGetData();
                            // A sticky event with code 5 is posted, so subscribers that register
                            // later still receive it.
                            EventBus.getDefault().postSticky(new UpdateEvent(5));
                            finish();
                            // Closes the login, registration and forgot-password screens as well,
                            // so back navigation does not return to the sign-up flow.
                            ActivityManagerUtils.getInstance().finishActivity(UserLoginActivity.class,
                                    UserRegisteredActivity.class, ForgetPasswordActivity.class);
                        } else {
                            ToastUtil.showShort(SetPasswordActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i(TAG, "登录错误返回--->" + ex.toString());
                ToastUtil.showShort(SetPasswordActivity.this, "请求失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here after success, a server error or a network failure,
                // since each path ends in onFinished.
                DialogUtil.dissmissLoadDialog();
            }
        });
    }

    private void exit() {
        // Clears the stored credentials and user ID, resets the chat first-login flag, announces
        // the logout to subscribers and closes this screen.
        SharedPreferencesUtil.getInstance().put(this, "login_phone", "");
        SharedPreferencesUtil.getInstance().put(this, "login_password", "");
        SharedPreferencesUtil.getInstance().put(this, Constants.USER_ID, "");
        // The flag key is built from whatever user ID MyApplication reports at this point.
        SharedPreferencesUtil.getInstance().put(this, MyApplication.getInstance().getUserID() + "_xmpp_firstlogin", 0);
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.LOGOUT));
        finish();
    }

    /**
     * Tells the server the session has ended, using the user ID and token stored in preferences;
     * missing values fall back to "".
     */
    private void ExitLogin() {
        RequestParams params = new RequestParams("https://api.appserver.example/v3/account/logout");
        params.addBodyParameter("userId", String.valueOf(SharedPreferencesUtil.getInstance().get(this, Constants.USER_ID, "")));
        params.addBodyParameter("token", String.valueOf(SharedPreferencesUtil.getInstance().get(this, "token", "")));
        params.addBodyParameter("imei", MyApplication.getInstance().getAliDeviceId());
        LogUtil.i(TAG, "退出登录入参--->" + params.getUri());
        // Sent as GET even though the values are added as body parameters.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "退出登录返回数据为：" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On success, the server's new device id and token overwrite the stored
                        // ones, so later requests use them.
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONObject obj = jsonObject.getJSONObject("result");
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "device_id", obj.getString("deviceId"));
                            SharedPreferencesUtil.getInstance().put(SetPasswordActivity.this, "token", obj.getString("token"));
                        } else {
                            ToastUtil.showShort(SetPasswordActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, because exit() has already closed the screen by then.
                LogUtil.i(TAG, "退出登录错误--->" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK updates the referrer; a cancelled result keeps the
        // previous value.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The value shown later in registration is taken from the "phone" extra of the
            // returned intent.
            mRecommendPhone = data.getStringExtra("phone");//推荐手机号码
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Closes the loading dialog so it does not outlive the activity when a request is still
        // running.
        DialogUtil.closeLoadDialog();
    }

}
