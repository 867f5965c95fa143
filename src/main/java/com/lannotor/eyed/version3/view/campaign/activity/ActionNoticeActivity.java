/*
 * Lets a user write a campaign notice with a title, a body and gallery images, and publish it.
 * Images are picked through PictureSelector after a storage-permission check. They are held in two
 * lists kept in step and shown in a grid where they can be previewed or deleted. Without images
 * the notice is sent at once. With images, the code fetches temporary OSS credentials and remote
 * paths, uploads the images one after another through a shared index, and sends the notice with
 * the joined remote paths only after the last upload succeeds. A successful publish posts an
 * EventBus update and closes the screen.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.home.adapter.PublishImgAdapter;
import com.lannotor.eyed.version3.view.home.view.mGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 活动编辑（活动通知）
 */

public class ActionNoticeActivity extends BaseActivity {
    /**
     * Log tag used by the upload callback when it reports server bodies and upload errors.
     */
    public final static String TAG = "ActionNoticeActivity";
    
    private CustomToolBarView customToolBarView;
    private EditText title, content;
    private TextView addImg;
    private mGridView mGridView;

    private PictureSelector pictureSelector;
    private PublishImgAdapter publishImgAdapter;
    /**
     * Media last returned by the picker; it is passed back to the picker as the preselection, and
     * the delete handler keeps it index-aligned with imagesPathList.
     */
    private List<LocalMedia> lists;
    /**
     * The grid adapter receives this same list object in initViews, and the field is assigned only
     * there, so all later changes are made in place.
     */
    private List<String> imagesPathList;//获取url

    /**
     * Created on the first publish and reused afterward; the error paths and
     * resultCallBackListener.onFinished dismiss it.
     */
    private WaitingDataDialog dialog ;
    private String mCampaignId;
    /**
     * Request code that onRequestPermissionsResult matches to decide whether to open the gallery.
     */
    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 2;

    /**
     * Remote object paths from the credential response, split on commas; entry i is the upload
     * destination for imagesPathList entry i.
     */
    private String[] videoFramePaths;
    /**
     * Index of the image being uploaded: set to 0 before the first upload, advanced on each
     * success and reset to 0 on failure.
     */
    private int num;
    /**
     * Client built from the server's temporary credentials in publishNotice and reused for every
     * upload in the chain.
     */
    private OssService ossService;

    /**
     * Starts this screen for one campaign; the id goes in the "mCampaignId" extra, which initViews
     * reads back.
     */
    public static void enterActionNoticeActivity(Activity activity, String campaignId) {
        Intent intent = new Intent(activity, ActionNoticeActivity.class);

        intent.putExtra("mCampaignId", campaignId);

        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_action_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // initViews must run first, because initEvent attaches listeners to the views and to
        // publishImgAdapter, which initViews creates.
        initViews();
        initEvent();
    }

    private void initEvent() {
        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishNotice();
            }
        });

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns when the title is longer than 20 characters; the text is not cut, and
                // the toast repeats on each further edit while it stays too long.
                if (null != s && s.length() > 20) {
                    ToastUtil.showShort(getApplication(), getString(R.string.campaign_actionnoticeactivity_title_morethan));
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the local paths into a CharSequence list because
                // putCharSequenceArrayListExtra needs that element type; the clicked position
                // becomes the start index in ShowPictureActivity.
                ArrayList<CharSequence> ary = new ArrayList<>();
                for(int a = 0; a < imagesPathList.size(); a++) {
                    ary.add(imagesPathList.get(a));
                }
                Intent intent = new Intent(ActionNoticeActivity.this, ShowPictureActivity.class);
                intent.putCharSequenceArrayListExtra("image_urls", ary);
                intent.putExtra("image_index", position);
                ActionNoticeActivity.this.startActivity(intent);
            }
        });

        publishImgAdapter.setDeleteImgClickListener(new PublishImgAdapter.DeleteImgClickListener() {
            @Override
            public void onDeleteImgClick(int position) {
                // Removes the same position from both lists so the picker preselection and the
                // grid stay aligned; each removal is bounds-checked, so a position past the end of
                // a list leaves that list unchanged.
                if (lists != null && lists.size() > position) {
                    lists.remove(position);
                }
                if (imagesPathList != null && imagesPathList.size() > position) {
                    imagesPathList.remove(position);
                }

                if (publishImgAdapter != null) {
                    publishImgAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //发布
    private void publishNotice() {
        // Title and content must both be non-blank after trimming, but the request sends the
        // untrimmed text.
        if (TextUtils.isEmpty(title.getText().toString().trim())) {
            ToastUtil.showShort(ActionNoticeActivity.this, getString(R.string.campaign_actionnoticeactivity_fill_title_please));
            return;
        }

        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            ToastUtil.showShort(ActionNoticeActivity.this, getString(R.string.campaign_actionnoticeactivity_fill_content));
            return;
        }

        if (dialog == null) {
            dialog = new WaitingDataDialog(ActionNoticeActivity.this);
        }

        if (imagesPathList != null && imagesPathList.size() > 0) {
            dialog.show();
            // The stored user id falls back to an empty string when none is saved.
            String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");

            // Asks the server for temporary OSS credentials and one remote path for each selected
            // image; the upload chain starts from this response.
            STSGetter.getImageOssParameter(userId, 3, imagesPathList.size(), ".png", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String results) {
                    if (!TextUtils.isEmpty(results)) {
                        try {
                            JSONObject jsons = new JSONObject(results);
                            String code = jsons.getString("code");
                            // Only the "0000" code counts as success; any other code, or a JSON
                            // parse error, shows a server-error toast and closes the waiting
                            // dialog.
                            if (code.equals("0000")) {
                                JSONObject mResult = jsons.getJSONObject("result");

                                String bucketName = mResult.getString("bucketName");
                                String endPoint = mResult.getString("endpoint");
                                String filePath = mResult.getString("filePath");
                                String accessKeyId = mResult.getString("accessKeyId");
                                String accessKeySecret = mResult.getString("accessKeySecret");
                                String aliyunToken = mResult.getString("aliyunToken");
                                String expirationTime = mResult.getString("expirationTime");
                                ossService = STSGetter.initOSS(endPoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);

                                // The comma-separated filePath gives one remote key per image, in
                                // the same order as imagesPathList.
                                videoFramePaths = filePath.split(",");//批量上传的文件
                                if (videoFramePaths == null) {
                                    return;
                                }
                                // Uploads run one after another: only the first starts here, and
                                // each success in mVideoPicCallback starts the next.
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
                public void onError(Throwable ex) {
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFinished() {

                }
            });

        } else {//没图
            if (TextUtils.isEmpty(title.getText().toString().trim()) && TextUtils.isEmpty(content.getText().toString()
                    .trim())) {
                ToastUtil.showShort(getApplication(), getString(R.string.campaign_actionnoticeactivity_fill_content));
            } else {
                // Notices without images are published directly with type "1" and an empty file
                // path.
                dialog.show();
                HttpCampaignUtils.httpPublishActionNotice("1", title.getText().toString(), content.getText().toString(), "",
                                mCampaignId, resultCallBackListener);
            }
        }
    }

    /**
     * Drives the upload chain. After each success num is advanced; the next upload starts while
     * num is below the image count, and once num equals the count the notice is published. With 3
     * images, successes raise num to 1 and then 2, each time starting the next upload, and the
     * third success makes num 3, which sends the notice.
     */
    OssService.mVideoPicCallback mVideoPicCallback = new OssService.mVideoPicCallback() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            num++;
            if (ossService != null) {
                if (num == imagesPathList.size() - 1) {
                    // The next upload and the final publish are posted through the title view, so
                    // they run on the UI thread, where the EditText values are also read.
                    title.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the chain if num has reached the end of the remote path array
                            // or of the local list, for example when the server returned fewer
                            // paths than there are images.
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "", "", null, mVideoPicCallback);
                            }
                        }
                    });
                } else if (num < imagesPathList.size() - 1) {
                    title.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "", "", null, mVideoPicCallback);
                            }
                        }
                    });
                } else if (num == imagesPathList.size()) {
                    title.post(new Runnable() {
                        @Override
                        public void run() {
                            // Puts a comma after every remote path, so the paths a, b and c become
                            // "a,b,c,"; this string is sent with type "2".
                            String filePath = "";
                            if (videoFramePaths.length > 0) {
                                for (int i = 0; i < videoFramePaths.length; i++) {
                                    filePath += videoFramePaths[i] + ",";
                                }
                            }
                            HttpCampaignUtils.httpPublishActionNotice("2", title.getText().toString(), content.getText().toString(), filePath,
                                    mCampaignId, resultCallBackListener);
                        }
                    });
                    // Returns so that the last success skips the callback-body logging below.
                    return;
                }
            }

            try {
                // Logs the server callback body only when it parses and reports code "0000"; parse
                // errors are printed and otherwise ignored.
                if (result.getServerCallbackReturnBody() != null) {
                    JSONObject jsontest = new JSONObject(result.getServerCallbackReturnBody());
                    if (jsontest.getString("code").equals("0000")) {
                        LogUtil.i(TAG, "getServerCallbackReturnBody--->" + result.getServerCallbackReturnBody());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException e, ServiceException serviceException) {
            // The dialog and the toast are handled on the UI thread; the chain ends here because
            // no further upload is started.
            title.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_actionnoticeactivity_publish_notice_failure));
                }
            });
            LogUtil.i(TAG, "e--->" + (e != null ? e.getMessage() : null));
            LogUtil.i(TAG, "e1--->" + (serviceException != null ? serviceException.getMessage() : null));
            // publishNotice also sets num to 0 before it starts, so a new attempt uploads every
            // image again.
            num = 0;
        }
    };

    private void initViews() {
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        // The toolbar's right-hand text is the publish button that initEvent wires to
        // publishNotice.
        customToolBarView.setTitle("");
        customToolBarView.setRightTvVisibility(true);
        customToolBarView.setRightTitle("发布");

        title = (EditText) findViewById(R.id.title_edit);
        content = (EditText) findViewById(R.id.content_edit);
        addImg = (TextView) findViewById(R.id.add_img);

        mGridView = (mGridView) findViewById(R.id.mGridView);
        // Created before the adapter so that the grid and the picker result handling share one
        // list.
        imagesPathList = new ArrayList<>();
        publishImgAdapter = new PublishImgAdapter(ActionNoticeActivity.this, imagesPathList);
        mGridView.setAdapter(publishImgAdapter);
        publishImgAdapter.notifyDataSetChanged();

        // Null if the extra was not supplied; it is passed unchanged to every publish request.
        mCampaignId = getIntent().getStringExtra("mCampaignId");
    }

    public void selectImage() {
        // On API levels above 22 storage access needs a runtime grant; only the write permission
        // is checked, but both permissions are requested together.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {//6.0
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(ActionNoticeActivity.this, permissions[0]) !=
                    PackageManager.PERMISSION_GRANTED) {// 动态申请
                ActivityCompat.requestPermissions(ActionNoticeActivity.this, permissions,
                        PERMISSION_REQUEST_LOCAL_FILE_CODE);
            } else {
                openFileList();
            }
        } else {//6.0以下
            openFileList();
        }
    }

    private void openFileList() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(ActionNoticeActivity.this);
        }
        //选择数量
        int count = 12;
        // The picker limit is 12 minus the paths not backed by a picker selection. With 4 paths
        // and 4 selected media, count is 12 - (4 - 4) = 12. Before the first pick lists is null,
        // and count stays 12.
        if (imagesPathList != null && lists != null) {
            count = 12 - (imagesPathList.size() - lists.size());
        }
        pictureSelector.openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(count)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .selectionMedia(lists)// 是否传入已选图片
                .isGif(true)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (data != null) { // 图片选择结果回调
                    // The new selection replaces the old one entirely, because the picker was
                    // opened with the old selection preloaded.
                    lists = PictureSelector.obtainMultipleResult(data);
                    if (lists != null && lists.size() > 0) {
                        // Only the first item's type is checked. If it is an image, the grid's
                        // path list is rebuilt from the whole selection; otherwise lists is
                        // replaced but the grid keeps its old paths.
                        String pictureType = lists.get(0).getPictureType();
                        int mediaType = PictureMimeType.pictureToVideo(pictureType);
                        if (mediaType == PictureConfig.TYPE_IMAGE) {
                            if (imagesPathList != null) {
                                imagesPathList.clear();
                            }
                            for (LocalMedia localMedia : lists) {
                                imagesPathList.add(localMedia.getPath());
                            }
                            if (publishImgAdapter != null) {
                                publishImgAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array is ignored; only the first result, the write permission,
        // decides whether the gallery opens.
        if (grantResults.length > 0) {
            if (requestCode == PERMISSION_REQUEST_LOCAL_FILE_CODE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileList();
                } else {
                    ToastUtil.showLong(ActionNoticeActivity.this, getString(R.string.campaign_updateactionactivity_file_permissions_deny));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles the publish response for both the image and the no-image path. Only code "0000"
     * shows the success toast, posts the PUBLISH_ACTIVITY_NOTICE update and finishes this screen;
     * other codes and parse errors leave the screen open.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    String rs = object.getString("code");
                    if ("0000".equals(rs)) {
                        ToastUtil.showShort(getApplication(), getString(R.string.campaign_actionnoticeactivity_publish_notice_success));

                        // 发布成功，通知刷新并关闭页面
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.PUBLISH_ACTIVITY_NOTICE));
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinished() {
            // Closes the waiting dialog that was shown before the request was sent.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onError(Throwable ex) {
            // A failed request only shows a toast; closing the dialog is left to onFinished.
            ToastUtil.showShort(getApplication(), getString(R.string.campaign_actionnoticeactivity_publish_notice_failure));
        }
    };

}
