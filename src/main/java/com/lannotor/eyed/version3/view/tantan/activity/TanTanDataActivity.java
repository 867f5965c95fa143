/*
 * Edits the signed-in user's profile (nickname, gender, birthday, hobby labels and a draggable
 * grid of photos) and saves it to the server. On start it fetches the current profile and fills
 * the grid. A photo taken with the camera or picked from the album goes into the slot chosen by
 * pickImage or changeDeleteImage, and its local path is remembered in imagesPathList. The
 * toolbar's right item checks the fields, then either posts only the photo order and fields as
 * JSON, or first gets upload credentials and uploads each new local photo to OSS in turn, chaining
 * through mVideoPicCallback with uploadNum as the shared cursor. When saving ends, it stores the
 * first-slot photo and nickname in shared preferences, sends update events and closes.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.UploadPicUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.activity.PersonalLabelAcitivity;
import com.lannotor.eyed.version3.view.find.activity.ConditionActivity;
import com.lannotor.eyed.version3.view.find.dragsquare.DraggableItemView;
import com.lannotor.eyed.version3.view.find.dragsquare.DraggableSquareView;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;
import com.lannotor.eyed.version3.view.tantan.entity.TanTanUserData;
import com.lannotor.eyed.version3.view.tantan.view.RealPictureDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the name, age, sex, label and condition views. pickImage and
 * changeDeleteImage are public entry points that record the target slot before opening the
 * photo-source menu.
 */
public class TanTanDataActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TanTanDataActivity";
    /**
     * Used both as the request code for opening the camera and as the permission request code;
     * onActivityResult treats it the same as PHOTO_PICK.
     */
    private static final int PHOTO_CARMERA = 1;  //拍照
    private static final int PHOTO_PICK = 2;  //相册
    /**
     * Prefix that separates server-hosted photos from local file paths: server photo paths are
     * sent without it and shown with it, and a slot path that lacks it is treated as a local file
     * to upload.
     */
    private static final String IMAGE_URL = "http://img.app.example/";
    /**
     * Passed as the OSS server-callback URL, with imageJson as its body, only on the upload chosen
     * as the final one in the chain; all other uploads pass empty strings.
     */
    private static final String EDIT_USER_INFO_URL = "http://api.app.example/v3/mine/editUserInfo";
    private MainCommonToolBar mToolbar;
    /**
     * Replaced by every camera or album result; only its first element is read.
     */
    private List<LocalMedia> selectList = new ArrayList<>();// 裁剪后图片的地址
    private CommonPopupWindow commonPopupWindow;
    private CommonPopupWindow commonPopupWindow_pic;
    private EditNameDialog editNameDialog;
    private TextView mName;
    private TanTanUserData mUserData;
    private WaitingDataDialog mWaitingDataDialog;
    private TimePickerView pvTime;
    private TextView mSex;
    private TextView mAge;
    /**
     * Its children are DraggableItemView slots; a slot's getStatus() is its 0-based position, and
     * status + 1 is the order number sent to the server.
     */
    private DraggableSquareView dragSquare;
    /**
     * Local paths picked in this session; a slot whose path appears here counts as a new photo
     * when saving. Cleared only after a full upload chain succeeds.
     */
    private ArrayList<String> imagesPathList;//九宫格上的图片集
    /**
     * Built by postTanTanUserData from slots that hold a picked path without the IMAGE_URL prefix;
     * entry i is uploaded to the OSS key imagePaths[i].
     */
    private ArrayList<String> upLoadimagesPathList;//需要上传到OSS的图片集
    private List<String> mDataList;
    /**
     * Set by changeDeleteImage and called when the user confirms the delete item in the photo
     * menu.
     */
    private OnDeleteListenerInterface mDeleteListener;
    /**
     * Built from fresh STS credentials on each save that has new photos; while it is null,
     * onSuccess starts no further upload.
     */
    private OssService ossService;
    /**
     * When true, the last upload step also stores mFirstPhoto as the avatar and sends
     * PIC_WALL_CHANGE; set back to true at the end of every chain.
     */
    private boolean flag = true;
    private ProgressDialog progressDialog;
    private HorizontalRecycleView mLabelRecyclerView;
    private ItemLabelAdapter editAdapter;
    private RelativeLayout mModifyLabel;
    private TextView mSelect;
    /**
     * Comma-joined label string; null until it is loaded from the server or changed by a
     * MODIFY_LABEL event.
     */
    private String hobby;
    /**
     * Starts empty, so a save made before labels load sends an empty hobby.
     */
    private String[] mLabels = new String[0];
    /**
     * Gson output of the profile payload; sent to the re-sort endpoint, or as the OSS callback
     * body on the last upload.
     */
    private String imageJson;
    /**
     * OSS object keys, from the server's comma-separated filePath; index i pairs with
     * upLoadimagesPathList index i.
     */
    private String[] imagePaths;
    /**
     * 0-based slot that the next picked photo fills and that the delete check examines; set by
     * pickImage and changeDeleteImage.
     */
    private int imageStatus;//标记哪个位置的图片
    private boolean isModify;
    /**
     * Number of uploads finished in the current chain, which is also the index of the next photo
     * to upload; reset to 0 before the first upload and after a failure.
     */
    private int uploadNum;

    // 上传进度回调
    OssService.mProgressCallback mProgressCallback = new OssService.mProgressCallback() {

        // Turns byte counts into a 0–100 value for the horizontal dialog, e.g. 512 of 2048 bytes
        // gives 0.25 and then 25.
        @Override
        public void updateProgress(long currentSize, long totalSize) {
            if (progressDialog != null) {
                int progress = (int) currentSize;
                float current = progress / (float) totalSize;
                progressDialog.setProgress((int) (current * 100));
            }
        }

    };

    /*相片上传回调 */
    OssService.mVideoPicCallback mVideoPicCallback = new OssService.mVideoPicCallback() {
        // Runs once per finished upload. It advances uploadNum and compares it with the number of
        // photos: one left means upload it with the server callback, more left means upload the
        // next one plainly, none left means finish. With 3 photos: uploadNum 1 < 2 uploads index 1
        // plainly, 2 == 2 uploads index 2 with the callback, and 3 == 3 finishes. With 1 photo,
        // the first upload already carried the callback, and uploadNum 1 == 1 finishes.
        @Override
        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
            LogUtil.i(TAG, "uploadNum: " + uploadNum + "---upLoadimagesPathList.size(): " + upLoadimagesPathList.size() + "---imagePaths.length: " + imagePaths.length);
            LogUtil.i(TAG, "putObjectResult: " + putObjectResult.getServerCallbackReturnBody());
            if (putObjectRequest != null) {
                LogUtil.i(TAG, "putObjectRequest: " + putObjectRequest.toString());
            }
            // Incremented before the branches, so from here on it both counts the finished uploads
            // and indexes the next photo.
            uploadNum++;
            if (putObjectResult != null && putObjectResult.getServerCallbackReturnBody() != null) {
                try {
                    JSONObject object = new JSONObject(putObjectResult.getServerCallbackReturnBody());
                    String code = object.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Chaining needs the client that postTanTanUserData created from the STS response.
            if (ossService != null) {
                //上传最后一张图片，带上回调接口
                if (uploadNum == upLoadimagesPathList.size() - 1) {
                    // Posting to the toolbar runs the next step on the UI thread, where the
                    // progress dialog's title can be changed.
                    mToolbar.post(new Runnable() {
                        @Override
                        public void run() {

                            // Keeps uploadNum inside both arrays, so a key list and a photo list
                            // of different lengths cannot index past either one.
                            if (imagePaths.length > uploadNum && upLoadimagesPathList.size() > uploadNum) {
                                // The title shows uploadNum + 1, the 1-based number of the photo
                                // now uploading; e.g. uploadNum 2 shows photo 3.
                                progressDialog.setTitle(getString(R.string.tantan_tantandataactivity_the_some_upload, uploadNum + 1));
                                /**
                                 * asyncPutVideoPic(OSS文件路径  本地图片路径  回调接口  回调参数  进度回调 消息回调)
                                 */
                                ossService.asyncPutVideoPic(imagePaths[uploadNum], upLoadimagesPathList.get(uploadNum), EDIT_USER_INFO_URL, imageJson, mProgressCallback, mVideoPicCallback);

                            }
                        }
                    });

                } else if (uploadNum < upLoadimagesPathList.size() - 1) {

                    // Same as the last-photo branch, except that empty callback URL and body are
                    // passed, so only the final upload triggers the server-side profile update.
                    mToolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imagePaths.length > uploadNum && upLoadimagesPathList.size() > uploadNum) {
                                progressDialog.setTitle(getString(R.string.tantan_tantandataactivity_the_some_upload, uploadNum + 1));
                                ossService.asyncPutVideoPic(imagePaths[uploadNum], upLoadimagesPathList.get(uploadNum), "", "", mProgressCallback, mVideoPicCallback);
                            }
                        }
                    });
                } else if (uploadNum == upLoadimagesPathList.size()) {
                    // All photos are uploaded: close the dialog, publish the new avatar and
                    // nickname, and leave the screen.
                    mToolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (flag) {
                                //保存头像
                                SharedPreferencesUtil.getInstance().put(TanTanDataActivity.this, "tantan_my_logo", mFirstPhoto);
                                EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PIC_WALL_CHANGE, mFirstPhoto));
                            }
                            // Clearing both lists means that a later save from the same state will
                            // not upload these photos again.
                            if (imagesPathList != null) {
                                imagesPathList.clear();
                            }

                            if (upLoadimagesPathList != null) {
                                upLoadimagesPathList.clear();
                            }

                            flag = true;
                            // MODIFY_TANTAN_DATA is sent as a sticky event carrying the avatar
                            // URL, and the nickname follows as a normal event.
                            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_TANTAN_DATA, mFirstPhoto));
                            SharedPreferencesUtil.getInstance().put(TanTanDataActivity.this, Constants.USER_NAME, mName.getText().toString());
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME, mName.getText().toString()));
                            // Closing here means no re-sort request is sent; the profile fields
                            // went with the last upload's callback body.
                            finish();
                        }
                    });

                }
            }
        }

        // Any failed upload stops the chain. It shows a toast; OSS status 203 opens the real-photo
        // dialog so the avatar can be replaced. The dialog is closed and uploadNum is reset, so
        // the next save starts again from the first photo.
        @Override
        public void onFailure(PutObjectRequest putObjectRequest, ClientException e, final ServiceException e1) {
            // e1 is null for client-side failures, so it is checked before use here and below.
            LogUtil.i(TAG, "e1--->" + (e1 != null ? e1.getMessage() : e));
            // The OSS callback is not on the UI thread, so the toast and dialog calls are posted
            // to it.
            ThreadManager.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TanTanDataActivity.this, R.string.tantan_tantandataactivity_upload_failure, Toast.LENGTH_SHORT).show();
                    if (e1 != null && 203 == e1.getStatusCode()) {
                        showRealHeadDialog();
                    }
                    progressDialog.dismiss();
                    // Zeroed so that a retry indexes imagePaths and upLoadimagesPathList from 0.
                    uploadNum = 0;
                }
            });
        }
    };
    /**
     * Full URL (prefixed with IMAGE_URL) of the photo in order position 1, i.e. slot status 0;
     * saved as the avatar and carried by the update events.
     */
    private String mFirstPhoto;

    /**
     * The layout must be set before initView calls findViewById, and setListener runs after
     * initView because it uses the views that initView found.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_data_tantan);
        //设置沉浸式状态栏
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
    }

    /**
     * Shown when the server rejects the face, either by the ILLEGAL_FACE code or by OSS status
     * 203. Its button opens the photo-source menu for slot 0 in modify mode.
     */
    private void showRealHeadDialog() {
        RealPictureDialog dialog = new RealPictureDialog(this);
        dialog.setOnClickListener(new RealPictureDialog.OnClickListener() {
            @Override
            public void click() {
                //1、强制用户重新上传
                pickImage(0, true);
                dialog.dismiss();
            }
        });
        //2、展示之前用户的头像
        dialog.setHeaderImg(mFirstPhoto);
        dialog.show();
    }

    /**
     * Registers for events (handled by onEventMainThread), sets up a determinate 0–100 progress
     * dialog that cannot be cancelled, wires the views and starts loading the profile.
     */
    private void initView() {
        EventBusUtils.register(this);
        mDataList = new ArrayList<>();
        imagesPathList = new ArrayList<>();
        upLoadimagesPathList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置水平进度条
        progressDialog.setCancelable(false); //设置进度条是否可以按退回键取消
        progressDialog.setCanceledOnTouchOutside(false); //设置是否可以点击外部取消
        progressDialog.setIcon(R.drawable.load_dialog);//设置提示的图标
        progressDialog.setTitle(getString(R.string.tantan_tantandataactivity_hint));
        progressDialog.setMax(100);

        // dragSquare must be found before getUserData, because the load's callback fills it.
        dragSquare = findViewById(R.id.drag_square);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setRightTitle(getString(R.string.tantan_tantandataactivity_complete));
        // Checks in order: nickname, then birthday, then at least one occupied slot; the first
        // failure shows a toast and stops. A session with picked photos goes through upload;
        // otherwise only order and fields are posted.
        mToolbar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                if (TextUtils.isEmpty(mName.getText().toString())) {
                    ToastUtil.showShort(TanTanDataActivity.this, getString(R.string.tantan_tantandataactivity_nickname_no_empty));
                    return;
                }
                if (TextUtils.isEmpty(mAge.getText().toString())) {
                    ToastUtil.showShort(TanTanDataActivity.this, getString(R.string.tantan_tantandataactivity_birthday_no_empty));
                    return;
                }
                // Counts occupied slots; a slot is empty when its image path is null.
                int count = 0;
                int size = dragSquare.getChildCount();
                for (int i = 0; i < size; i++) {
                    DraggableItemView itemView = (DraggableItemView) dragSquare.getChildAt(i);
                    if (itemView.getImagePath() != null) {
                        count++;
                    }
                }
                if (count == 0) {
                    ToastUtil.showShort(TanTanDataActivity.this, getString(R.string.tantan_tantandataactivity_a_leaste_one));
                    return;
                }
                // imagesPathList can still hold photos that were later removed from the grid;
                // postTanTanUserData falls back to the sort-only post when no slot holds one.
                if (imagesPathList.size() > 0) {
                    postTanTanUserData();
                } else {
                    postTanTanUserDataSort();
                }
            }
        });
        // These views are found after the toolbar listener is set; that listener reads them only
        // when clicked, by which point they are assigned.
        mSex = findViewById(R.id.sex);
        mAge = findViewById(R.id.age);
        mName = findViewById(R.id.name);
        // Labels scroll horizontally, with MarginDecoration spacing.
        mLabelRecyclerView = findViewById(R.id.apd_rc);
        mLabelRecyclerView.addItemDecoration(new MarginDecoration(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLabelRecyclerView.setLayoutManager(layoutManager);
        mModifyLabel = findViewById(R.id.user_tag);
        mModifyLabel.setOnClickListener(this);
        mSelect = findViewById(R.id.select);
        mSelect.setOnClickListener(this);
        getUserData();
    }

    /**
     * Only with a network connection: it shows the waiting dialog, requests the profile, and on
     * code "0000" copies the fields into mUserData, fills the grid and refreshes the views.
     * onFinished closes the dialog whether the request succeeded or failed; without a network only
     * a toast is shown.
     */
    private void getUserData() {
        if (NetUtils.isNetConnected(this)) {
            if (mWaitingDataDialog == null) {
                mWaitingDataDialog = new WaitingDataDialog(this);
            }
            mWaitingDataDialog.show();
            HttpTanTanUtils.httpGetTanTanData(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "result: " + result);
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            if ("0000".equals(code)) {
                                if (mUserData == null) {
                                    mUserData = new TanTanUserData();
                                }
                                JSONObject json = object.getJSONObject("result");
                                mUserData.setBirthday(json.optString("birthday"));
                                // A missing gender reads as 0 through optInt and becomes "0",
                                // which updateUI shows as secret.
                                mUserData.setGender(json.optInt("gender") + "");
                                mUserData.setHobby(json.optString("hobby"));
                                mUserData.setNickName(json.optString("nickName"));
                                // getJSONArray throws if usersPhotos is missing; the catch below
                                // then skips updateUI, so the fields stay blank.
                                JSONArray usersPhotos = json.getJSONArray("usersPhotos");
                                if (usersPhotos.length() > 0) {
                                    for (int j = 0; j < usersPhotos.length(); j++) {
                                        JSONObject jsonObject = usersPhotos.getJSONObject(j);
                                        // The server can return photo paths either full or
                                        // relative; relative ones get the IMAGE_URL prefix so that
                                        // the grid always holds full URLs.
                                        if (jsonObject.optString("photo").contains(IMAGE_URL)) {
                                            // Every returned photo is passed with the current
                                            // imageStatus and isModify; which slot it ends up in
                                            // is decided by fillItemImage.
                                            dragSquare.fillItemImage(imageStatus, jsonObject.optString("photo"), isModify);
                                        } else {
                                            LogUtil.i(TAG, "fillItemImage: " + IMAGE_URL + jsonObject.optString("photo"));
                                            dragSquare.fillItemImage(imageStatus, IMAGE_URL + jsonObject.optString("photo"), isModify);
                                        }
                                    }
                                }
                                updateUI();
                            }
                        } catch (JSONException e) {
                            //返回数据解析异常
                            LogUtil.i(TAG, "JSONException: " + e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error: " + ex);
                }

                @Override
                public void onFinished() {
                    if (mWaitingDataDialog != null && mWaitingDataDialog.isShowing()) {
                        mWaitingDataDialog.dismiss();
                    }
                }
            });
        } else {
            ToastUtil.showShort(this,R.string.not_connect_network);
        }
    }

    /**
     * Gender: empty or "0" shows secret, "1" gentleman, "2" lady; any other value leaves the
     * previous text. hobby is taken from the server only when no MODIFY_LABEL event has set it
     * already.
     */
    private void updateUI() {
        String gender = mUserData.getGender();
        if (TextUtils.isEmpty(gender) || gender.equals("0")) {
            mSex.setText(R.string.tantan_tantandataactivity_secret);
        } else if (gender.equals("1")) {
            mSex.setText(R.string.tantan_tantandataactivity_gentleman);
        } else if (gender.equals("2")) {
            mSex.setText(R.string.tantan_tantandataactivity_lady);
        }
        mName.setText(mUserData.getNickName());
        mAge.setText(mUserData.getBirthday());
        if (hobby == null)
            hobby = mUserData.getHobby();

        if (hobby != null && !"".equals(hobby)) {
            // A comma-joined string becomes the label array, e.g. "music,film" gives two labels.
            mLabels = hobby.split(",");
            editAdapter = new ItemLabelAdapter(this, mLabels);

            // Tapping any label opens the label editor with the whole hobby string, not only the
            // tapped label.
            editAdapter.setOnItemClickListener(new ItemLabelAdapter.OnItemClickListener() {
                @Override
                public void itemClick(int position) {
                    PersonalLabelAcitivity.enterPersonalLabelAcitivity(TanTanDataActivity.this, hobby, 0);
                }
            });
            mLabelRecyclerView.setAdapter(editAdapter);
        }

    }
    /* 获取图片位置 */

    private int getPhotoIndex(String photoPath) {
        int size = dragSquare.getChildCount();
        for (int i = 0; i < size; i++) {
            DraggableItemView itemView = (DraggableItemView) dragSquare.getChildAt(i);
            if (itemView.getImagePath() != null) {
                if (TextUtils.equals(photoPath, itemView.getImagePath())) {
                    return itemView.getStatus() + 1;
                }
            }
        }
        return 1;
    }

    /**
     * Builds the payload from every occupied slot: path without the IMAGE_URL prefix, and order
     * number status + 1. It sets mFirstPhoto from order 1, maps the displayed gender text back to
     * a code and joins the labels. Then it serialises to imageJson and posts it with the waiting
     * dialog shown.
     */
    private void postTanTanUserDataSort() {
        TanTanUserData postData = new TanTanUserData();
        postData.setUserId(MyApplication.getInstance().getUserID());
        postData.setToken(MyApplication.getInstance().getToken());
        ArrayList<TanTanUserData.PhotoIndex> indexList = new ArrayList<>();
        int size = dragSquare.getChildCount();
        for (int i = 0; i < size; i++) {
            DraggableItemView itemView = (DraggableItemView) dragSquare.getChildAt(i);
            if (itemView.getImagePath() != null) {
                TanTanUserData.PhotoIndex photoIndex = new TanTanUserData.PhotoIndex();
                if (itemView.getImagePath().contains(IMAGE_URL)) {
                    // The server expects relative keys, so the prefix added when loading is
                    // removed.
                    photoIndex.setPath(itemView.getImagePath().replace(IMAGE_URL, ""));
                } else {
                    photoIndex.setPath(itemView.getImagePath());
                }
                photoIndex.setIndex((itemView.getStatus() + 1) + "");
                // Order 1 is the avatar; because its path has just lost the prefix, mFirstPhoto
                // gets it back and becomes a full URL again.
                if ("1".equals(photoIndex.getIndex())) {
                    String path = photoIndex.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        if (!path.contains(IMAGE_URL)) {
                            mFirstPhoto = IMAGE_URL + path;
                        } else {
                            mFirstPhoto = path;
                        }
                    }
                }
                indexList.add(photoIndex);
            }
        }
        postData.setList(indexList);
        postData.setNickName(mName.getText().toString());
        // Gender is read back from the displayed, localised text; text that matches none of the
        // three strings leaves gender unset in the payload.
        if (TextUtils.equals(mSex.getText().toString(), getString(R.string.tantan_tantandataactivity_secret))) {
            postData.setGender("0");
        } else if (TextUtils.equals(mSex.getText().toString(), getString(R.string.tantan_tantandataactivity_gentleman))) {
            postData.setGender("1");
        } else if (TextUtils.equals(mSex.getText().toString(), getString(R.string.tantan_tantandataactivity_lady))) {
            postData.setGender("2");
        }
        postData.setBirthday(mAge.getText().toString());
        // Joins labels with a trailing comma and then drops the last character, e.g. ["a","b"]
        // gives "a,b," and then "a,b"; an empty mLabels gives "".
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < mLabels.length; i++) {
            buffer.append(mLabels[i] + ",");//拼接分隔
        }
        if (TextUtils.isEmpty(buffer.toString())) {
            postData.setHobby(buffer.toString());
        } else {
            postData.setHobby(buffer.toString().substring(0, buffer.toString().length() - 1));
        }
        Gson gson = new Gson();
        imageJson = gson.toJson(postData);

        if (mWaitingDataDialog == null) {
            mWaitingDataDialog = new WaitingDataDialog(this);
        }
        mWaitingDataDialog.show();
        // The waiting dialog shown above is closed in httpTanTanReSortPost's onFinished.
        httpTanTanReSortPost();

    }

    /**
     * Posts imageJson. Code "0000" saves the avatar and nickname, sends update events and closes;
     * "ILLEGAL_FACE" opens the real-photo dialog. Other codes, errors and bad JSON are only
     * logged, and the screen stays open.
     */
    private void httpTanTanReSortPost() {
        HttpTanTanUtils.httpTanTanReSortPost(imageJson, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.i(TAG, "联网获取结果：result=" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            //保存头像
                            SharedPreferencesUtil.getInstance().put(TanTanDataActivity.this, "tantan_my_logo", mFirstPhoto);
                            // Unlike the upload path, only MODIFY_TANTAN_DATA is sent here, with
                            // no PIC_WALL_CHANGE event.
                            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_TANTAN_DATA, mFirstPhoto));
                            SharedPreferencesUtil.getInstance().put(TanTanDataActivity.this, Constants.USER_NAME, mName.getText().toString());
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME, mName.getText().toString()));
                            finish();
                        } else if ("ILLEGAL_FACE".equals(code)) {
                            showRealHeadDialog();
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "联网获取结果：error=" + ex);
            }

            @Override
            public void onFinished() {
                if (mWaitingDataDialog != null && mWaitingDataDialog.isShowing()) {
                    mWaitingDataDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the progress dialog and collects the new local photos. With none left it switches to
     * the sort-only post. Otherwise it requests OSS credentials and one object key per photo,
     * builds the payload from the existing photos plus the new keys, and starts the upload chain.
     */
    private void postTanTanUserData() {
        String userID = MyApplication.getInstance().getUserID();
        if (progressDialog != null) {
            progressDialog.setTitle(getString(R.string.tantan_tantandataactivity_the_one_upload));
            progressDialog.show();
        }
        // Cleared so that entries from an earlier attempt do not become a second copy of the same
        // photo.
        upLoadimagesPathList.clear();
        int size = dragSquare.getChildCount();
        //需要上传到OSS的图片
        int imgFormatCount = 0;
        for (int i = 0; i < size; i++) {
            DraggableItemView itemView = (DraggableItemView) dragSquare.getChildAt(i);
            if (itemView.getImagePath() != null) {
                boolean contains = false;
                // Linear check of whether this slot's path was picked in this session.
                for (int j = 0; j < imagesPathList.size(); j++) {
                    if (TextUtils.equals(itemView.getImagePath(), imagesPathList.get(j))) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    // A picked path that already carries IMAGE_URL is a server photo and is not
                    // uploaded; e.g. one new local photo among three occupied slots gives
                    // imgFormatCount 1.
                    if (!itemView.getImagePath().contains(IMAGE_URL)) {
                        imgFormatCount = imgFormatCount + 1;
                        upLoadimagesPathList.add(itemView.getImagePath());
                    }
                }
            }
        }
        // E.g. a photo was picked and then deleted: imagesPathList is not empty, but no slot holds
        // it, so nothing is uploaded and only the order is posted.
        if (upLoadimagesPathList.isEmpty()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            postTanTanUserDataSort();
            return;
        }
        STSGetter.getImageOssParameter(userID, 3, imgFormatCount, ".png", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if (code.equals("0000")) {
                            //请求成功
                            JSONObject resultObject = object.getJSONObject("result");
                            String bucketName = resultObject.getString("bucketName");
                            String endpoint = resultObject.getString("endpoint");
                            // Comma-separated object keys, one per new photo, in the same order as
                            // upLoadimagesPathList.
                            String filePath = resultObject.getString("filePath");
                            String accessKeyId = resultObject.getString("accessKeyId");
                            String accessKeySecret = resultObject.getString("accessKeySecret");
                            String aliyunToken = resultObject.getString("aliyunToken");
                            String expirationTime = resultObject.getString("expirationTime");

                            // A new OSS client is made from these temporary credentials on every
                            // save with uploads.
                            ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                            TanTanUserData postData = new TanTanUserData();
                            postData.setUserId(MyApplication.getInstance().getUserID());
                            postData.setToken(MyApplication.getInstance().getToken());
                            LogUtil.i(TAG, "updateFilePath--->" + filePath);
                            imagePaths = filePath.split(",");
                            ArrayList<TanTanUserData.PhotoIndex> indexList = new ArrayList<>();
                            int size = dragSquare.getChildCount();
                            // First pass: photos not picked in this session (already on the
                            // server) keep their relative path and their slot order.
                            for (int i = 0; i < size; i++) {
                                DraggableItemView itemView = (DraggableItemView) dragSquare.getChildAt(i);
                                if (itemView.getImagePath() != null) {
                                    boolean contains = false;
                                    for (int j = 0; j < imagesPathList.size(); j++) {
                                        if (TextUtils.equals(itemView.getImagePath(), imagesPathList.get(j))) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (!contains) {
                                        TanTanUserData.PhotoIndex photoIndex = new TanTanUserData.PhotoIndex();
                                        if (itemView.getImagePath().contains(IMAGE_URL)) {

                                            photoIndex.setPath(itemView.getImagePath().replace(IMAGE_URL, ""));
                                        } else {
                                            photoIndex.setPath(itemView.getImagePath());
                                        }
                                        photoIndex.setIndex((itemView.getStatus() + 1) + "");
                                        if ("1".equals(photoIndex.getIndex())) {
                                            String path = photoIndex.getPath();
                                            if (!TextUtils.isEmpty(path)) {
                                                if (!path.contains(IMAGE_URL)) {
                                                    mFirstPhoto = IMAGE_URL + path;
                                                } else {
                                                    mFirstPhoto = path;
                                                }
                                            }
                                        }
                                        indexList.add(photoIndex);
                                    }
                                }
                            }
                            // Second pass: each new key gets the order of the local photo at the
                            // same index, e.g. imagePaths[1] takes the slot number of
                            // upLoadimagesPathList.get(1). This needs no more keys than local
                            // photos.
                            for (int i = 0; i < imagePaths.length; i++) {
                                TanTanUserData.PhotoIndex photoIndex = new TanTanUserData.PhotoIndex();
                                photoIndex.setPath(imagePaths[i]);
                                photoIndex.setIndex(getPhotoIndex(upLoadimagesPathList.get(i)) + "");
                                // A new key has no prefix, so an avatar coming from a fresh upload
                                // also gets a full URL for mFirstPhoto.
                                if ("1".equals(photoIndex.getIndex())) {
                                    String path = photoIndex.getPath();
                                    if (!TextUtils.isEmpty(path)) {
                                        if (!path.contains(IMAGE_URL)) {
                                            mFirstPhoto = IMAGE_URL + path;
                                        } else {
                                            mFirstPhoto = path;
                                        }
                                    }
                                }
                                indexList.add(photoIndex);
                            }
                            postData.setList(indexList);
                            postData.setNickName(mName.getText().toString());
                            if (TextUtils.equals(mSex.getText().toString(), getString(R.string.tantan_tantandataactivity_secret))) {
                                postData.setGender("0");
                            } else if (TextUtils.equals(mSex.getText().toString(), getString(R.string.tantan_tantandataactivity_gentleman))) {
                                postData.setGender("1");
                            } else if (TextUtils.equals(mSex.getText().toString(), getString(R.string.tantan_tantandataactivity_lady))) {
                                postData.setGender("2");
                            }
                            postData.setBirthday(mAge.getText().toString());
                            StringBuffer buffer = new StringBuffer("");
                            for (int i = 0; i < mLabels.length; i++) {
                                buffer.append(mLabels[i] + ",");//拼接分隔
                            }
                            if (TextUtils.isEmpty(buffer.toString())) {
                                postData.setHobby(buffer.toString());
                            } else {
                                postData.setHobby(buffer.toString().substring(0, buffer.toString().length() - 1));
                            }
                            Gson gson = new Gson();
                            imageJson = gson.toJson(postData);
                            // Reset before the first upload so that onSuccess counts this chain
                            // from zero.
                            uploadNum = 0;
                            // With one key, the first upload is also the last and carries the
                            // callback URL and imageJson; with more, the callback waits for the
                            // last upload in onSuccess.
                            if (imagePaths.length > 0 && imagePaths.length == 1) {
                                ossService.asyncPutVideoPic(imagePaths[uploadNum], upLoadimagesPathList.get(uploadNum), EDIT_USER_INFO_URL, imageJson, mProgressCallback, mVideoPicCallback);
                            } else {
                                ossService.asyncPutVideoPic(imagePaths[uploadNum], upLoadimagesPathList.get(uploadNum), "", "", mProgressCallback, mVideoPicCallback);
                            }
                        } else {
                            //请求失败提示
                            progressDialog.dismiss();
                            // A non-"0000" code ends the attempt: the dialog is closed and a
                            // server-error toast is shown.
                            LogUtil.i(TAG, "Aliyun code: " + object.getString("code"));
                            ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "JSONException: " + e);
                        e.printStackTrace();
                        progressDialog.dismiss();
                        ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                    }
                }
            }

            // A failed credential request closes the dialog and shows the server-error toast; no
            // upload starts.
            @Override
            public void onError(Throwable ex) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "error: " + ex);
                ToastUtil.showShort(TanTanDataActivity.this, getString(R.string.common_server_exception));
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Name, birthday and gender open their editors through onClick below.
     */
    private void setListener() {
        mName.setOnClickListener(this);
        mAge.setOnClickListener(this);
        mSex.setOnClickListener(this);
    }

    /**
     * Dispatches by view id: nickname dialog, birthday picker, gender menu, label editor, or the
     * condition screen. None of these save anything; they only change the displayed values that
     * the save reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name://昵称
                if (editNameDialog == null) {
                    editNameDialog = new EditNameDialog(this);
                }
                editNameDialog.setTitle(getString(R.string.tantan_tantandataactivity_edit_nickname));
                // Nicknames are limited to 20 characters, and the dialog opens filled with the
                // current name.
                editNameDialog.setMaxLength(20);
                editNameDialog.setEditDefault(mName.getText().toString());
                editNameDialog.setHint("");
                editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry only shows a toast; a non-empty one updates mName and
                        // closes the dialog.
                        if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                            ToastUtil.showShort(TanTanDataActivity.this, getString(R.string.tantan_tantandataactivity_nickname_no_empty));
                        } else {
                            mName.setText(editNameDialog.getEditContent());
                            editNameDialog.dismiss();
                        }
                    }
                });
                editNameDialog.show();
                break;
            case R.id.age://生日
                // The picker is built once, with year, month and day only, from 1 January 1900
                // (Calendar month 0) up to the moment it is first built.
                if (pvTime == null) {
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(1900, 0, 1);
                    pvTime = new TimePickerView.Builder(TanTanDataActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Uses the same "yyyy-MM-dd" pattern that is parsed below, so
                            // reopening the picker starts at the saved birthday.
                            mAge.setText(TimeUtil.getTime(date, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setCancelText(getString(R.string.tantan_tantandataactivity_cancel))
                            .setSubmitText(getString(R.string.tantan_tantandataactivity_determine))
                            .setTitleText(getString(R.string.tantan_tantandataactivity_select_birthday))
                            .setContentSize(18)
                            .setOutSideCancelable(true).isCyclic(true)
                            .setSubmitColor(ContextCompat.getColor(this, R.color.content_blue))
                            .setCancelColor(ContextCompat.getColor(this, R.color.content_blue))
                            .setRangDate(startDate, Calendar.getInstance())
                            .isCenterLabel(false)
                            .isDialog(false)
                            .build();
                }
                // Opens at the current birthday if one is set and parses, otherwise at today.
                Calendar calendar = Calendar.getInstance();
                if (TextUtils.isEmpty(mAge.getText().toString())) {
                    pvTime.setDate(calendar);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        // If parsing fails, date stays null and the picker opens at today.
                        date = format.parse(mAge.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        calendar.setTime(date);
                    }
                    pvTime.setDate(calendar);
                }
                pvTime.show();
                break;
            // The popup is reused, but its three items and their listeners are set again on every
            // click; each item writes the gender text that the save maps back to a code.
            case R.id.sex:
                if (commonPopupWindow == null) {
                    commonPopupWindow = new CommonPopupWindow(this);
                }
                commonPopupWindow.setItemThreeVisible(true);
                commonPopupWindow.setItemOneText(getString(R.string.tantan_tantandataactivity_gentleman));
                commonPopupWindow.setItemTwoText(getString(R.string.tantan_tantandataactivity_lady));
                commonPopupWindow.setItemThreeText(getString(R.string.tantan_tantandataactivity_secret));
                commonPopupWindow.setCancelColor(R.color.APP_color);
                commonPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                    @Override
                    public void ItemOneClick() {
                        mSex.setText(getString(R.string.tantan_tantandataactivity_gentleman));
                    }

                    @Override
                    public void ItemTwoClick() {
                        mSex.setText(getString(R.string.tantan_tantandataactivity_lady));
                    }

                    @Override
                    public void cancelWindow() {
                        commonPopupWindow.dismiss();
                    }
                });

                commonPopupWindow.setOnItemThreeClickListener(new CommonPopupWindow.OnItemThreeClickListener() {
                    @Override
                    public void ItemThreeClick() {
                        mSex.setText(getString(R.string.tantan_tantandataactivity_secret));
                    }
                });

                commonPopupWindow.showPopupWindow(v);
                break;
            case R.id.user_tag:
                // Before the labels have loaded, falls back to the server's hobby; an empty string
                // becomes null before it is passed to the label editor.
                if (mUserData != null && hobby == null) {
                    hobby = mUserData.getHobby();
                }
                if ("".equals(hobby)) {
                    hobby = null;
                }
                PersonalLabelAcitivity.enterPersonalLabelAcitivity(this, hobby, 0);
                break;
            case R.id.select:
                startActivity(new Intent(this, ConditionActivity.class));
                break;
        }
    }

    /**
     * Builds a new photo-source popup on each call, anchored to mAge. Camera needs CAMERA and
     * WRITE_EXTERNAL_STORAGE, and the album needs READ_EXTERNAL_STORAGE. The delete item appears
     * only when delete is true.
     */
    public void changePhotoifDelete(boolean delete) {
        commonPopupWindow_pic = new CommonPopupWindow(this);
        commonPopupWindow_pic.setItemOneText(getString(R.string.tantan_tantandataactivity_take_phone));
        commonPopupWindow_pic.setItemTwoText(getString(R.string.tantan_tantandataactivity_select_from_album));
        commonPopupWindow_pic.setCancelColor(R.color.APP_color);
        commonPopupWindow_pic.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {

            @Override
            public void ItemOneClick() {
                //通过拍照获取照片
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(TanTanDataActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(TanTanDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TanTanDataActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_CARMERA);
                        return;
                    } else {
                        UploadPicUtils.openTanTanCamera(TanTanDataActivity.this, false, true, PHOTO_CARMERA);
                    }
                } else {
                    UploadPicUtils.openTanTanCamera(TanTanDataActivity.this, false, true, PHOTO_CARMERA);
                }


            }

            @Override
            public void ItemTwoClick() {
                //通过选择照片获取照片
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(TanTanDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TanTanDataActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PICK);
                        return;
                    } else {
                        UploadPicUtils.openTanTanPhotoAlbum(TanTanDataActivity.this, false, true, PHOTO_PICK);
                    }
                } else {
                    UploadPicUtils.openTanTanPhotoAlbum(TanTanDataActivity.this, false, true, PHOTO_PICK);
                }
            }

            @Override
            public void cancelWindow() {
                commonPopupWindow_pic.dismiss();
            }
        });
        // Only changeDeleteImage asks for the delete item, so mDeleteListener is set whenever this
        // handler can run.
        if (delete) {
            commonPopupWindow_pic.setItemThreeVisible(true);
            commonPopupWindow_pic.setItemThreeText(getString(R.string.tantan_tantandataactivity_delete));
            commonPopupWindow_pic.setOnItemThreeClickListener(new CommonPopupWindow.OnItemThreeClickListener() {
                @Override
                public void ItemThreeClick() {
                    int count = 0;
                    int size = dragSquare.getChildCount();
                    for (int i = 0; i < size; i++) {
                        DraggableItemView itemView = (DraggableItemView) dragSquare.getChildAt(i);
                        if (itemView.getImagePath() != null) {
                            count++;
                        }
                    }
                    // Refuses to empty slot 0 when it holds the only photo; e.g. imageStatus 0
                    // with count 2, or imageStatus 3 with count 1, both reach delete().
                    if (imageStatus == 0 && count == 1) {
                        Toast.makeText(TanTanDataActivity.this,R.string.tantan_tantandataactivity_at_least_one, Toast.LENGTH_SHORT).show();
                    } else {
                        mDeleteListener.delete();
                    }

                }
            });
        }
        // Anchored to mAge only as a view for showPopupWindow.
        commonPopupWindow_pic.showPopupWindow(mAge);

    }

    /**
     * Camera and album results are handled the same way. Only the first selected item is used, and
     * only its compressed path. That path goes into imagesPathList, so the next save uploads it,
     * and into the slot recorded in imageStatus.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled picks or null data are ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CARMERA://拍照
                case PHOTO_PICK://相册
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    if (media.isCompressed()) {
                        LogUtil.i(TAG, "压缩路径--->" + media.getCompressPath());
                        imagesPathList.add(media.getCompressPath());
                        dragSquare.fillItemImage(imageStatus, media.getCompressPath(), isModify);
                    }

                    break;
            }
        }
        // super is called for every result, including the ones ignored above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the label editor's result. A MODIFY_LABEL event with data replaces hobby and
     * mLabels and refreshes the list, creating the adapter when updateUI built none because hobby
     * was empty.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.MODIFY_LABEL) {
            if (event.getData() != null) {
                hobby = event.getData();
                mLabels = hobby.split(",");
                if (editAdapter == null) {
                    editAdapter = new ItemLabelAdapter(this, mLabels);
                    mLabelRecyclerView.setAdapter(editAdapter);
                } else {
                    editAdapter.setData(mLabels);
                    editAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Records which slot to fill and the mode for fillItemImage, then shows the menu without the
     * delete item.
     */
    public void pickImage(int status, boolean isModify) {
        this.imageStatus = status;
        this.isModify = isModify;
        changePhotoifDelete(false);
    }

    /**
     * Like pickImage, but also keeps the listener that the delete item calls and shows the delete
     * item.
     */
    public void changeDeleteImage(int status, boolean isModify, OnDeleteListenerInterface mDeleteListener) {
        this.imageStatus = status;
        this.isModify = isModify;
        this.mDeleteListener = mDeleteListener;
        changePhotoifDelete(true);
    }

    /**
     * Unregisters from events, so no UpdateEvent reaches a destroyed activity, and closes any
     * dialog or popup still showing so that none stays attached to it.
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        if (editNameDialog != null) {
            if (editNameDialog.isShowing()) {
                editNameDialog.dismiss();
            }
            editNameDialog = null;
        }
        if (mWaitingDataDialog != null) {
            if (mWaitingDataDialog.isShowing()) {
                mWaitingDataDialog.dismiss();
            }
            mWaitingDataDialog = null;
        }
        if (commonPopupWindow != null) {
            if (commonPopupWindow.isShowing()) {
                commonPopupWindow.dismiss();
            }
            commonPopupWindow = null;
        }
        if (commonPopupWindow_pic != null) {
            if (commonPopupWindow_pic.isShowing()) {
                commonPopupWindow_pic.dismiss();
            }
            commonPopupWindow_pic = null;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Implemented by whoever calls changeDeleteImage; delete() runs only after the
     * at-least-one-photo check passes.
     */
    public interface OnDeleteListenerInterface {
        void delete();
    }

}
