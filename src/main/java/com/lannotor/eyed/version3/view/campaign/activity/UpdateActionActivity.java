/*
 * Loads an existing campaign activity by the id passed in the intent, fills an edit form with it,
 * and sends the edited fields back to the server. Each field opens a child screen or picker, and
 * onActivityResult writes the returned values into the views and into fields such as cover,
 * ossPath, content, contentFilePath, typeId and the location strings. On submit, updateAction
 * either sends the update at once or first fetches OSS upload parameters. It then uploads local
 * images one at a time, with mVideoPicCallback starting each next upload and, after the last one,
 * sending the update. resultCallBackListener then refreshes the matching chat entry, posts two
 * EventBus events and closes the screen, so the shared fields must be filled before the upload
 * chain starts.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHomeData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.find.activity.CoverActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑活动详情
 */

public class UpdateActionActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "UpdateActionActivity";
    private ImageView back;
    private TextView selectImage;
    private TextView createComplete;
    private TextView beginTime;
    private TextView overTime;
    private TextView address;
    private TextView type;
    private TextView personCount;
    private TextView detail;
    /**
     * Request code for the cover template screen; its result carries a display URL in
     * "image_model" and a storage key in "ossPath".
     */
    public static final int IMAGE_MODEL = 7; // 选择的图片对应的标识
    private TextView title;
    private boolean openMore;
    private TextView changePhoto;  // 修改图片
    private ImageView logoImg;
    private PictureSelector pictureSelector;
    /**
     * Folder passed to setOutputCameraPath for camera shots; it is static and not final, so any
     * code can reassign it for every instance.
     */
    public static String CAMERA_PATH = "/Pictures/Eyed/Action";
    /**
     * Shares the picked-image branch with PictureConfig.CHOOSE_REQUEST in onActivityResult,
     * although openCamera itself asks for CHOOSE_REQUEST.
     */
    public static final int VIDEO_CAMERA = 2;//调用相机
    /**
     * Matched in onRequestPermissionsResult to resume the camera flow once both camera and storage
     * access are granted.
     */
    private final int PERMISSION_REQUEST_CAMERA_CODE = 1;//相机权限码
    private WaitingDataDialog dialog;
    /**
     * Request codes for the child screens; each one selects its own branch in onActivityResult, so
     * they must stay distinct from one another and from IMAGE_MODEL and VIDEO_CAMERA.
     */
    public static final int SELECT_TYPE = 3;
    public static final int ACTION_ACTIVITY_DETAIL = 9;
    public static final int ACTION_TITLE = 8;
    public static final int PERSON_COUNT = 5;
    public static final int ADDRESS = 6;
    /**
     * Type id sent with the update: it first comes from the server record and is replaced by the
     * type picker's "typeId" extra, even when that extra is missing.
     */
    private String typeId;
    /**
     * Province, city and coordinates stay empty unless the location screen returns; they are then
     * overwritten with whatever its extras hold and sent as they are.
     */
    private String province = "";
    private String city = "";
    private String longitude = "";
    private String latitude = "";
    /**
     * Identifies the activity for the initial fetch, for the update request and for the chat entry
     * lookup after a successful save.
     */
    private String actionId = "";
    /**
     * Taken from the server record and passed back unchanged in every update request.
     */
    private String groupId = "";
    /**
     * Either a full remote URL (the server cover with the CDN prefix, or a template URL) or a
     * local file path from the picker; updateAction tells them apart by the "http:" start.
     */
    private String cover = "";
    /**
     * Storage key of the current cover; it is sent as the cover when nothing new is uploaded or
     * when the cover is remote.
     */
    private String ossPath = "";
    /**
     * Detail text returned by the detail editor; when empty, every update path falls back to the
     * server's content.
     */
    private String content = "";
    /**
     * A non-empty value sends updateAction down the upload path; a value containing commas is
     * split into separate files to upload.
     */
    private String contentFilePath = "";// 需要上传的活动的路径
    /**
     * Start and end as epoch milliseconds, parsed from the server strings or taken from
     * Date.getTime in the picker; they stay 0 when the server value is empty or "0".
     */
    private long bTime;
    private long eTime;
    /**
     * Built for each submit from the fetched STS parameters and used by mVideoPicCallback to chain
     * the uploads.
     */
    private OssService ossService;
    /**
     * Upload keys from the STS "filePath" field; key i is the destination of
     * imagesPathList.get(i), so when a new local cover exists its key is at index 0.
     */
    private String[] videoFramePaths;// 图片地址
    /**
     * Index of the file being uploaded; it is set to 0 before the first upload and reset to 0 on
     * any failure.
     */
    private int num;
    /**
     * Local files still to upload, with a local cover first, followed by the detail images.
     */
    private List<String> imagesPathList;
    /**
     * Keys of images already in storage, with the CDN prefix stripped and their original order
     * kept; they are put before new keys in the image list sent.
     */
    private List<String> imagesOrPathList;
    /**
     * Server record of the activity; it stays null until initData succeeds, and the submit paths
     * return early when it is null.
     */
    private ActionHome actionHome;
    /**
     * Existing detail image keys from getDetailImg; null until that request succeeds with code
     * "0000".
     */
    private List<String> pathList; // 原有的图片路径
    private String mediaType = "";
    /**
     * True when the cover starts with "http:", meaning it is already remote, so it is not uploaded
     * again and ossPath is sent as the cover key.
     */
    private boolean isModel;// 判断是不是网络路径

    /**
     * Starts this screen with the activity id that initViews reads back from the "actionId" extra.
     */
    public static void enterUpdateActionActivity(Context context, String actionId) {
        Intent intent = new Intent(context, UpdateActionActivity.class);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_update_action;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil util) {
        //版本判断。当手机系统为 4.4 及以上时，设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        // initViews must run first, because initData's callback writes into the views it finds and
        // the request uses the actionId it reads.
        initViews();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as on a cancelled request, leads to no action and no toast.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case PERMISSION_REQUEST_CAMERA_CODE:  //调用相机
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Both camera and storage are checked again because the request asked for
                        // two permissions while only the first result is tested above; if storage
                        // is still denied, nothing opens and no toast is shown.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){ //6.0以上需动态申请权限
                            String[] permissions1 = {
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            boolean camera = ContextCompat.checkSelfPermission(this, permissions1[0]) == PackageManager.PERMISSION_GRANTED ? true : false;
                            boolean write = ContextCompat.checkSelfPermission(this, permissions1[1]) == PackageManager.PERMISSION_GRANTED ? true : false;
                            if (camera && write) {
                                openCamera();//如果有相机权限
                            }
                        }
                    } else {
                        ToastUtil.showLong(this, getString(R.string.campaign_updateactionactivity_photo_permissions_deny));
                    }
                    break;
                case PERMISSION_REQUEST_LOCAL_FILE_CODE:  //获取本地文件权限

                    // Only the first result, write access, decides whether the album opens.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        openPhotoAlbum();//如果有权限

                    } else {
                        ToastUtil.showLong(this, getString(R.string.campaign_updateactionactivity_file_permissions_deny));
                    }

                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 4;// 本地文件权限码


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PERSON_COUNT:
                if (data != null) {
                    String string = data.getStringExtra("person_count");
                    if (!TextUtils.isEmpty(string)) {
                        personCount.setText(string);
                    }
                }
                break;
            case SELECT_TYPE:
                if (data != null) {
                    String string = data.getStringExtra("action_type");
                    // typeId is replaced before the label check, so a result without "typeId"
                    // leaves it null while the old label stays shown.
                    typeId = data.getStringExtra("typeId");
                    if (!TextUtils.isEmpty(string)) {
                        type.setText(string);
                    }
                }
                break;
            case ACTION_TITLE:    // 填写的活动题目
                if (data != null) {
                    String string = data.getStringExtra("title");
                    if (!TextUtils.isEmpty(string)) {
                        title.setText(string);
                    }
                }
                break;
            case ACTION_ACTIVITY_DETAIL:  // 填写的活动内容
                if (data != null) {
                    // Both values are taken as returned, even when null; TextUtils.isEmpty treats
                    // null as empty, so a null contentFilePath later counts as having no files.
                    content = data.getStringExtra("content");
                    contentFilePath = data.getStringExtra("contentFilePath");
                    if (!TextUtils.isEmpty(content)) {
                        detail.setText(content);
                    }
                    if (!TextUtils.isEmpty(contentFilePath)) {
                        mediaType = "2";
                    } else {
                        mediaType = "1";
                    }

                }
                break;
            case ADDRESS:  // 获取的位置
                if (data != null) {
                    // The "address" extra wins; "location" is only shown when the address is
                    // empty.
                    String address1 = data.getStringExtra("address");
                    if (!TextUtils.isEmpty(address1)) {
                        address.setText(address1);
                    } else {
                        String address2 = data.getStringExtra("location");
                        if (!TextUtils.isEmpty(address2)) {
                            address.setText(address2);
                        }
                    }
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                }
                break;
            case IMAGE_MODEL:  // 封面选择的模板照片
                if (data != null) {
                    String imagePath = data.getStringExtra("image_model");
                    // ossPath is replaced before the image check; a template URL starting with
                    // "http:" later makes isModel true, so the template key is sent instead of an
                    // upload.
                    ossPath = data.getStringExtra("ossPath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        cover = imagePath;
                        GlideApp.with(this)
                                .load(imagePath)
                                .placeholder(R.drawable.img_load_error)
                                .error(R.drawable.img_load_error)
                                .into(logoImg);
                        selectImage.setVisibility(View.INVISIBLE);
                        changePhoto.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case VIDEO_CAMERA:
            case PictureConfig.CHOOSE_REQUEST://选择的照片
                if (data != null) {
                    // Only the first selected item is used, and it is used only when it is an
                    // image.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        // 只处理图片类型
                        if (PictureMimeType.pictureToVideo(media.getPictureType()) == PictureConfig.TYPE_IMAGE) {
                            String cutPath = "";
                            // A compressed file, which includes a cropped and then compressed one,
                            // is preferred over the original path, so the cover points at the
                            // processed image.
                            if (media.isCompressed()) {
                                //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                cutPath = media.getCompressPath();
                                cover = cutPath;
                            } else {
                                //原图
                                cutPath = media.getPath();
                                cover = cutPath;
                            }
                            GlideApp.with(this)
                                    .load(cutPath)
                                    .placeholder(R.drawable.img_load_error)
                                    .error(R.drawable.img_load_error)
                                    .into(logoImg);
                            selectImage.setVisibility(View.INVISIBLE);
                            changePhoto.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    private void initViews() {
        // Read here, before any request, because initData builds its fetch from it.
        actionId = getIntent().getStringExtra("actionId");
        logoImg = findViewById(R.id.logo_img);
        back = findViewById(R.id.back);
        selectImage = findViewById(R.id.create_photo_txt);
        changePhoto = findViewById(R.id.change_photo_txt);
        title = findViewById(R.id.action_title);
        beginTime = findViewById(R.id.action_begin_time);
        overTime = findViewById(R.id.action_over_time);
        address = findViewById(R.id.action_address);
        type = findViewById(R.id.action_type);
        personCount = findViewById(R.id.action_person_count);
        detail = findViewById(R.id.action_detail);
        createComplete = findViewById(R.id.activity_create_action_complete);
        back.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        changePhoto.setOnClickListener(this);
        title.setOnClickListener(this);
        beginTime.setOnClickListener(this);
        overTime.setOnClickListener(this);
        address.setOnClickListener(this);
        type.setOnClickListener(this);
        personCount.setOnClickListener(this);
        detail.setOnClickListener(this);
        createComplete.setOnClickListener(this);
    }

    /**
     * Shows the waiting dialog, fetches the activity and fills the form; the dialog is closed in
     * onFinished whatever the outcome, and a code other than "0000" leaves actionHome null.
     */
    private void initData() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        // 获取活动首页的数据
        HttpCampaignUtils.httpGetActionHome(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                ActionHomeData actionHomeData = GsonUtil.jsonToBean(data, ActionHomeData.class);
                if (actionHomeData.getCode().equals("0000")) {
                    actionHome = actionHomeData.getResult();
                    groupId = actionHome.getGroupId();
                    // Started only after actionHome is set, because it needs the record's content
                    // URL; it runs while the remaining fields are still being filled.
                    getDetailImg();
                    title.setText(actionHome.getTitle());
                    // An empty or "0" begin time leaves the label blank and bTime at 0.
                    if (!TextUtils.isEmpty(actionHome.getBeginTime()) && !actionHome.getBeginTime().equals("0")) {
                        String beginTimeString = TimeUtil.getTime(actionHome.getBeginTime(), "yyyy-MM-dd HH:mm");
                        beginTime.setText(beginTimeString);
                        bTime = Long.parseLong(actionHome.getBeginTime());
                    }
                    if (!TextUtils.isEmpty(actionHome.getEndTime()) && !actionHome.getEndTime().equals("0")) {
                        String beginTimeString = TimeUtil.getTime(actionHome.getEndTime(), "yyyy-MM-dd HH:mm");
                        overTime.setText(beginTimeString);
                        eTime = Long.parseLong(actionHome.getEndTime());
                    }
                    address.setText(actionHome.getAddress());
                    typeId = actionHome.getTypeId();
                    type.setText(actionHome.getName());
                    personCount.setText(actionHome.getUserCountLimit());
                    // The literal text "null" is excluded, as well as an empty value.
                    if (!TextUtils.isEmpty(actionHome.getContent()) && !actionHome.getContent().equals("null")) {
                        detail.setText(actionHome.getContent());
                    }
                    // The stored cover is an OSS key, so the CDN prefix is added for display. An
                    // empty key leaves cover empty, which the next check treats as no cover.
                    if (!TextUtils.isEmpty(actionHome.getCover())) {
                        cover = "http://img.cdn.example/" + actionHome.getCover();
                    }
                    // The raw key is kept even when it is empty, and the second check rejects a
                    // cover made of the CDN prefix alone.
                    ossPath = actionHome.getCover();
                    if (!TextUtils.isEmpty(cover) && !cover.equals("http://img.cdn.example/")) {
                        selectImage.setVisibility(View.INVISIBLE);
                        changePhoto.setVisibility(View.VISIBLE);
                        GlideApp.with(UpdateActionActivity.this)
                                .load(cover)
                                .placeholder(R.drawable.img_load_error)
                                .error(R.drawable.img_load_error)
                                .into(logoImg);
                    }
                }
            }

            @Override
            public void onFinished() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * 获取活动详情原有的图片路径
     */
    private void getDetailImg() {
        if (actionHome == null) {
            return;
        }
        HttpCampaignUtils.httpUpdateActionDetail(actionHome.getContentUrl(), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (s != null) {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        // "result" is read before the code is checked, so a reply without it
                        // throws JSONException, which is only logged.
                        JSONObject result = jsonObject.getJSONObject("result");
                        if ("0000".equals(code)) {  //请求数据成功
                            JSONArray dataArray = result.getJSONArray("filePaths");
                            // The list is replaced, not appended to, so repeated calls never
                            // double the keys.
                            pathList = new ArrayList<>();
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int n = 0; n < dataArray.length(); n++) {
                                    String data = dataArray.getString(n);
                                    pathList.add(data);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes each tap to a picker, a child screen started for a result, or the submit.
        switch (v.getId()) {
            case R.id.create_photo_txt:
                // Both the add and the change cover buttons open the same three-option popup,
                // which shows itself from its constructor.
                new mPopupWindow(getApplicationContext());
                break;
            case R.id.change_photo_txt:
                new mPopupWindow(getApplicationContext());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.action_title:
                // The current title is passed along so the child screen can prefill it.
                CreateActionTitleActivity.enterCreateActionTitleActivity(this, title.getText().toString().trim(), ACTION_TITLE);
                break;
            case R.id.action_begin_time:
                // 1 means begin time and 2 means end time; showUpdateDayDialog stores the pick in
                // bTime or eTime.
                showUpdateDayDialog(1);
                break;
            case R.id.action_over_time:
                showUpdateDayDialog(2);
                break;
            case R.id.action_address:
                ActionLocationActivity.enterGroupLocationActivity(this, ADDRESS);
                break;
            case R.id.action_type:
                ActionTypeActivity.enterActionTypeActivity(this, type.getText().toString(), SELECT_TYPE);
                break;
            case R.id.action_person_count:
                CreateActionPersonCountActivity.enterCreateActionPersonCountActivity(this, personCount.getText().toString(), PERSON_COUNT);
                break;
            case R.id.action_detail:
                // 需要显示之前上传的路径
                if (actionHome != null) {
                    UpdateActionDetailActivity.enterUpdateActionDetailActivity(this, actionHome.getContentUrl(), content, contentFilePath, ACTION_ACTIVITY_DETAIL);
                } else {
                    UpdateActionDetailActivity.enterUpdateActionDetailActivity(this, "", content, contentFilePath, ACTION_ACTIVITY_DETAIL);
                }
                break;
            case R.id.activity_create_action_complete:
                updateAction();
                break;
        }
    }

    /**
     * Chains the uploads through num: after each success num goes up by 1, and the next file is
     * uploaded until num reaches the list size, when the update is sent. With 3 files, successes
     * take num to 1 (upload index 1), to 2 (upload index 2), then to 3, which sends the update;
     * with 1 file the first success takes num to 1 and sends it at once.
     */
    OssService.mVideoPicCallback mVideoPicCallback = new OssService.mVideoPicCallback() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            //图片上传成功回调
            num++;
            if (ossService != null) {
                if (num == imagesPathList.size() - 1) {
                    // Posting to the view's queue makes the next upload and the later field reads
                    // run on the UI thread.
                    createComplete.post(new Runnable() {
                        @Override
                        public void run() {
                            // If fewer keys than files came back, nothing further is uploaded and
                            // no update request is sent.
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "", "", null, mVideoPicCallback);
                            }
                        }
                    });

                } else if (num < imagesPathList.size() - 1) {
                    createComplete.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "", "", null, mVideoPicCallback);
                            }
                        }
                    });
                } else if (num == imagesPathList.size()) {
                    createComplete.post(new Runnable() {
                        @Override
                        public void run() {
                            //全部上传完成--执行修改活动请求
                            String imagePath = "";
                            String count = personCount.getText().toString();
                            String coverPath = "";
                            // A remote cover sends ossPath; a local cover sends key 0, because
                            // updateAction put the local cover first in imagesPathList.
                            if (!TextUtils.isEmpty(cover)) { // 有封面图时
                                if (isModel) {
                                    coverPath = ossPath;
                                } else {
                                    coverPath = videoFramePaths[0];
                                }

                            } else {
                                coverPath = "";
                            }
                            // Existing keys come first, each followed by a comma. For example, an
                            // existing key "a" plus keys [k0, k1] for a local cover and one detail
                            // file gives "a,k1,".
                            if (imagesOrPathList.size() > 0) {
                                for (int s = 0; s < imagesOrPathList.size(); s++) {
                                    imagePath = imagePath + imagesOrPathList.get(s) + ",";
                                }
                            }
                            int start;
                            // start is 1 only when key 0 belongs to a new local cover, which keeps
                            // the cover key out of the detail image list.
                            if (!TextUtils.isEmpty(cover) && !isModel) {
                                start = 1;
                            } else {
                                start = 0;
                            }
                            if (videoFramePaths.length > 0) {
                                for (int j = start; j < videoFramePaths.length; j++) {
                                    imagePath = imagePath + videoFramePaths[j] + ",";
                                }
                            }
                            // If nothing was collected, the server's thumbnails string is sent
                            // instead.
                            if (imagePath == "") {
                                imagePath = actionHome.getThumbnails();
                            }
                            String details = "";
                            if (TextUtils.isEmpty(content)) {
                                if (!TextUtils.isEmpty(actionHome.getContent())) {
                                    details = actionHome.getContent();
                                }
                            } else {
                                details = content;
                            }
                            // The update is sent with media type "2", whatever mediaType holds.
                            HttpCampaignUtils.httpUpdateAction(actionId, groupId, title.getText().toString(), details, imagePath, "2", bTime,
                                    eTime, province, city, address.getText().toString(), coverPath, count, typeId, latitude, longitude, resultCallBackListener);
                        }
                    });
                    return;
                }
            }
            // Reached for every success except the last; the server callback body is only logged,
            // and only when its code is "0000".
            try {
                if (result.getServerCallbackReturnBody() != null) {
                    JSONObject jsonObject = new JSONObject(result.getServerCallbackReturnBody());
                    String code = jsonObject.getString("code");
                    if (code.equals("0000")) {
                        LogUtil.i(TAG, "getServerCallbackReturnBody--->" + result.getServerCallbackReturnBody());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
            createComplete.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_updateactionactivity_create_failed));
                }
            });
            LogUtil.i(TAG, "e--->" + (e == null ? null : e.getMessage()));
            LogUtil.i(TAG, "e1--->" + (e1 == null ? null : e1.getMessage()));
            num = 0;
        }

    };

    /**
     * 修改活动
     */
    private void updateAction() {
        // An empty title passes this check; only a non-empty title shorter than 4 characters is
        // rejected.
        String titleText = title.getText().toString().trim();
        if (!TextUtils.isEmpty(titleText) && titleText.length() < 4) {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_updateactionactivity_at_least_four));
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        // With no detail files and no cover, the server's thumbnails, media type and ossPath are
        // sent unchanged.
        if (TextUtils.isEmpty(contentFilePath) && TextUtils.isEmpty(cover)) {// 只填写了基本信息
            // Without a loaded record there is nothing to fall back on, so the dialog is closed
            // and nothing is sent.
            if (actionHome == null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            String count = personCount.getText().toString();
            String details = "";
            if (TextUtils.isEmpty(content)) {
                if (!TextUtils.isEmpty(actionHome.getContent())) {
                    details = actionHome.getContent();
                }
            } else {
                details = content;
            }
            HttpCampaignUtils.httpUpdateAction(actionId, groupId, title.getText().toString(), details, actionHome.getThumbnails(), actionHome.getMediaType(), bTime,
                    eTime, province, city, address.getText().toString(), ossPath, count, typeId, latitude, longitude, resultCallBackListener);
        } else {
            // Builds the upload list, with a local cover first so that it receives key 0.
            imagesPathList = new ArrayList<>();
            if (!TextUtils.isEmpty(cover)) {
                isModel = cover.startsWith("http:");
                if (!isModel) {
                    imagesPathList.add(cover);
                }
            }
            // Only a value containing a comma is split and queued. For example "/a.jpg,/b.jpg"
            // queues both files, while a single path with no comma takes the else branch, which
            // queues the existing server images with the CDN prefix instead.
            if (!TextUtils.isEmpty(contentFilePath) && contentFilePath.contains(",")) {
                String[] strings = contentFilePath.split(",");
                for (int s = 0; s < strings.length; s++) {
                    imagesPathList.add(strings[s]);
                }
            } else {
                if (contentFilePath != null && pathList != null && pathList.size() > 0) {
                    for (int i = 0; i < pathList.size(); i++) {
                        imagesPathList.add("http://img.cdn.example/" + pathList.get(i));
                    }
                }
            }
            // Moves every prefixed entry into imagesOrPathList without its prefix. Walking
            // backwards keeps remove(i) from shifting entries not yet visited, and the final
            // reverse restores the order. For example [local1, P+a, local2, P+b] leaves [local1,
            // local2] to upload and [a, b] as existing keys.
            if (imagesPathList != null && imagesPathList.size() > 0) {
                imagesOrPathList = new ArrayList<>();
                for (int i = imagesPathList.size() - 1; i > -1; i--) {
                    if (imagesPathList.get(i).contains("http://img.cdn.example/")) {
                        String s = imagesPathList.get(i).replace("http://img.cdn.example/", "");
                        imagesOrPathList.add(s);
                        imagesPathList.remove(i);
                    }
                }
                Collections.reverse(imagesOrPathList);
            }
            // Requests upload parameters for the current user with the count of files to upload;
            // the code then expects "filePath" to hold one comma-separated key per file.
            if (imagesPathList.size() > 0) {
                STSGetter.getImageOssParameter(((String) SharedPreferencesUtil.getInstance().get(MyApplication
                                .getInstance(), Constants.USER_ID, "")),
                        3, imagesPathList.size(), ".png", new OnHttpResultListener<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // 根据返回的信息初始化oss服务器
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        String code = jsonObject.getString("code");
                                        if (code.equals("0000")) {
                                            JSONObject resultData = jsonObject.getJSONObject("result");
                                            String bucketName = resultData.getString("bucketName");
                                            String ossUrl = resultData.getString("endpoint");
                                            String filePath = resultData.getString("filePath");
                                            String accessKeyId = resultData.getString("accessKeyId");
                                            String accessKeySecret = resultData.getString("accessKeySecret");
                                            String aliyunToken = resultData.getString("aliyunToken");
                                            String expirationTime = resultData.getString("expirationTime");
                                            // A new OSS client is built from the temporary
                                            // credentials for each submit, and mVideoPicCallback
                                            // uses it for every later upload in the chain.
                                            ossService = STSGetter.initOSS(ossUrl, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                                            videoFramePaths = filePath.split(",");
                                            if(videoFramePaths == null){
                                                return;
                                            }
                                            // 需要对path里面的图片进行封面命名上传oss
                                            num = 0;
                                            if (videoFramePaths.length > 0) {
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
                            public void onFinished() {

                            }

                            @Override
                            public void onError(Throwable ex) {
                                ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                // Everything left is already in storage, so the image list is built from existing
                // keys without any upload.
                if (actionHome == null) {
                    return;
                }
                String imagePath = "";
                String count = personCount.getText().toString();
                String details = "";
                if (TextUtils.isEmpty(content)) {
                    if (!TextUtils.isEmpty(actionHome.getContent())) {
                        details = actionHome.getContent();
                    }
                } else {
                    details = content;
                }
                // Existing keys are joined, each followed by a comma; if none are found, the keys
                // from getDetailImg are used instead.
                if (imagesOrPathList != null && imagesOrPathList.size() > 0) {
                    for (int j = 0; j < imagesOrPathList.size(); j++) {
                        imagePath = imagePath + imagesOrPathList.get(j) + ",";
                    }
                }
                if (imagePath == "") {
                    if (pathList != null && pathList.size() > 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            imagePath = imagePath + pathList.get(i) + ",";
                        }
                    }
                }

                // ossPath is sent as the cover key here, because a remote cover needs no upload.
                HttpCampaignUtils.httpUpdateAction(actionId, groupId, title.getText().toString(), details, imagePath, "2", bTime,
                        eTime, province, city, address.getText().toString(), ossPath, count, typeId, latitude, longitude, resultCallBackListener);
            }

        }
    }

    /**
     * Opens a date and minute picker, titled for the begin or end time by type; it starts on the
     * current moment, and the latest year allowed is 2222.
     */
    private void showUpdateDayDialog(final int type) {
        String titleText;
        if (type == 1) {
            titleText = getString(R.string.campaign_updateactionactivity_select_starttime);
        } else {
            titleText = getString(R.string.campaign_updateactionactivity_select_endtime);
        }
        // 获取日历对象
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2222);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String string = simpleDateFormat.format(date);
                if (type == 1) {
                    bTime = date.getTime();
                    beginTime.setText(string);
                } else {
                    // An end time is checked against the begin text shown; with no begin time
                    // shown, any end time is accepted.
                    if (!TextUtils.isEmpty(beginTime.getText())) {
                        String beginText = beginTime.getText().toString();
                        // An end time not later than the displayed begin time is neither shown
                        // nor stored in eTime.
                        if (compareDate(beginText, string)) {
                            eTime = date.getTime();
                            overTime.setText(string);
                        }
                    } else {
                        eTime = date.getTime();
                        overTime.setText(string);
                    }
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleText(titleText)//标题文字
                .setTitleSize(16)//标题文字大小
                .setTitleColor(ContextCompat.getColor(this, R.color.content_main_color))
                .setRangDate(null, calendar)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "")//设置年月日时分标签
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        pvTime.setDate(Calendar.getInstance());//弹出时选中当前时间
        pvTime.show();
    }

    /**
     * Parses both texts with the picker's pattern and returns false with a toast when the end is
     * not later than the begin, so equal times are rejected; a parse failure returns true.
     */
    private boolean compareDate(String beginText, String endText) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = simpleDateFormat.parse(beginText);
            Date date1 = simpleDateFormat.parse(endText);
            long dateTime = date.getTime();
            long date1Time = date1.getTime();
            if (date1Time <= dateTime) {
                ToastUtil.showShort(this, getString(R.string.campaign_updateactionactivity_time_hint));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Three-option cover picker (template, album, camera) that shows itself from its constructor
     * at the bottom of the screen, dims the activity window to 0.8 alpha and restores full alpha
     * on dismiss.
     */
    public class mPopupWindow extends PopupWindow {
        public mPopupWindow(final Context mContext) {
            View view = View.inflate(mContext, R.layout.action_select_image_popupwindow, null);

            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.photo_fade_ins);
            view.startAnimation(anim);

            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // 设置背景透明
            this.setOutsideTouchable(true);
            this.setAnimationStyle(R.style.PopupAnimation_photo);
            this.setContentView(view);
            setBackgroundAlpha(0.8f);
            this.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            // The submit button is only used as the anchor for the window token; Gravity.BOTTOM
            // places the popup at the bottom of the screen.
            showAtLocation(createComplete, Gravity.BOTTOM, 0, 0);

            View item1 = view.findViewById(R.id.item1);//模板
            View item2 = view.findViewById(R.id.item2);//本地相册
            View item3 = view.findViewById(R.id.item3);//相机
            View dismissView = view.findViewById(R.id.cancel);


            // Each option starts its own flow and then dismisses the popup, which also restores
            // the window alpha through the dismiss listener.
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoverActivity.enterCoverActivity(UpdateActionActivity.this, IMAGE_MODEL);
                    mPopupWindow.this.dismiss();
                }
            });

            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                    mPopupWindow.this.dismiss();
                }
            });
            item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    mPopupWindow.this.dismiss();
                }
            });
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.this.dismiss();
                }
            });
        }
    }

    /**
     * Changes the whole activity window's alpha, which is used to dim the screen behind the popup.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * On Android 6.0 and later, the camera opens only when both camera and storage are granted;
     * otherwise both are requested and onRequestPermissionsResult resumes the flow.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            boolean camera = ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED ? true : false;
            boolean write = ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED ? true : false;
            if (camera && write) {
                openCamera();//如果有相机权限
            } else { //未授权过
                //申请相机权限
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CAMERA_CODE);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Only write access is checked before the album opens, although read access is requested along
     * with it.
     */
    public void selectImage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { //6.0以上需动态申请权限
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean localFile = ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED;
            if (localFile) {//没有写入权限
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_LOCAL_FILE_CODE);
            } else {
                openPhotoAlbum();//如果有权限
            }
        } else {
            openPhotoAlbum();//如果有权限
        }
    }

    /**
     * Opens a single-image gallery with cropping fixed to screen width by 280dp, plus compression;
     * the result comes back as CHOOSE_REQUEST with the compressed path set.
     */
    private void openPhotoAlbum() {
        int screen_width = ScreenUtil.getWidth(this);// 获取屏幕的宽
        int screen_height = DensityUtil.dp2px(this, 280);//裁剪高度 280dp
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)
                .withAspectRatio(screen_width, screen_height)// int 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false

                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false

                .minimumCompressSize(100)// 小于100kb的图片不压缩

                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Same crop and compression settings as the album, with shots saved under CAMERA_PATH; the
     * result arrives as CHOOSE_REQUEST.
     */
    private void openCamera() {
        int screen_width = ScreenUtil.getWidth(this);// 获取屏幕的宽
        int screen_height = DensityUtil.dp2px(this, 280);//裁剪高度 280dp
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)
                .withAspectRatio(screen_width, screen_height)// int 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(false)// 预览多选时是否将选中、未选中的图片 显示在一个图片列表里
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .setOutputCameraPath(CAMERA_PATH)// 自定义拍照保存路径
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes later callbacks skip their dismiss step, since each one
        // checks for null first.
        dialog = null;
    }

    /**
     * Handles the update reply: on "0000" it shows a toast, updates the chat entry found by
     * actionId with the new cover and title, and posts the publish and update events. It then
     * closes the screen after 500 ms, while onFinished closes the dialog whatever the result.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String s) {
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {  //请求数据成功
                        ToastUtil.showShort(getApplication(), getString(R.string.campaign_updateactionactivity_update_success));
                        ChatPeople people = ChatPeopleDB.getInstance().queryByUserID(actionId, "activitychat");
                        if(people != null){
                            // The chat photo receives cover as it stands, which may be a local
                            // file path or a full URL.
                            people.setChatPhoto(cover);
                            people.setChatName(title.getText().toString());
                        }
                        ChatPeopleDB.getInstance().updateChatPeople(people);
                        //发送事件 修改群的信息
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.PUBLISH_ACTIVITY));
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.UPDATE_ACTIVITY));
                        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },500);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex) {
            ToastUtil.showShort(getApplication(), getString(R.string.campaign_updateactionactivity_update_failed));
        }

        @Override
        public void onFinished() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };
}
