/*
 * Collects the settings for a new group activity, uploads any chosen local pictures to OSS
 * storage, and then sends one create request to the server. Title, type, head count, address,
 * template cover and detail text are each edited on a separate screen started for a result, and
 * onActivityResult copies the returned values into fields. The time pickers write bTime and eTime
 * directly. When Complete is tapped, createAction gets temporary OSS credentials and starts the
 * first upload. mVideoPicCallback then uploads the remaining files one at a time, using the shared
 * index num, and sends the create request after the last one. When the server accepts the request,
 * resultCallBackListener joins the new chat room, stores the group and a first message locally,
 * and opens the activity's home screen.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.TimePickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.find.activity.CoverActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 创建行动/活动
 */
public class CreateActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that sub-screens return with, each matched by one case in onActivityResult;
     * two cases in that switch with equal values would not compile, so a new code needs a value no
     * other case uses, including PictureConfig.CHOOSE_REQUEST.
     */
    public static final int SELECT_TYPE = 3;
    public static final int VIDEO_CAMERA = 2;
    /**
     * Permission request codes are matched only in onRequestPermissionsResult, so they are kept
     * apart from the activity-result codes above.
     */
    private final int PERMISSION_REQUEST_CAMERA_CODE = 1;   // 相机权限请求响应吗
    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 4; // 获取本地文件系统权限相应吗

    public static final int PERSON_COUNT = 5;
    /**
     * Folder handed to the picker's setOutputCameraPath in openCamera, so photos taken here are
     * saved under it.
     */
    public static String CAMERA_PATH = "/Pictures/Eyed/Action";
    public static final int ADDRESS = 6;
    public static final int IMAGE_MODEL = 7;
    public static final int ACTION_TITLE = 8;
    public static final int ACTION_ACTIVITY_DETAIL = 9;
    public static final String TAG = "CreateActionActivity";
    /**
     * Created once in initData and shown at the start of createAction; every failure path and the
     * create request's onFinished dismiss it, and onDestroy clears it so late callbacks skip it.
     */
    private WaitingDataDialog dialog;

    private TextView title;
    private TextView type;
    private TextView overTime;
    private TextView beginTime;
    private TextView moreSetting;
    private TextView address;
    private TextView detail;
    private TextView personCount;
    private TextView createComplete;
    private TextView selectImage;
    private TextView changePhoto;
    private ImageView logoImg;
    private ImageView back;
    private LinearLayout otherSetting;
    private RelativeLayout moreSetRl;
    private PictureSelector pictureSelector;

    // 根据开始时间和结束时间的更改进行存储,
    // 判断大小使用开始时间,截止时间和当前时间进行比较
    private long bTime;
    /**
     * Both stay 0 until the user picks a time in showUpdateDayDialog, and are passed to
     * httpCreateAction unchanged, so an unpicked time is sent as 0.
     */
    private long eTime;

    /**
     * Toggled by the "more settings" row; it drives the arrow icon and whether otherSetting is
     * shown.
     */
    private boolean openMore;
    /**
     * Cover template URL returned by the template screen; it is also copied into cover.
     */
    private String image_model;
    /**
     * Set true once a cover exists, whether a local picture or a template; together with isModel
     * it decides whether the first uploaded name is the cover.
     */
    private boolean haveModel;
    /**
     * Location fields are filled from the ADDRESS result; getStringExtra returns null for a
     * missing extra, so these can become null after a result.
     */
    private String province = "";
    private String city = "";
    private String longitude = "";
    private String latitude = "";

    /**
     * Group this activity is created in, read from the launching intent in initViews.
     */
    private String groupId = "";
    /**
     * Detail text and its attached files from the detail screen; contentFilePath holds local paths
     * separated by commas.
     */
    private String content = "";
    private String contentFilePath = "";
    /**
     * "2" when the detail has attached files, "1" when it has none; it stays "" if the detail
     * screen never returned.
     */
    private String mediaType = "";
    /**
     * Either a local image path or a template URL; createAction tells them apart by the "http:"
     * prefix.
     */
    private String cover = "";
    /**
     * Storage path that comes with a chosen template; it is sent as the cover when the cover is a
     * template, and also in the request without media.
     */
    private String ossPath = "";
    private String typeId;

    /**
     * Remote object names returned with the credentials, in the same order as imagesPathList:
     * entry i of one is uploaded as entry i of the other.
     */
    private String[] videoFramePaths;
    /**
     * True when cover starts with "http:", meaning a template that needs no upload.
     */
    private boolean isModel;
    /**
     * Index of the upload in flight; reset to 0 before the first upload and on failure, and
     * advanced by each success.
     */
    private int num;
    private OssService ossService;
    /**
     * Local files to upload, built in createAction: the local cover first if there is one, then
     * the detail files.
     */
    private List<String> imagesPathList;

    /**
     * 进入创建行动页面
     *
     * @param activity
     */
    public static void enterCreateActionActivity(Context activity, String groupId) {
        // The groupId extra is what initViews reads back into the groupId field.
        Intent intent = new Intent(activity, CreateActionActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_create_action;
    }


    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // 4.4 activity全透
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is made translucent so the layout can draw beneath
            // it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Views are bound first; initData only prepares the waiting dialog.
        initViews();

        initData();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the request is interrupted the result array can be empty; nothing is done then
        // except the super call.
        if (grantResults.length > 0) {
            if (requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
                // [拍摄照片]相机权限获取
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only grantResults[0] is read, so both permissions are checked again, and the
                    // camera opens only when both are now granted.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        String per[] = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        // If either permission is still missing, nothing happens and no message is
                        // shown.
                        if (ContextCompat.checkSelfPermission(this, per[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, per[1]) != PackageManager.PERMISSION_GRANTED) {

                        } else {
                            openCamera();
                        }
                    }
                } else {
                    ToastUtil.showLong(this, getString(R.string.campaign_updateactionactivity_photo_permissions_deny));
                }
            } else if (requestCode == PERMISSION_REQUEST_LOCAL_FILE_CODE) {
                // [获取本地文件系统]权限获取
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 进入选择本地相册界面
                    openPhotoAlbum();
                } else {
                    ToastUtil.showLong(this, getString(R.string.campaign_updateactionactivity_file_permissions_deny));
                }
            }
        }

        // The base class is called after local handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first; each case below does nothing when data is null.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Video and picture results share one branch: only the first item is read, and only an
            // image changes the cover; any other type is ignored.
            case VIDEO_CAMERA:// 视频拍摄
            case PictureConfig.CHOOSE_REQUEST:// 图片选择或拍摄

                if (data != null) {
                    List<LocalMedia> list1 = PictureSelector.obtainMultipleResult(data);
                    if (list1 != null && list1.size() > 0) {
                        LocalMedia file = list1.get(0);
                        // Converts the item's mime string to the library's type constant so it can
                        // be compared with TYPE_IMAGE.
                        int pictureType = PictureMimeType.pictureToVideo(file.getPictureType());

                        if (pictureType == PictureConfig.TYPE_IMAGE) {// 图片
                            // A local picture also counts as a cover; whether it must be uploaded
                            // is decided later in createAction.
                            haveModel = true;
                            // Pictures smaller than the configured 100 KB minimum are not
                            // compressed, so the original path is used for them.
                            if (file.isCompressed()) {
                                cover = file.getCompressPath();
                            } else {
                                cover = file.getPath();
                            }

                            GlideApp.with(CreateActionActivity.this).load(cover)
                                    .placeholder(R.drawable.img_load_error)
                                    .error(R.drawable.img_load_error)
                                    .into(logoImg);
                            // The "select" prompt is hidden and "change" is shown, so a later tap
                            // swaps the cover.
                            selectImage.setVisibility(View.INVISIBLE);
                            changePhoto.setVisibility(View.VISIBLE);
                        }


                    }
                }
                break;
            case SELECT_TYPE:// 选择类型的回调
                if (data != null) {
                    String typeContent = data.getStringExtra("action_type");
                    // typeId is replaced even when the returned label is empty, so the label shown
                    // and the id sent can disagree.
                    typeId = data.getStringExtra("typeId");
                    if (!TextUtils.isEmpty(typeContent)) {
                        type.setText(typeContent);
                    }
                }
                break;
            case PERSON_COUNT:// 设置人数的回调
                if (data != null) {
                    // Only a non-empty count replaces the text; the count is later sent as the
                    // displayed string.
                    String personCountString = data.getStringExtra("person_count");
                    if (!TextUtils.isEmpty(personCountString)) {
                        personCount.setText(personCountString);
                    }
                }
                break;
            case ADDRESS:// 设置地址的回调
                if (data != null) {
                    // The displayed text prefers "address" and falls back to "location"; the
                    // province, city and coordinates are overwritten whichever one is shown.
                    String addressString = data.getStringExtra("address");
                    if (!TextUtils.isEmpty(addressString)) {
                        address.setText(addressString);
                    } else {
                        String location = data.getStringExtra("location");
                        if (!TextUtils.isEmpty(location)) {
                            address.setText(location);
                        }
                    }
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                }
                break;
            case IMAGE_MODEL:// 设置图片模板的回调
                if (data != null) {
                    // ossPath is replaced even when no template URL came back; the cover changes
                    // only when image_model is non-empty.
                    image_model = data.getStringExtra("image_model");
                    ossPath = data.getStringExtra("ossPath");
                    if (!TextUtils.isEmpty(image_model)) {
                        haveModel = true;
                        cover = image_model;
                        GlideApp.with(CreateActionActivity.this).load(image_model)
                                .placeholder(R.drawable.img_load_error)
                                .error(R.drawable.img_load_error)
                                .into(logoImg);
                        selectImage.setVisibility(View.INVISIBLE);
                        changePhoto.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case ACTION_TITLE:// 设置行动或活动标题的回调
                if (data != null) {
                    String titleString = data.getStringExtra("title");
                    if (TextUtils.isEmpty(titleString)) {
                        // Returning here has the same effect as break, since nothing follows the
                        // switch.
                        return;
                    }
                    title.setText(titleString);
                }
                break;
            case ACTION_ACTIVITY_DETAIL:// 设置行动或活动详情的回调
                if (data != null) {
                    // The detail text is cleared when content is empty. Example: content "hi" with
                    // contentFilePath "a.jpg,b.mp4" gives mediaType "2"; with no files it gives
                    // "1".
                    content = data.getStringExtra("content");
                    contentFilePath = data.getStringExtra("contentFilePath");
                    if (!TextUtils.isEmpty(content)) {
                        detail.setText(content);
                    } else {
                        detail.setText("");
                    }
                    if (!TextUtils.isEmpty(contentFilePath)) {// 根据正文选中的图片或视频是否为空来确定媒体类型
                        mediaType = "2";
                    } else {
                        mediaType = "1";
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        // Null if the activity was started without the extra; it is passed to httpCreateAction as
        // it is.
        groupId = getIntent().getStringExtra("groupId");

        logoImg = (ImageView) findViewById(R.id.logo_img);
        back = (ImageView) findViewById(R.id.back);
        otherSetting = (LinearLayout) findViewById(R.id.other_setting);
        moreSetRl = (RelativeLayout) findViewById(R.id.more_setting_rl);
        selectImage = (TextView) findViewById(R.id.create_photo_txt);
        changePhoto = (TextView) findViewById(R.id.change_photo_txt);
        title = (TextView) findViewById(R.id.action_title);
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // The hint shows "<user name> + campaign"; resultCallBackListener builds the same name
        // when the title is left empty.
        String userName = (String) sharedPreferencesUtil.get(MyApplication.getInstance(), Constants.USER_NAME, "");
        title.setHint(userName + getString(R.string.campaign_createactionactivity_campaign));
        beginTime = (TextView) findViewById(R.id.action_begin_time);
        // 设置开始时间即为当前创建行动或活动的时间
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String format1 = format.format(date);
        // Only a hint is set, not text, so beginTime.getText() stays empty until a start is
        // picked; compareDate and showUpdateDayDialog depend on that.
        beginTime.setHint(format1);
        moreSetting = (TextView) findViewById(R.id.more_setting);
        overTime = (TextView) findViewById(R.id.action_over_time);
        address = (TextView) findViewById(R.id.action_address);
        type = (TextView) findViewById(R.id.action_type);
        personCount = (TextView) findViewById(R.id.action_person_count);
        detail = (TextView) findViewById(R.id.action_detail);
        createComplete = (TextView) findViewById(R.id.activity_create_action_complete);

        // Every clickable view routes to onClick, which dispatches on the view id.
        back.setOnClickListener(this);
        moreSetRl.setOnClickListener(this);
        moreSetting.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        changePhoto.setOnClickListener(this);
        title.setOnClickListener(this);
        beginTime.setOnClickListener(this);
        moreSetting.setOnClickListener(this);
        overTime.setOnClickListener(this);
        address.setOnClickListener(this);
        type.setOnClickListener(this);
        personCount.setOnClickListener(this);
        detail.setOnClickListener(this);
        createComplete.setOnClickListener(this);
    }

    private void initData() {
        // The dialog is built only once and reused for each submit.
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.create_photo_txt:// 设置图片或视频
                // The popup shows itself from inside its constructor, so no reference needs to be
                // kept.
                new mPopupWindow(getApplicationContext());
                break;
            case R.id.change_photo_txt:
                new mPopupWindow(getApplicationContext());
                break;
            case R.id.action_title:// 标题
                // The typed title is passed, so the title screen opens with it (as when editing).
                CreateActionTitleActivity.enterCreateActionTitleActivity(this, title.getText().toString().trim(), ACTION_TITLE);
                break;
            case R.id.action_type:
                // The current label is passed so the type screen can show the existing choice; the
                // reply arrives as SELECT_TYPE.
                ActionTypeActivity.enterActionTypeActivity(CreateActionActivity.this, type.getText().toString(), SELECT_TYPE);
                break;
            case R.id.action_person_count:// 人数
                // Prefills the count screen with the displayed value; the reply arrives as
                // PERSON_COUNT.
                CreateActionPersonCountActivity.enterCreateActionPersonCountActivity(CreateActionActivity.this,
                        personCount.getText().toString(), PERSON_COUNT);
                break;
            case R.id.action_address:
                // The reply carries the address text and the location fields read in the ADDRESS
                // case.
                ActionLocationActivity.enterGroupLocationActivity(CreateActionActivity.this, ADDRESS);
                break;
            case R.id.action_begin_time:
                // 1 selects start-time handling in showUpdateDayDialog and 2 selects end-time
                // handling.
                showUpdateDayDialog(1);
                break;
            case R.id.action_over_time:
                showUpdateDayDialog(2);
                break;
            case R.id.more_setting_rl:
            case R.id.more_setting:// 更多设置
            {
                // Each tap flips the panel; both the row and the label toggle the same state.
                openMore = !openMore;
                Drawable drawable = getResources().getDrawable(openMore ? R.drawable.btn_up : R.drawable.btn_down);
                // setCompoundDrawables draws nothing without bounds, so the drawable's own size is
                // set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moreSetting.setCompoundDrawables(null, null, drawable, null);
                otherSetting.setVisibility(openMore ? View.VISIBLE : View.GONE);
            }
            break;
            case R.id.action_detail:// 详情及图片或视频
                // The current text and file list are passed back in so the detail screen opens
                // with the existing values.
                ActionDetailActivity.enterActionDetailActivity(this, detail.getText().toString(), contentFilePath, ACTION_ACTIVITY_DETAIL);
                break;
            case R.id.activity_create_action_complete:// 完成
                createAction();
                break;
            default:
                break;
        }
    }

    /**
     * 上传文件到阿里云
     */
    private void createAction() {
        // An empty title is allowed, since the hint name is used for it later; 1 to 3 characters
        // are rejected. Example: "ab" shows a toast and stops, "" goes on, and "abcd" goes on.
        String titleText = title.getText().toString().trim();
        if (!TextUtils.isEmpty(titleText) && titleText.length() < 4) {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_createactionactivity_at_least_four));
            return;
        }
        if (dialog != null) {
            // From here on, the dialog stays up until the create request finishes or a failure
            // path dismisses it.
            dialog.show();
        }
        // This local copy shadows the field for the rest of the method.
        String contentFilePath = this.contentFilePath;
        // Nothing to upload: the request is sent at once with no file list, mediaType "1", and
        // ossPath as the cover.
        if (TextUtils.isEmpty(contentFilePath) && TextUtils.isEmpty(cover)) {
            String personCountStr = personCount.getText().toString();
            // 没有媒体数据,即没有上传cover和contentFilePath,接口上传把它设置为id为1的空串
            HttpCampaignUtils.httpCreateAction(groupId, title.getText().toString(), content, "", "1", bTime, eTime,
                    province, city, address.getText().toString(), ossPath, personCountStr, typeId, latitude, longitude, resultCallBackListener);
        } else {
            // A new list on each submit, so files from an earlier try are not carried over.
            imagesPathList = new ArrayList<>();
            // 拼接cover
            if (!TextUtils.isEmpty(cover)) {// 选择了行动图片或创建行动图片
                // 判断是否为系统模板
                isModel = cover.startsWith("http:");
                if (!isModel) {
                    imagesPathList.add(cover);
                }
            }
            // Paths are added only when the string contains a comma; split drops trailing empty
            // strings, so "a.jpg,b.jpg," adds two entries.
            if (!TextUtils.isEmpty(contentFilePath) && contentFilePath.contains(",")) {
                String[] split = contentFilePath.split(",");
                for (int i = 0; i < split.length; i++) {
                    imagesPathList.add(split[i]);
                }
            }

            // An empty list, for example a template cover with no files, skips the credential call
            // and sends the request without media.
            if (imagesPathList.size() > 0) {
                String menberId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
                // One remote name is requested for each local file, so the returned names line up
                // with imagesPathList.
                int imagesSize = imagesPathList.size();
                // 获得阿里云授权
                STSGetter.getImageOssParameter(menberId, 3, imagesSize, ".png", new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i("CreateActionActivity", "oss返回数据为--->" + result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject resultJsonObject = new JSONObject(result);
                                String code = resultJsonObject.getString("code");
                                // Only code "0000" sets up the client; any other code shows the
                                // server error toast and closes the dialog.
                                if (code.equals("0000")) {
                                    JSONObject mJsonObject = resultJsonObject.getJSONObject("result");
                                    String bucketName = mJsonObject.getString("bucketName");
                                    String endpoint = mJsonObject.getString("endpoint");
                                    String filePath = mJsonObject.getString("filePath");
                                    String accessKeyId = mJsonObject.getString("accessKeyId");
                                    String accessKeySecret = mJsonObject.getString("accessKeySecret");
                                    String aliyunToken = mJsonObject.getString("aliyunToken");
                                    String expirationTime = mJsonObject.getString("expirationTime");

                                    // 初始化阿里云
                                    ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                                    // The returned names are comma-separated and split in order,
                                    // so videoFramePaths[i] is the name for imagesPathList.get(i).
                                    videoFramePaths = filePath.split(",");
                                    if (videoFramePaths == null) {
                                        return;
                                    }
                                    // Reset so that a new submit after a failed upload starts
                                    // again from the first file.
                                    num = 0;
                                    // 根据需要是否上传的文件id数量
                                    if (videoFramePaths.length > 0) {
                                        // Only the first upload starts here; each later one is
                                        // started by mVideoPicCallback.onSuccess.
                                        ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "", "", null, mVideoPicCallback);
                                    }
                                } else {
                                    ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A failed credential call ends the submit: it is logged, a toast is
                        // shown, and the dialog closes.
                        LogUtil.i("CreateActionActivity", "error==" + ex.toString());
                        ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });


            } else {
                String personCountStr = personCount.getText().toString();
                // 没有媒体数据,即没有上传cover和contentFilePath,接口上传把它设置为id为1的空串
                HttpCampaignUtils.httpCreateAction(groupId, title.getText().toString(), content, "", "1", bTime, eTime,
                        province, city, address.getText().toString(), ossPath, personCountStr, typeId, latitude, longitude, resultCallBackListener);
            }
        }
    }

    /**
     * Upload results come back through this callback; all UI work and the next upload are posted
     * through createComplete so they run on the main thread.
     */
    OssService.mVideoPicCallback mVideoPicCallback = new OssService.mVideoPicCallback() {
        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // Any failed upload stops the chain: no further file is sent and no create request is
            // made.
            createComplete.post(new Runnable() {//主线程中刷新界面
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_createactionactivity_create_failure));
                }
            });

            if (clientException != null) {
                LogUtil.i("CreateActionActivity", "e--->" + clientException.getMessage());
            }
            if (serviceException != null) {
                LogUtil.i("CreateActionActivity", "e1--->" + serviceException.getMessage());
            }
            // Reset so the next submit starts with the first file.
            num = 0;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // Trace for 3 files: success at 0 makes num 1 (less than 2), so file 1 is sent; then
            // num 2 equals size-1, so file 2 is sent; then num 3 equals the size, so the request
            // is sent. With 1 file, num goes straight to 1 and the request is sent.
            num++;
            if (ossService != null) {
                if (num == imagesPathList.size() - 1) {
                    createComplete.post(new Runnable() {//主线程中刷新界面
                        @Override
                        public void run() {
                            // Guards against running past either list if the server returned fewer
                            // names than there are files.
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "", "", null, mVideoPicCallback);
                            }

                        }
                    });
                } else if (num < imagesPathList.size() - 1) {
                    createComplete.post(new Runnable() {//主线程中刷新界面
                        @Override
                        public void run() {
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "", "", null, mVideoPicCallback);
                            }
                        }
                    });
                } else if (num == imagesPathList.size()) {
                    createComplete.post(new Runnable() {//主线程中刷新界面
                        @Override
                        public void run() {
                            // This local cover shadows the field; the field is read only to check
                            // whether a cover was chosen.
                            String cover = "";
                            String viedoPaths = "";
                            String personCountStr = personCount.getText().toString();
                            if (!TextUtils.isEmpty(CreateActionActivity.this.cover)) {
                                // A template sends its ossPath; a local cover was uploaded first,
                                // so its remote name is videoFramePaths[0].
                                if (isModel) {
                                    cover = ossPath;
                                } else if (haveModel) {
                                    cover = videoFramePaths[0];
                                }


                            }

                            // When a local cover was uploaded, its name at index 0 is skipped so
                            // that only detail files are listed. Example: names [c, f1, f2] give
                            // "f1,f2,", keeping the trailing comma.
                            int i = 0;
                            if (haveModel && !isModel) {
                                // 上传了封面图片, 封面图片在第一张
                                i = 1;
                            }
                            if (videoFramePaths.length > 0) {
                                for (; i < videoFramePaths.length; i++) {
                                    viedoPaths += videoFramePaths[i] + ",";
                                }
                            }
                            // mediaType comes from the detail screen's result and is "" if that
                            // screen never returned.
                            HttpCampaignUtils.httpCreateAction(groupId, title.getText().toString(), content, viedoPaths, mediaType, bTime, eTime,
                                    province, city, address.getText().toString(), cover, personCountStr, typeId, latitude, longitude, resultCallBackListener);
                        }
                    });
                    // Returning here skips the callback-body logging below for the final upload.
                    return;
                }
            }
            try {
                // For each upload that does not trigger the request, the server callback body is
                // parsed, and it is logged only when its code is "0000".
                String str = result.getServerCallbackReturnBody();
                if (str != null) {
                    JSONObject json = new JSONObject(result.getServerCallbackReturnBody());
                    String code = json.getString("code");
                    if (code.equals("0000")) {
                        LogUtil.i("CreateActionActivity", "getServerCallbackReturnBody--->" + result.getServerCallbackReturnBody());
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * 创建行动/活动
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // If the "result" key is missing, JSONException jumps to the catch, so no
                    // success steps run and the screen stays open.
                    String strResult = jsonObject.getString("result");
                    if ("0000".equals(code)) {
                        ToastUtil.showShort(getApplication(), getString(R.string.campaign_createactionactivity_create_success));
                        // Broadcasts PUBLISH_ACTIVITY so other screens listening on EventBus can
                        // refresh.
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.PUBLISH_ACTIVITY));
                        String name1 = title.getText().toString();
                        // With no typed title, the group is named the same way as the hint built
                        // in initViews.
                        if (TextUtils.isEmpty(name1)) {
                            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
                            String userName = (String) sharedPreferencesUtil.get(MyApplication.getInstance(), Constants.USER_NAME, "");
                            name1 = userName + getString(R.string.campaign_createactionactivity_campaign);
                        }
                        // The new id is passed as both the room and the name when joining its
                        // group chat.
                        XmppGroupService.getInstence().joinMultiUserChat(strResult, strResult, false);
                        // Stores the cover field as the group's logo; for a local picture, that is
                        // the local path, not the uploaded name.
                        GroupData data = new GroupData(strResult, name1, cover, 0, 2);
                        // 保存或更新data信息
                        GroupDB.getInstance().saveOrUpdateGroup(data);

                        // Adds a chat list entry and a first message so the new group shows up in
                        // the message list.
                        saveMessage(name1, getString(R.string.campaign_createactionactivity_create_success_hint), strResult, "activitychat", cover);
                        // Opens the new activity's home screen and closes this form.
                        ActionHomeNewActivity.start(CreateActionActivity.this, strResult, name1);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Only a toast is shown here; the dialog is closed in onFinished.
            ToastUtil.showShort(getApplication(), getString(R.string.campaign_createactionactivity_create_failure));
        }

        @Override
        public void onFinished() {
            // Closes the waiting dialog; it is skipped once onDestroy has cleared the dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * 把这个群存到群聊的表中
     * 保存一条进群消息
     * @param name
     * @param groupId
     */
    private void saveMessage(String name, String message, String groupId, String chatType, String logoImg) {
        // Saves a chat list entry for the group, with the group id as both its tigase and user id,
        // then stores the message itself in the message table.
        ChatPeopleDB database = ChatPeopleDB.getInstance();
        ChatPeople people = new ChatPeople();
        people.setChatName(name);
        people.setTigaseID(groupId);
        people.setChatType(chatType);
        people.setUserID(groupId);
        people.setLatestMsg(message);
        people.setChatPhoto(logoImg);
        people.setUnreadCount(people.getUnreadCount() + 1);//未读条数
        people.setHideUnreadCount(people.getHideUnreadCount() + 1);
        // The current time sets this entry's place in the chat list and is also used as the
        // message's id and time below.
        people.setMsgTime(System.currentTimeMillis());

        // The save result is not used; the message below is stored without waiting for it.
        database.saveOrUpdateSingleInstance(people, new OnDBResultListener() {
            @Override
            public void onDbResult(Object object) {

            }
        });
        //保存数据库
        ChatMsg newChatMsg = new ChatMsg();
        newChatMsg.setMessage(message);
        newChatMsg.setMsgId(System.currentTimeMillis() + "");
        newChatMsg.setMsgType("withdraw");
        newChatMsg.setChatType(chatType);
        // mUserID is the signed-in user, while userID and tigaseID are the group, so the message
        // belongs to the group's conversation.
        newChatMsg.setmUserID(MyApplication.getInstance().getUserID());
        newChatMsg.setUserID(groupId);
        newChatMsg.setTigaseID(groupId);
        newChatMsg.setTime(System.currentTimeMillis());
        MessageChatDB.getInstance().saveSingleData(newChatMsg);


    }

    private void joinChatRoom(String name, String name1) {
        // Asks the XMPP group service to create a room named by the first argument.
        XmppGroupService.getInstence().createNewRoom(name, null);
    }


    /**
     * type 1 edits the start time and type 2 edits the end time; a pick is kept only if it passes
     * compareDate.
     */
    private void showUpdateDayDialog(final int type) {
        String title = type == 1 ? getString(R.string.campaign_updateactionactivity_select_starttime) : getString(R.string.campaign_updateactionactivity_select_endtime);
        //  时间选择对话框
        Calendar calendar = Calendar.getInstance();
        // The picker range has no lower bound, and its upper bound is this calendar with the year
        // set to 2222.
        calendar.set(Calendar.YEAR, 2222);
        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // Same minute-precision pattern as compareDate, so the displayed text can be
                // parsed back when the next pick is checked.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dateStr = format.format(date);
                if (type == 1) {
                    // The timestamp and the text are updated only when the pair passes
                    // compareDate.
                    // 开始时间
                    // 如果结束时间不为空则比较,如果为空则重新设置显示
                    if (!TextUtils.isEmpty(overTime.getText())) {// 判断大小
                        // Checks the new start against the current end; a start at or after the
                        // end is rejected with a toast, and both the text and bTime stay
                        // unchanged.
                        boolean b = compareDate(dateStr, overTime.getText().toString());
                        if (b) {
                            //如果开始时间 大于 结束时间 toast 提示,不更改
                            beginTime.setText(dateStr);
                            bTime = date.getTime();
                        }
                    } else {
                        beginTime.setText(dateStr);
                        bTime = date.getTime();
                    }

                } else {
                    // 结束时间
                    // 如果开始时间不为空则比较, 如果为空则重新设置显示
                    if (!TextUtils.isEmpty(beginTime.getText())) {// 判断大小
                        // Checks the existing start against the new end. Example: start 10:00 and
                        // end 09:30 on the same day makes compareDate return false, so the end is
                        // not set.
                        boolean b = compareDate(beginTime.getText().toString(), dateStr);
                        if (b) {
                            overTime.setText(dateStr);
                            eTime = date.getTime();
                        }
                    } else {
                        // 判断结束时间大小,在开始时间为空的情况下,即比较结束时间与当前时间的大小情况
                        Date date1 = new Date();
                        String format1 = format.format(date1);
                        boolean b = compareDate(format1, dateStr);
                        if (b) {
                            overTime.setText(dateStr);
                            eTime = date.getTime();
                        }

                    }

                }


            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, true, false})
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleText(title)//标题文字
                .setTitleSize(16)//标题文字大小
                .setTitleColor(ContextCompat.getColor(this, R.color.content_main_color))//标题文字颜色
                //设置可选时间范围
                .setRangDate(null, calendar)
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // The picker opens at the current time.
        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }

    /**
     * 比较两个时间的大小的方法
     *
     * @param time1 时间
     * @param time2 时间
     * @return
     */
    private boolean compareDate(String time1, String time2) {

        // Both strings are parsed to the minute, so equal minutes count as not later. Example:
        // 10:00 against 10:00 returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date date1 = format.parse(time1);
            Date date2 = format.parse(time2);

            long mtime1 = date1.getTime();// 时间戳  大比小
            long mtime2 = date2.getTime();

            if (mtime2 <= mtime1) {
                // 截止时间小于或等于开始时间
                if (TextUtils.isEmpty(beginTime.getText().toString())) {
                    ToastUtil.showShort(this, getString(R.string.campaign_createactionactivity_finish_need_later_current));
                } else {
                    ToastUtil.showShort(this, getString(R.string.campaign_createactionactivity_finish_need_later_start));
                }
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true; //默认认为是正确的

    }


    /**
     * 设置图片
     */

    public class mPopupWindow extends PopupWindow {


        /**
         * Builds the cover menu and shows it at the bottom of the screen immediately; each item
         * dismisses the popup after acting.
         */
        public mPopupWindow(Context mContext) {

            View view = View.inflate(mContext, R.layout.action_select_image_popupwindow, null);
            //设置popwindow的加载动画
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.photo_fade_ins);
            // The fade-in animation runs on the content view; the window's own animation is set
            // separately below.
            view.startAnimation(animation);


            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


            //实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(0x00000000);
            //设置SelectPicPopupWindow的View
            this.setBackgroundDrawable(dw);
            //设置SelectPicPopupWindow弹出窗体可点击
            this.setOutsideTouchable(true);

            //设置SelectPicPopupWindow弹出窗体动画效果
            this.setAnimationStyle(R.style.PopupAnimation_photo);

            //设置布局
            this.setContentView(view);

            //设置背景的颜色和透明度
            setBackgroundAlpha(0.8f);
            //弹窗消失时恢复背景透明度
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            // Anchored to createComplete only to get a window token; Gravity.BOTTOM places the
            // popup at the bottom of the screen.
            this.showAtLocation(createComplete, Gravity.BOTTOM, 0, 0);


            View takePhoto = view.findViewById(R.id.item1);
            View selectImageView = view.findViewById(R.id.item2);
            View takeVideo = view.findViewById(R.id.item3);
            View cancel = view.findViewById(R.id.cancel);

            // The first item opens the cover template screen, whose reply arrives as IMAGE_MODEL.
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选择模板
                    CoverActivity.enterCoverActivity(CreateActionActivity.this, IMAGE_MODEL);
                    mPopupWindow.this.dismiss();
                }
            });

            // The second item picks an existing image through selectImage.
            selectImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 选择图片
                    selectImage();
                    mPopupWindow.this.dismiss();
                }
            });
            // The third item opens the camera through takePhoto.
            takeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    mPopupWindow.this.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.this.dismiss();
                }
            });


        }
    }


    /**
     * Changes the whole activity window's alpha; the popup uses it to dim the screen and to
     * restore it.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }


    /**
     * 拍摄图片
     */
    private void takePhoto() {
        // From Marshmallow on, both camera and storage permissions are checked; if either is
        // missing, both are requested and onRequestPermissionsResult opens the camera after a
        // grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { // 6.0的版本需要获取
            String per[] = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (ContextCompat.checkSelfPermission(this, per[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, per[1]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, per, PERMISSION_REQUEST_CAMERA_CODE);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * 选择本地图片
     */
    public void selectImage() {
        // Only the write permission is checked, but both storage permissions are requested.
        // openPhotoAlbum is called right after the check in both cases, and a grant opens it once
        // more from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { // 6.0的版本需要获取
            String[] perm = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (ContextCompat.checkSelfPermission(this, perm[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, perm, PERMISSION_REQUEST_LOCAL_FILE_CODE);
            }
            openPhotoAlbum();
        } else {
            openPhotoAlbum();
        }
    }

    /**
     * 打开相册
     */
    private void openPhotoAlbum() {
        // Crop ratio is screen width to 280 dp. Example: on a 1080 px wide screen where 280 dp
        // comes out as 840 px, the crop box is 1080:840.
        int width = ScreenUtil.getWidth(this);
        int dp280 = DensityUtil.dp2px(this, 280);
        // One PictureSelector is created lazily and shared by the album and the camera.
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // Single-image pick with crop and compression; the result comes back as
        // PictureConfig.CHOOSE_REQUEST in onActivityResult.
        pictureSelector.openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 ture or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(width, dp280)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .selectionMedia(null)// 不传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * 拍摄图片
     */
    private void openCamera() {
        // Uses the same crop ratio as the album so a photo taken here fits the cover area the same
        // way.
        int width = ScreenUtil.getWidth(this);
        int dp280 = DensityUtil.dp2px(this, 280);
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // Photos are saved under CAMERA_PATH and returned through the same CHOOSE_REQUEST branch
        // as album picks.
        pictureSelector.openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .enableCrop(true)// 是否裁剪true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(width, dp280)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .setOutputCameraPath(CAMERA_PATH)// 自定义拍照保存路径
                .selectionMedia(null)// 不传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onDestroy() {
        // Clearing the dialog makes later callbacks skip their null-checked dismiss calls.
        super.onDestroy();
        dialog = null;
    }
}
