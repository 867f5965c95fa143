/*
 * Lets the signed-in user change their avatar, cover image, nickname, gender, birthday and
 * personal signature, starting from values passed in through the launching intent. Each text-style
 * edit records its kind in the eventName field and then calls modifyPersonalInfo. That method
 * posts only the matching field to the profile-update endpoint. On a success reply it updates the
 * screen and broadcasts an UpdateEvent over EventBus. Avatar and cover changes take a separate
 * path: a popup offers camera or album, runtime permissions are checked, the picker result returns
 * through onActivityResult, and setPicToView fetches temporary OSS credentials and uploads the
 * compressed file. The shared loading dialog is shown before each request and is closed in the
 * request's onFinished callback.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.UploadPicUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.entity.UpdateImgAddParms;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 资料修改
 */
public class PersonalDataModifyActivity extends BaseActivity {

    private final static String TAG = "PersonalDataModifyActivity";

    //修改事件生命
    private int eventName;
    /**
     * These codes are the values eventName takes, and eventName is the only thing that tells
     * modifyPersonalInfo, setPicToView and the picker callbacks which field is being edited. It
     * must be set before the request or picker result that reads it. The image codes are also
     * turned into booleans for UploadPicUtils.
     */
    private static final int CHANGE_BG = 4;   //背景
    private static final int CHANGE_HEADIMG = 5;   //头像
    private static final int MODIFY_NICKNAME = 6;     //昵称
    private static final int MODIFY_SIGNATURE = 7;    //签名
    private static final int MODIFY_SEX = 8;      //性别
    private static final int MODIFY_BIRTHDAY = 9;      //生日

    //权限
    private static final int PHOTO_CARMERA = 1;  //拍摄
    /**
     * Both codes serve twice: as permission request codes and as activity request codes passed to
     * UploadPicUtils. That is why onRequestPermissionsResult and onActivityResult can each switch
     * on the same pair.
     */
    private static final int PHOTO_PICK = 2;  //相册

    /**
     * Read from SharedPreferences in initData, defaulting to an empty string. It is sent with
     * every profile update and with the OSS credential request.
     */
    private String userId;
    private String headImgPath;
    private String coverPath;
    private String nickName;
    private String sex;
    private String signature;
    private String birthday;

    //头像背景
    private ImageView apdm_headImg;
    private ImageView apdm_cover;
    //昵称
    private TextView apdm_nichName;
    //性别
    private TextView apdm_sex;
    //生日
    private TextView apdm_birthday;
    //个人签名
    private EditText mSignareEditTv;
    //个性签名数量
    private TextView mNum;
    //TitleBar
    private CommonToolBar mToolBar;

    //加载
    private WaitingDataDialog loadDialog;

    //弹框
    private CommonPopupWindow commonPopupWindow;
    private EditNameDialog editNameDialog;
    private EditIntroduceDialog editIntroduceDialog;

    private LinearLayout apdm_headImgll;
    private LinearLayout apdm_coverll;
    private LinearLayout apdm_nichNamell;
    private LinearLayout apdm_sexll;
    private LinearLayout apdm_birthdayll;

    //初始化时间
    private TimePickerView pvTime;
    /**
     * Holds the date last picked in the time picker. modifyPersonalInfo formats it as yyyy-MM-dd
     * both for the request and, on success, for the birthday label.
     */
    private Date birthdayDate;

    /**
     * Rebuilt from fresh STS credentials on every image upload in setPicToView, so it only ever
     * reflects the last upload's credentials.
     */
    private OssService ossService;

    /**
     * Replaced on each picker result with the library's list. Only the first entry is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Keeps the counter under the signature box showing how many of the 100 allowed characters
     * remain. The length filter set in initView keeps the count from going below zero.
     */
    private TextWatcher watcher = new TextWatcher() {
        private int cou = 0;
        int selectionEnd = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is worked out from the whole current text on every change, not from
            // start/before/count, so pasting or deleting a block stays correct.
            mNum.setText(String.valueOf(100 - s.length()));
            // Ten or fewer remaining characters switch to the accent colour. For example, 90 typed
            // characters leave 10 and turn it APP_color, while 89 leave 11 and keep pop_bg.
            if (100 - s.length() < 11) {
                mNum.setTextColor(ContextCompat.getColor(PersonalDataModifyActivity.this, R.color.APP_color));
            } else {
                mNum.setTextColor(ContextCompat.getColor(PersonalDataModifyActivity.this, R.color.pop_bg));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Views must exist before initData runs, because initData writes the intent values straight
     * into them.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_personaldata_modify);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        initView();

        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("资料修改");
        mToolBar.setRightTvTitle("完成");
        mToolBar.setRightTvVisible(true);
        // The toolbar's right-hand button is the only trigger for saving the signature. A blank or
        // whitespace-only text is rejected locally and never sent.
        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim applies only to this emptiness check. modifyPersonalInfo sends the
                // untrimmed text.
                if (mSignareEditTv != null && TextUtils.isEmpty(mSignareEditTv.getText().toString().trim())) {
                    ToastUtil.showShort(PersonalDataModifyActivity.this, "个性签名不能为空");
                } else {
                    eventName = MODIFY_SIGNATURE;
                    loadingDialog();
                    modifyPersonalInfo();
                }
            }

        });

        // The row containers receive the clicks, and the inner views only display values. The rows
        // are routed to OnClickView through the BaseActivity click listener.
        apdm_headImgll = (LinearLayout) findViewById(R.id.apdm_headImgll);
        apdm_coverll = (LinearLayout) findViewById(R.id.apdm_coverll);
        apdm_nichNamell = (LinearLayout) findViewById(R.id.apdm_nichNamell);
        apdm_sexll = (LinearLayout) findViewById(R.id.apdm_sexll);
        apdm_birthdayll = (LinearLayout) findViewById(R.id.apdm_birthdayll);

        apdm_headImg = (ImageView) findViewById(R.id.apdm_headImg);
        apdm_cover = (ImageView) findViewById(R.id.apdm_cover);
        apdm_nichName = (TextView) findViewById(R.id.apdm_nichName);
        apdm_sex = (TextView) findViewById(R.id.apdm_sex);
        apdm_birthday = (TextView) findViewById(R.id.apdm_birthday);

        mSignareEditTv = (EditText) findViewById(R.id.edit_signature);
        //限制输入的字符数量
        mSignareEditTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // The watcher reads mNum, which is looked up on the next line. The first callback fires on
        // a later text change, in initData, after mNum is already assigned.
        mSignareEditTv.addTextChangedListener(watcher);
        mNum = (TextView) findViewById(R.id.edit_num);

        // Each row click lands in OnClickView, which dispatches on the view id.
        apdm_headImgll.setOnClickListener(this);
        apdm_coverll.setOnClickListener(this);
        apdm_nichNamell.setOnClickListener(this);
        apdm_sexll.setOnClickListener(this);
        apdm_birthdayll.setOnClickListener(this);
    }

    /**
     * 过滤特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // The character class covers slash, colon, percent, dollar, ampersand, asterisk, caret, at
        // sign, hash, question mark, angle brackets, pipe, double quote, newline and tab. Any of
        // these are removed, so "a/b:c?" becomes "abc".
        String regEx = "[/\\:%$&*^@#*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Intent extras may each be null when the caller leaves them out. The null checks below
        // only skip filling the matching view.
        userId = (String) SharedPreferencesUtil.getInstance().get(this, Constants.USER_ID, "");
        headImgPath = getIntent().getStringExtra("headImgPath");
        coverPath = getIntent().getStringExtra("coverPath");
        nickName = getIntent().getStringExtra("nickName");
        sex = getIntent().getStringExtra("sex");
        birthday = getIntent().getStringExtra("birthday");
        signature = getIntent().getStringExtra("signature");

        // Stored image paths are relative. They are appended to the image host before loading, and
        // the default head drawable covers loading and failure.
        GlideApp.with(PersonalDataModifyActivity.this).asBitmap().load("http://imagep.photoshare.example/" + headImgPath).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).dontAnimate().into(apdm_headImg);
        // The cover goes through a SimpleTarget, so the bitmap is set by hand once it is ready
        // instead of being bound to the view directly.
        GlideApp.with(PersonalDataModifyActivity.this).asBitmap().load("http://imagep.photoshare.example/" + coverPath).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).dontAnimate().into
                (new SimpleTarget<Bitmap>() {
                     @Override
                     public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                         apdm_cover.setImageBitmap(bitmap);
                     }
                 }
                );
        //一堆判空
        if (nickName != null) {
            apdm_nichName.setText(nickName);
        }
        // Both null and empty gender fall back to the 保密 label, which is the same text the gender
        // popup's third option sends.
        if (TextUtils.isEmpty(sex)) {
            apdm_sex.setText("保密");
        } else {
            apdm_sex.setText(sex);
        }
        if (birthday != null) {
            apdm_birthday.setText(birthday);
        }
        if (signature != null) {
            mSignareEditTv.setText(signature);
        }
    }

    /**
     * 加载数据 Dialog
     */
    private void loadingDialog() {
        // One dialog instance is reused for every request and is dismissed in each request's
        // onFinished.
        if (loadDialog == null) {
            loadDialog = new WaitingDataDialog(PersonalDataModifyActivity.this);
        }
        loadDialog.show();
    }

    /**
     * 初始化监听事件
     */
    @Override
    public void OnClickView(View v) {
        // The base class handler runs first, then the switch on the clicked row's id.
        super.OnClickView(v);
        switch (v.getId()) {
            case R.id.apdm_nichNamell:
                //昵称
                eventName = MODIFY_NICKNAME;
                // Created once with a 30-character limit and reused. Its content is refilled from
                // the current label on every opening.
                if (editNameDialog == null) {
                    editNameDialog = new EditNameDialog(this, "编辑昵称", 30);
                }
                // The dialog is pre-filled from the label rather than from the nickName extra, so
                // it reflects any earlier successful change.
                editNameDialog.setEditDefault(apdm_nichName.getText().toString());
                editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The nickname value is read from the dialog again inside
                        // modifyPersonalInfo and its success handler. The dialog must stay
                        // non-null until the reply arrives.
                        if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                            ToastUtil.showShort(PersonalDataModifyActivity.this, "昵称不能为空");
                        } else {
                            loadingDialog();
                            modifyPersonalInfo();
                            editNameDialog.dismiss();
                        }
                    }
                });
                editNameDialog.show();
                break;
            case R.id.apdm_sexll:
                //性别
                eventName = MODIFY_SEX;
                // The gender menu and the photo-source menu share this one popup. Each use resets
                // the item texts and listeners, and toggles the third item.
                if (commonPopupWindow == null) {
                    commonPopupWindow = new CommonPopupWindow(this);
                }
                // The third item is shown only here. changePhoto hides it again, so its 保密
                // listener cannot fire during a photo choice.
                commonPopupWindow.setItemThreeVisible(true);
                commonPopupWindow.setItemOneText("男");
                commonPopupWindow.setItemTwoText("女");
                commonPopupWindow.setItemThreeText("保密");
                commonPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                    @Override
                    public void ItemOneClick() {
                        sex = "男";
                        loadingDialog();
                        modifyPersonalInfo();
                    }

                    @Override
                    public void ItemTwoClick() {
                        sex = "女";
                        loadingDialog();
                        modifyPersonalInfo();
                    }

                    @Override
                    public void cancelWindow() {
                        commonPopupWindow.dismiss();
                    }
                });
                commonPopupWindow.setOnItemThreeClickListener(new CommonPopupWindow.OnItemThreeClickListener() {
                    @Override
                    public void ItemThreeClick() {
                        sex = "保密";
                        loadingDialog();
                        modifyPersonalInfo();
                    }
                });
                // The popup is anchored on the avatar row for both the gender and photo menus.
                commonPopupWindow.showPopupWindow(apdm_headImgll);
                break;
            case R.id.apdm_birthdayll:
                //生日
                if (pvTime == null) {
                    // The picker is built once and then reused. Its range runs from 1 January
                    // 1900, where Calendar month 0 is January, up to the moment of first
                    // construction.
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(1900, 00, 01);
                    //时间选择器
                    pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // eventName is set only when a date is confirmed, not when the row is
                            // clicked. Cancelling the picker therefore leaves the previous edit
                            // kind untouched.
                            eventName = MODIFY_BIRTHDAY;
                            birthdayDate = date;
                            loadingDialog();
                            modifyPersonalInfo();
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setCancelText("取消") //设置取消按钮文字
                            .setSubmitText("确定") //设置确认按钮文字
                            .setContentSize(18)
                            .setOutSideCancelable(true)
                            .isCyclic(true)
                            .setSubmitColor(ContextCompat.getColor(this, R.color.APP_color))
                            .setCancelColor(ContextCompat.getColor(this, R.color.gray))
                            .setRangDate(startDate, Calendar.getInstance())
                            .isCenterLabel(false)
                            .isDialog(false)
                            .build();
                }

                // The picker opens on the currently shown birthday. When the label is empty or
                // cannot be parsed as yyyy-MM-dd, it opens on today's date instead.
                Calendar calendar = Calendar.getInstance();
                if (TextUtils.isEmpty(apdm_birthday.getText().toString())) {
                    pvTime.setDate(calendar);
                } else {
                    // Uses the same yyyy-MM-dd pattern that modifyPersonalInfo writes back into
                    // the label, so a saved date parses on the next opening.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = sdf.parse(apdm_birthday.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A parse failure leaves date null, and the calendar keeps the current time.
                    if (date != null) {
                        calendar.setTime(date);
                    }
                    pvTime.setDate(calendar);
                }
                pvTime.show();
                break;
            // changePhoto only shows the popup. eventName is assigned right after it, and the
            // popup's items read it later when tapped, so it is already set by then.
            case R.id.apdm_headImgll:
                changePhoto();
                eventName = CHANGE_HEADIMG;
                break;
            case R.id.apdm_coverll:
                changePhoto();
                eventName = CHANGE_BG;
                break;
            default:
                break;
        }
    }

    /**
     * 修改个人信息
     * 用户ID
     */
    private void modifyPersonalInfo() {
        // userId, deviceId and token go with every call. Exactly one profile field is added
        // between them, chosen by eventName.
        RequestParams params = new RequestParams("https://api.photoshare.example/v3/mine/updateUser.do");
        params.addParameter("userId", userId);
        // The image codes have no branch here. Images are saved through the OSS upload callback in
        // setPicToView, not through this request.
        switch (eventName) {
            case MODIFY_NICKNAME:
                params.addParameter("nickName", editNameDialog.getEditContent());
                break;
            case MODIFY_SIGNATURE:
                params.addParameter("personalSignature", mSignareEditTv.getText().toString());
                break;
            case MODIFY_SEX:
                params.addParameter("gender", sex);
                break;
            case MODIFY_BIRTHDAY:
                params.addParameter("birthday", TimeUtil.getTime(birthdayDate, "yyyy-MM-dd"));
                break;
        }
        // The device id and token come from the application singleton at call time.
        params.addParameter("deviceId", MyApplication.getInstance().getDeviceID());
        params.addParameter("token", MyApplication.getInstance().getToken());
        LogUtil.i(TAG, "修改个人信息请求入参--->" + "userId=" + userId + ", eventName=" + eventName);
        // xUtils delivers these callbacks on the main thread, which the direct view updates inside
        // them rely on.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "修改个人信息返回数据为--->" + data);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // Only a code of "0000" counts as success. Any other code shows the
                        // server's msg text and changes nothing locally.
                        if (jsonObject.getString("code").equals("0000")) {
                            switch (eventName) {
                                case MODIFY_NICKNAME:
                                    apdm_nichName.setText(editNameDialog.getEditContent());
                                    SharedPreferencesUtil.getInstance().put(PersonalDataModifyActivity.this, Constants.USER_NAME, editNameDialog.getEditContent());
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME, editNameDialog.getEditContent()));
                                    ToastUtil.showShort(PersonalDataModifyActivity.this, "昵称修改成功");
                                    break;
                                case MODIFY_SIGNATURE:
                                    // The signature is taken from the edit box again, and that
                                    // same text is what gets posted in the update event.
                                    String signature = mSignareEditTv.getText().toString();
                                    if (signature.equals("")) {
                                        mSignareEditTv.setText("");
                                    } else {
                                        mSignareEditTv.setText(signature);
                                    }
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_SIGNATURE, signature));
                                    ToastUtil.showShort(PersonalDataModifyActivity.this, "个性签名修改成功");
                                    // Saving the signature is the one edit that closes the screen.
                                    // The other edits keep it open for further changes.
                                    finish();
                                    break;
                                case MODIFY_SEX:
                                    apdm_sex.setText(sex);
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_SEX, sex));
                                    ToastUtil.showShort(PersonalDataModifyActivity.this, "性别修改成功");
                                    break;
                                case MODIFY_BIRTHDAY:
                                    apdm_birthday.setText(TimeUtil.getTime(birthdayDate, "yyyy-MM-dd"));
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_BIRTHDAR, apdm_birthday.getText().toString()));
                                    ToastUtil.showShort(PersonalDataModifyActivity.this, "生日修改成功");
                                    break;
                            }

                        } else {
                            // A reply with no code or msg key throws JSONException, which is only
                            // printed, so the user sees no toast in that case.
                            ToastUtil.showShort(PersonalDataModifyActivity.this, jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i(TAG, "修改个人信息返回错误--->" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation alike, so the loading
                // dialog is closed on every outcome of the request.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }

        });

    }

    /**
     * 选择上传图片
     */
    private void changePhoto() {
        // Shares the popup built for gender. Texts and the item listener are overwritten here, so
        // whichever menu was opened last decides what the items do.
        if (commonPopupWindow == null) {
            commonPopupWindow = new CommonPopupWindow(this);
        }
        commonPopupWindow.setItemThreeVisible(false);
        commonPopupWindow.setItemOneText("拍摄");
        commonPopupWindow.setItemTwoText("从手机相册中选择");
        commonPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
            @Override
            public void ItemOneClick() {
                //动态获取权限
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Permission checks run only on API 23 and above, since LOLLIPOP_MR1 is 22.
                    // Older versions grant at install time and open the camera directly.
                    if (ContextCompat.checkSelfPermission(PersonalDataModifyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(PersonalDataModifyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Camera and storage are requested together under PHOTO_CARMERA.
                        // onRequestPermissionsResult then expects two results, in this order.
                        ActivityCompat.requestPermissions(PersonalDataModifyActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.
                                WRITE_EXTERNAL_STORAGE}, PHOTO_CARMERA);
                    } else {
                        // The two booleans tell UploadPicUtils whether the capture is for the
                        // avatar or the cover. They depend on eventName having been set by the row
                        // click.
                        UploadPicUtils.openCamera(PersonalDataModifyActivity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_CARMERA);
                    }
                } else {
                    UploadPicUtils.openCamera(PersonalDataModifyActivity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_CARMERA);
                }
            }

            @Override
            public void ItemTwoClick() {
                //动态获取权限
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Choosing from the album needs only read access to external storage.
                    if (ContextCompat.checkSelfPermission(PersonalDataModifyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                            .PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonalDataModifyActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PICK);
                    } else {
                        UploadPicUtils.openPhotoAlbum(PersonalDataModifyActivity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_PICK);
                    }
                } else {
                    UploadPicUtils.openPhotoAlbum(PersonalDataModifyActivity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_PICK);
                }
            }

            @Override
            public void cancelWindow() {
                commonPopupWindow.dismiss();
            }
        });
        commonPopupWindow.showPopupWindow(apdm_headImgll);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PHOTO_CARMERA:  //相机
                // Opening the camera requires both the camera result and the storage result to be
                // granted. Any denial shows the refusal toast instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openCamera(this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_CARMERA);
                } else {
                    ToastUtil.showShort(this, "权限被拒绝，无法拍照");
                }
                break;
            case PHOTO_PICK:  //相册
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openPhotoAlbum(this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_PICK);
                } else {
                    ToastUtil.showShort(this, "权限被拒绝，无法选取图片");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed pickers skip all handling and go straight to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CARMERA: // 打开相机成功之后
                case PHOTO_PICK:  //打开相册成功
                    // The picker library returns the chosen media in a list. Only the first item
                    // is uploaded.
                    selectList = PictureSelector.obtainMultipleResult(intent);
                    LocalMedia media = selectList.get(0);
                    // Only a compressed result is uploaded, using its compressed path. An
                    // uncompressed result does nothing and shows no dialog.
                    if (media.isCompressed()) {
                        LogUtil.i(TAG, "压缩路径--->" + media.getCompressPath());
                        loadingDialog();
                        setPicToView(media.getCompressPath());
                    }
                    break;
                default:
                    break;
            }
        }
        // The base class is always called, after the local handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * 将图片进行封装上传阿里云
     */
    private void setPicToView(final String bgPath) {
        // Maps the edit kind to the type sent for the credentials: cover becomes 2, avatar becomes
        // 1, and anything else stays 0.
        int type = 0;
        if (eventName == CHANGE_BG) {
            type = 2;
        } else if (eventName == CHANGE_HEADIMG) {
            type = 1;
        }
        // The server returns short-lived OSS credentials and the remote file path to use. The
        // extension taken from the local file is sent along with the request.
        STSGetter.getOssParameter(userId, type, ImageUtil.getImgType(bgPath), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "oss返回数据长度--->" + (data == null ? 0 : data.length()));
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // Success again means code "0000". The result object must contain all
                        // seven keys read below, or JSONException skips the upload.
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONObject resultJo = jsonObject.getJSONObject("result");
                            String bucketName = resultJo.getString("bucketName");//BUCKETNAME
                            String endpoint = resultJo.getString("endpoint");//ENDPOINT
                            final String updateFilePath = resultJo.getString("filePath");//filePath
                            String ak = resultJo.getString("accessKeyId");//AK
                            String sk = resultJo.getString("accessKeySecret");//SK
                            String token = resultJo.getString("aliyunToken"); //accessToken
                            String expiration = resultJo.getString("expirationTime");//AT_EXPIRATION
                            // The JSON body names the uploaded path as either logo or
                            // backgroundImage, following eventName. It is handed to the upload
                            // together with the callback address, for the profile-image update.
                            UpdateImgAddParms updateImgAddParms = new UpdateImgAddParms();
                            updateImgAddParms.setUserId(userId);
                            if (eventName == CHANGE_HEADIMG) {
                                updateImgAddParms.setLogo(updateFilePath);
                            } else if (eventName == CHANGE_BG) {
                                updateImgAddParms.setBackgroundImage(updateFilePath);
                            }
                            String jsonHeadInfo = GsonUtil.beanToJson(updateImgAddParms);
                            // A new client is built from this response's credentials, including
                            // the expiration time, for each upload.
                            ossService = STSGetter.initOSS(endpoint, bucketName, ak, sk, token, expiration);
                            ossService.setCallbackAddress("https://api.photoshare.example/v3/mine/updateUserImg");
                            // The remote path from the server is the upload key, and bgPath is the
                            // local compressed file.
                            ossService.asyncPutImage(updateFilePath, bgPath, jsonHeadInfo, new OssService.RefreshImg() {

                                @Override
                                public void refresh() {
                                    switch (eventName) {
                                        case CHANGE_HEADIMG:
                                            // Glide cannot start a load for a destroyed activity,
                                            // so the image refresh is skipped when the screen is
                                            // closing. The preference and event updates below
                                            // still run.
                                            if (!isFinishing() && !isDestroyed()) {
                                                GlideApp.with(PersonalDataModifyActivity.this).asBitmap().load("http://imagep.photoshare.example/" + updateFilePath).placeholder(R
                                                        .drawable.mine_default_head).error(R.drawable.mine_default_head).dontAnimate().into(apdm_headImg);
                                            }
                                            SharedPreferencesUtil.getInstance().put(PersonalDataModifyActivity.this, Constants.USER_PHOTO, updateFilePath);
                                            // Sticky posting lets subscribers that register later
                                            // still receive the latest avatar or cover change.
                                            EventBus.getDefault().postSticky(new UpdateEvent(7));
                                            ToastUtil.showShort(PersonalDataModifyActivity.this, "头像修改成功");
                                            break;
                                        case CHANGE_BG:
                                            if (!isFinishing() && !isDestroyed()) {
                                                GlideApp.with(PersonalDataModifyActivity.this).asBitmap().load("http://imagep.photoshare.example/" + updateFilePath).placeholder(R
                                                        .drawable.picture_loading_img).error(R.drawable.picture_loading_img).dontAnimate().into(apdm_cover);
                                            }
                                            SharedPreferencesUtil.getInstance().put(PersonalDataModifyActivity.this, Constants.USER_BACKGROUND, updateFilePath);
                                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_COVER, updateFilePath));
                                            ToastUtil.showShort(PersonalDataModifyActivity.this, "封面修改成功");
                                            break;
                                    }
                                    // The local compressed file is deleted after a successful
                                    // upload, as it also is after an upload failure, a request
                                    // error or a non-"0000" reply.
                                    UploadPicUtils.deleteFile(PersonalDataModifyActivity.this, bgPath);
                                }

                                @Override
                                public void uploadFail() {
                                    // Any event other than a cover change is reported as an avatar
                                    // failure.
                                    if (eventName == CHANGE_BG) {
                                        ToastUtil.showShort(PersonalDataModifyActivity.this, "上传封面失败");
                                    } else {
                                        ToastUtil.showShort(PersonalDataModifyActivity.this, "上传头像失败");
                                    }
                                    UploadPicUtils.deleteFile(PersonalDataModifyActivity.this, bgPath);
                                }
                            });
                        } else {
                            // When the credential request is refused, the local file is deleted
                            // and the server's msg is shown, and no upload starts.
                            UploadPicUtils.deleteFile(PersonalDataModifyActivity.this, bgPath);
                            ToastUtil.showShort(PersonalDataModifyActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Same toast choice as uploadFail, but this one fires when the credential request
                // itself fails.
                if (eventName == CHANGE_BG) {
                    ToastUtil.showShort(PersonalDataModifyActivity.this, "上传封面失败");
                } else {
                    ToastUtil.showShort(PersonalDataModifyActivity.this, "上传头像失败");
                }
                UploadPicUtils.deleteFile(PersonalDataModifyActivity.this, bgPath);
            }

            @Override
            public void onFinished() {
                // This only fires when the credential request finishes, so the loading dialog
                // closes before the OSS upload result arrives.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Any popup or dialog still showing is dismissed, so none outlive the activity's window,
        // and each reference is dropped.
        if (commonPopupWindow != null) {
            if (commonPopupWindow.isShowing()) {
                commonPopupWindow.dismiss();
            }
            commonPopupWindow = null;
        }
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog = null;
        }
        if (editNameDialog != null) {
            if (editNameDialog.isShowing()) {
                editNameDialog.dismiss();
            }
            editNameDialog = null;
        }
        if (editIntroduceDialog != null) {
            if (editIntroduceDialog.isShowing()) {
                editIntroduceDialog.dismiss();
            }
            editIntroduceDialog = null;
        }
    }

}
