/*
 * Lets the user compose a post for an activity that holds text plus either several images or one
 * video, then uploads the media to object storage and publishes it. The intent extra type decides
 * whether the camera or the gallery picker opens at once, and backing out of that first screen
 * closes the page. Three fields carry the selection: imagesPathList backs the image grid, lists
 * mirrors the picker's selection, and mLocalMedia marks a chosen video, with images and video kept
 * mutually exclusive. Publishing first fetches temporary storage credentials and target paths from
 * the server. It then uploads the video in one put, or chains the image puts through callbacks and
 * attaches the publish JSON to the last one, or posts plain text directly. On success an
 * UpdateEvent goes out on EventBus and the activity finishes.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.upload.activity.ShowVideoActivity;
import com.lannotor.eyed.home.upload.entity.PublishData;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.utils.HttpUtils;
import com.lannotor.eyed.version3.view.home.activity.CameraActivity;
import com.lannotor.eyed.version3.view.home.adapter.PublishImgAdapter;
import com.lannotor.eyed.version3.view.home.view.mGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * The screen's layout comes from setContentView, and setup runs in initView; both are hooks
 * supplied by BaseActivity.
 */
public class ActionPublishDynamicActivity extends BaseActivity{


    private CustomToolBarView customToolBarView;
    private ImageView  photoFile , takePhoto ,takeVideo ,videoFile ,videoDelete,videoPlay;
    private TextView addImg ,videoTime;
    private mGridView mGridView;
    private RelativeLayout videoRl;
    private EditText title ;
    public String actionId;
    private PublishImgAdapter publishImgAdapter;
    /**
     * Image paths shown in the grid. The same list object is given to PublishImgAdapter at setup,
     * and afterwards the code only clears, adds and removes items and then calls
     * notifyDataSetChanged. For images, index i here lines up with index i in lists and with key i
     * in videoFramePaths.
     */
    private List<String> imagesPathList;
    /**
     * Passed back to the picker as its preselection and used to count the remaining image slots.
     * It is replaced by the picker's own list whenever the picker returns data.
     */
    private List<LocalMedia> lists; // 用于保存视屏照片信息
    /**
     * A non-null value means a video is selected. That sends upToAli down the video route and
     * makes the take-photo button refuse to add images.
     */
    private LocalMedia mLocalMedia; //单独获取的视频文件信息
    /**
     * Set to "h" when the video's first frame is wider than it is tall, and "v" otherwise; it is
     * then prefixed to ".mp4" when requesting upload credentials.
     */
    private String fileSuffix;
    private ProgressDialog progressDialog;
    private PictureSelector pictureSelector;   //本地文件选取
    /**
     * Entry action read from the intent: 1 opens the camera for a photo, 2 the camera for a video,
     * 3 the gallery picker. A value of 0 or a missing extra (read as -1) opens nothing.
     */
    private int type;  // 进入页面时要执行的操作

    private WaitingDataDialog dialog;
    private static final String TYPE = "type";
    /**
     * True while a screen opened automatically on entry has not yet returned a result; a cancel in
     * that state finishes this activity.
     */
    private boolean isFirst;
    //已上传的图片数
    private int num;
    /**
     * Storage keys for the images, taken by splitting the server's filePath on commas; key i is
     * the target for imagesPathList entry i.
     */
    private String[] videoFramePaths;
    /**
     * Serialized publish data, kept in a field so that the callback chain can attach it to the
     * final image put.
     */
    private String imageJson;
    /**
     * Storage client for the image route. It is held in a field because mVideoPicCallback reuses
     * it to start each following image put.
     */
    private OssService ossService;
    private static final String TAG = "ActionPublishDynamicActivity";
    /**
     * Shared by video() and onRequestPermissionsResult for the camera, storage and audio
     * permission request.
     */
    private final int PERMISSION_REQUEST_CAMERA_CODE = 1;
    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 2; // 获取本地文件存储权限 用于保存录制照片,读取本地视频文件
    /**
     * Set just before a video put starts and cleared in either mVideoCallback outcome, so a
     * repeated tap on publish while a video put is running does not start a second put.
     */
    private boolean isPublish;

    /**
     * Starts this screen for an activity id. actionType is stored under the TYPE extra, and
     * initView reads it back into type.
     */
    public static void enterActionPublishDynamicActivity(Activity context, String actionId, int actionType) {
        Intent intent = new Intent(context, ActionPublishDynamicActivity.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra(TYPE, actionType);
        context.startActivity(intent);
    }



    @Override
    protected int setContentView() {
        return R.layout.activity_publish_action_circle;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preference) {
        if(getIntent() != null){
            type = getIntent().getIntExtra(TYPE,-1);
            switch (type){
                case 0:
                    isFirst = false;
                    break;
                //此种状态是跳转到相机拍摄照片的一种状态
                case 1:
                    isFirst = true;
                    video(1);
                    break;
                //此种状态是跳转到相机录制视频的一种状态
                case 2 :
                    isFirst = true;
                    video(2);
                    break;
                //此种状态是跳转到本地文件选择
                case 3 :
                    isFirst = true;
                    openFileList();
                    break;
                // An unknown value, or the -1 returned for a missing extra, behaves like 0: the
                // form opens with nothing launched.
                default:
                    isFirst = false;

            }
        }
        initViews();
        initEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers an empty array, so nothing happens apart from the super
        // call.
        if(grantResults.length>0){
            if(requestCode == PERMISSION_REQUEST_CAMERA_CODE ){
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // On API 22 and lower, permissions are granted at install time and never
                    // requested here, so the branch is only meaningful from API 23 up.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        String permissionStr[] = {Manifest.permission.CAMERA , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                        int perstr = ContextCompat.checkSelfPermission(this, permissionStr[0]);//相机权限
                        int perstr1 = ContextCompat.checkSelfPermission(this, permissionStr[1]);//存储权限
                        int perstr2 = ContextCompat.checkSelfPermission(this, permissionStr[2]);//录音权限
                        if (perstr == PackageManager.PERMISSION_GRANTED && perstr1 == PackageManager.PERMISSION_GRANTED&& perstr2 == PackageManager.PERMISSION_GRANTED ) {
                            if(imagesPathList == null || imagesPathList.size() == 0){
                                CameraActivity.enterCameraActivity(this , 2 ,2);
                            }else{
                                CameraActivity.enterCameraActivity(this, 1, 2);
                            }
                        }
                    }
                }else {
                    ToastUtil.showLong(this,getString(R.string.campaign_updateactionactivity_photo_permissions_deny));
                }
            }else if(requestCode == PERMISSION_REQUEST_LOCAL_FILE_CODE){
                if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    openFileList();
                }else{
                    ToastUtil.showLong(this,getString(R.string.campaign_updateactionactivity_file_permissions_deny));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Must run after initViews, because every listener refers to views or to publishImgAdapter
     * created there.
     */
    private void initEvent() {


        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's right-hand text is the publish button; it starts whichever upload
                // route matches the current selection.
                upToAli();
            }
        });



        // The cover image and the play icon both open the selected video at its local path, and
        // they do nothing when no video is chosen.
        videoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocalMedia != null) {
                    ShowVideoActivity.enterShowVideoActivity(ActionPublishDynamicActivity.this, mLocalMedia.getPath());
                }
            }
        });

        videoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocalMedia != null) {
                    ShowVideoActivity.enterShowVideoActivity(ActionPublishDynamicActivity.this, mLocalMedia.getPath());
                }
            }
        });

        // Clearing mLocalMedia and lists returns the form to the image or text route, and lets the
        // take-video and take-photo checks pass again.
        videoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除选中的视频
                mLocalMedia = null;
                if (lists != null) {
                    lists.clear();
                }
                videoDelete.setVisibility(View.GONE);
                videoFile.setVisibility(View.GONE);
                videoPlay.setVisibility(View.GONE);
                videoTime.setVisibility(View.GONE);
            }
        });

        // Copies every path into a CharSequence list so ShowPictureActivity can page through all
        // the images, starting at the tapped position.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<CharSequence> urls = new ArrayList<CharSequence>();
                for (int i = 0; i < imagesPathList.size(); i++) {
                    urls.add(imagesPathList.get(i));
                }
                Intent intent = new Intent(ActionPublishDynamicActivity.this, ShowPictureActivity.class);
                intent.putCharSequenceArrayListExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        // Removes the same position from both lists, which relies on them being index-aligned.
        // That holds because camera photos are appended to both, and a picker result rebuilds
        // imagesPathList from lists. The bounds checks keep a stale position from throwing.
        publishImgAdapter.setDeleteImgClickListener(new PublishImgAdapter.DeleteImgClickListener() {
            @Override
            public void onDeleteImgClick(int position) {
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

        // Opens the gallery, asking for storage permission first when it is needed.
        photoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVedio();
            }
        });

        // A chosen video blocks photos, and 12 images is the ceiling. For example, with 12 paths
        // held, the size check stops the camera from opening.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //已选视频时不能添加图片
                if (mLocalMedia != null) {
                    ToastUtil.showShort(ActionPublishDynamicActivity.this, getString(R.string.campaign_actionpublishdynamicactivity_no_image_and_video));
                    return;
                }
                //一次最多添加12张照片
                if (imagesPathList != null && imagesPathList.size() >= 12) {
                    ToastUtil.showShort(ActionPublishDynamicActivity.this, getString(R.string.campaign_actionpublishdynamicactivity_more_twelve));
                    return;
                }
                video(1);
            }

        });

        // Video is refused while any image is held, so a post never mixes the two kinds.
        takeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagesPathList != null && imagesPathList.size() > 0) {
                    ToastUtil.showShort(ActionPublishDynamicActivity.this, getString(R.string.campaign_actionpublishdynamicactivity_no_image_and_video));
                    return;
                }
                video(2);
            }
        });
    }
    /**
     * Only write permission is checked, but both read and write are requested. The answer comes
     * back through onRequestPermissionsResult under PERMISSION_REQUEST_LOCAL_FILE_CODE, which then
     * opens the picker.
     */
    public void selectVedio() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String perStr[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            int perstr = ContextCompat.checkSelfPermission(this, perStr[0]);//存储权限
            if (perstr != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, perStr, PERMISSION_REQUEST_LOCAL_FILE_CODE);
            } else {
                openFileList();
            }
        } else {
            openFileList();
        }
    }


    /**
     * type 1 opens the camera for a photo and 2 for a video; any other value does nothing.
     * onActivityResult treats request code 2 as the camera's reply.
     */
    private void video( int type) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String perStr[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.RECORD_AUDIO};
            int perstr = ContextCompat.checkSelfPermission(this, perStr[0]);//相机权限
            int perstr1 = ContextCompat.checkSelfPermission(this, perStr[1]);//存储权限
            int perstr2 = ContextCompat.checkSelfPermission(this, perStr[2]);//录音权限
            // If any one of the three permissions is missing, all three are requested, and the
            // camera is only opened later from onRequestPermissionsResult.
            if (perstr != PackageManager.PERMISSION_GRANTED || perstr1 != PackageManager.PERMISSION_GRANTED ||perstr2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, perStr, PERMISSION_REQUEST_CAMERA_CODE);
            } else {
                if (type == 1) {
                    //单击添加图片 状态为1
                    CameraActivity.enterCameraActivity(this, 1, 2);
                } else if (type == 2) {

                    CameraActivity.enterCameraActivity(this, 2, 2);
                }
            }
        } else {
            if (type == 1) {
                //单击添加图片 状态为1
                CameraActivity.enterCameraActivity(this, 1, 2);
            } else if (type == 2) {

                CameraActivity.enterCameraActivity(this, 2, 2);
            }
        }
    }

    /**
     * Creates the empty lists and reads actionId. It then binds the views, connects the grid to
     * its adapter and prepares the progress dialog used by both upload routes.
     */
    private void initViews() {


        lists = new ArrayList<LocalMedia>();

        actionId = getIntent().getStringExtra("actionId");
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        // The toolbar shows no title; only the right-hand publish text is shown.
        customToolBarView.setTitle("");
        customToolBarView.setRightTvVisibility(true);
        customToolBarView.setRightTitle(getString(R.string.campaign_actionpublishdynamicactivity_publish));

        /*图片文件选择控件*/
        photoFile = (ImageView) findViewById(R.id.photo_file);
        /*相机拍照*/
        takePhoto = (ImageView) findViewById(R.id.take_photo);
        /*相机摄像*/
        takeVideo = (ImageView) findViewById(R.id.take_video);

        videoRl = (RelativeLayout) findViewById(R.id.video_rl);

        /*视频封面*/
        videoFile = (ImageView) findViewById(R.id.video_file);

        /*视频删除控件*/
        videoDelete = (ImageView) findViewById(R.id.video_delete_img);
        videoPlay = (ImageView) findViewById(R.id.video_play_img);

        /*视频时长*/
        videoTime = (TextView) findViewById(R.id.video_time);
        /*动态信息编辑框*/
        title = (EditText) findViewById(R.id.title_edit);
        addImg = (TextView) findViewById(R.id.add_img);
        mGridView = (mGridView) findViewById(R.id.mGridView);
        imagesPathList = new ArrayList<>();
        publishImgAdapter = new PublishImgAdapter(this, imagesPathList);
        mGridView.setAdapter(publishImgAdapter);
        publishImgAdapter.notifyDataSetChanged();

        // A horizontal bar with max 100 matches the percentages computed in mProgressCallback. It
        // cannot be cancelled by the user, so it stays up until an upload callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.drawable.load_dialog);//设置标题图片
        progressDialog.setTitle(getString(R.string.campaign_actionpublishdynamicactivity_notice));
        progressDialog.setMax(100);

    }

    /**
     * The picker is created once and reused.
     */
    private void openFileList() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        int num2 = 12;
        //动态计算剩余最大个数
        if (imagesPathList != null && lists != null) {
            // Remaining slots are 12 minus the gap between the two lists. With 4 camera photos in
            // both lists the gap is 0, so the picker allows 12, and the 4 existing items are
            // preselected through selectionMedia.
            int num = imagesPathList.size() - lists.size();
            num2 = 12 - num;
        }
        // Offers both images and videos, with multiple selection and at least one item. There is
        // no camera tile, crop or compression, and the result returns under
        // PictureConfig.CHOOSE_REQUEST.
        pictureSelector.openGallery(PictureMimeType.ofAll())
                .maxSelectNum(num2)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(false)
                .selectionMedia(lists)
                .isGif(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    // 处理相机拍摄的图片或者视频
    private void handleCameraData(Intent data) {
        // Reads the "path" and "duration" extras from the camera's reply. A missing intent, an
        // empty path or a path whose file does not exist leaves the selection untouched.
        if (data == null) {
            return;
        }
        try {
            String imagePath = data.getStringExtra("path");
            String duration = data.getStringExtra("duration");
            if (TextUtils.isEmpty(imagePath)) {
                return;
            } else {
                File file = new File(imagePath);
                if (!file.exists()) {
                    return;
                }
            }
            // An empty duration marks a photo; otherwise duration is a millisecond count, as the
            // division by 1000 below shows. A value that does not parse as a number ends in the
            // catch at the bottom.
            if (TextUtils.isEmpty(duration)) {
                // 说明是相机拍摄的图片
                mGridView.setVisibility(View.VISIBLE);
                // The photo is appended to both lists to keep them index-aligned for deletion.
                // setNum gives its order in the selection, so the third photo gets 3.
                imagesPathList.add(imagePath);

                LocalMedia localMedia = new LocalMedia();
                localMedia.setChecked(true);
                localMedia.setPath(imagePath);
                localMedia.setCompressed(false);
                localMedia.setNum(lists.size() + 1);
                lists.add(localMedia);
                // Clearing the video marker keeps upToAli on the image route.
                mLocalMedia = null;

                if (publishImgAdapter != null) {
                    publishImgAdapter.notifyDataSetChanged();
                }

            } else {
                //录制视频
                if (imagesPathList != null) {
                    // A recorded video replaces every image already chosen, and lists is rebuilt
                    // to hold only the video.
                    imagesPathList.clear();
                }
                if (lists != null) {
                    lists.clear();
                } else {
                    lists = new ArrayList<>();
                }

                LocalMedia localMedia = new LocalMedia();
                localMedia.setChecked(true);
                localMedia.setPath(imagePath);
                localMedia.setCompressed(false);
                localMedia.setNum(lists.size() + 1);
                localMedia.setPictureType("video/mp4");
                localMedia.setDuration(Long.parseLong(duration));
                lists.add(localMedia);
                // mLocalMedia is a separate object carrying only duration and path, which is all
                // the publish and playback code reads from it.
                mLocalMedia = new LocalMedia();
                mLocalMedia.setDuration(Long.parseLong(duration));
                mLocalMedia.setPath(imagePath);

                // INVISIBLE hides the grid but keeps its space in the layout, while the cover,
                // duration and play views become visible.
                mGridView.setVisibility(View.INVISIBLE);
                videoFile.setVisibility(View.VISIBLE);
                videoTime.setVisibility(View.VISIBLE);
                videoPlay.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(imagePath)) {
                    // Orientation comes from one decoded frame: wider than tall gives "h", and a
                    // taller, square or null frame gives "v".
                    Bitmap bitmap = ScreenUtil.getVideoFrame(imagePath);
                    //判断是横频还是竖频
                    if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                        fileSuffix = "h";
                    } else {
                        fileSuffix = "v";
                    }
                    if (bitmap != null) {
                        // The cover takes a third of the screen width less 25. For example, 1080
                        // becomes 1055 / 3 = 351 after integer division.
                        int screenWidth = DensityUtil.getScreenWidth() - 25;
                        int width = screenWidth / 3;
                        ViewGroup.LayoutParams params = videoFile.getLayoutParams();
                        params.width = width;
                        videoFile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        videoFile.setLayoutParams(params);
                        videoFile.setImageBitmap(bitmap);
                    }
                }
                // The duration in milliseconds is turned into whole seconds before formatting, so
                // "65400" becomes 65.
                String time = ScreenUtil.secToTime( Integer.parseInt(duration)/1000, true);
                videoTime.setText(time);
                videoDelete.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            System.out.print("" + e.toString());
        } catch (OutOfMemoryError e) {
            System.out.print("" + e.toString());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2){
             if(resultCode == Activity.RESULT_OK){
                 isFirst = false;
                 handleCameraData(data);
             }else if(resultCode == RESULT_CANCELED){
                 if(isFirst&&(type ==1 || type ==2)) {
                     finish();
                 }
             }
        }else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                if (data != null) {
                    isFirst = false;
                    // The old list is emptied before the field is pointed at the list returned by
                    // the picker.
                    if (lists != null) {
                        lists.clear();
                    }
                    lists = PictureSelector.obtainMultipleResult(data);
                    if (lists != null && lists.size() > 0) {
                        mGridView.setVisibility(View.VISIBLE);
                        LocalMedia firstMedia = lists.get(0);
                        int fileType = PictureMimeType.pictureToVideo(firstMedia.getPictureType());
                        if (fileType == PictureConfig.TYPE_IMAGE) {
                            //图片
                            mLocalMedia = null;

                            if (imagesPathList != null) {
                                imagesPathList.clear();
                            }
                            // imagesPathList is rebuilt item by item rather than replaced, keeping
                            // the adapter's list and restoring index alignment with lists.
                            for (LocalMedia localMedia : lists) {
                                imagesPathList.add(localMedia.getPath());
                            }
                            if (publishImgAdapter != null) {
                                publishImgAdapter.notifyDataSetChanged();
                            }

                        } else if (fileType == PictureConfig.TYPE_VIDEO) {
                            //视频
                            mGridView.setVisibility(View.INVISIBLE);


                            // The picked video becomes the marker, and it also stays in lists,
                            // which then holds just that one item.
                            mLocalMedia = lists.get(0);


                            if (imagesPathList != null) {
                                imagesPathList.clear();
                            }
                            long duration = mLocalMedia.getDuration();
                            String path = mLocalMedia.getPath();
                            // The preview views only appear when the picked item has a path, but
                            // the duration text is set in either case.
                            if (!TextUtils.isEmpty(path)) {
                                videoFile.setVisibility(View.VISIBLE);
                                videoTime.setVisibility(View.VISIBLE);
                                videoPlay.setVisibility(View.VISIBLE);
                                videoDelete.setVisibility(View.VISIBLE);

                                Bitmap bitmap = ScreenUtil.getVideoFrame(path);
                                //判断是横频还是竖频
                                if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                                    fileSuffix = "h";
                                } else {
                                    fileSuffix = "v";
                                }
                                if (bitmap != null) {
                                    int screenWidth = DensityUtil.getScreenWidth() - 25;
                                    int width = screenWidth / 3;
                                    ViewGroup.LayoutParams params = videoFile.getLayoutParams();
                                    params.width = width;
                                    videoFile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    videoFile.setLayoutParams(params);
                                    videoFile.setImageBitmap(bitmap);
                                }
                            }

                            // getDuration is in milliseconds, so for example 30500 gives 30
                            // seconds for the label.
                            String time = ScreenUtil.secToTime((int) (duration / 1000), true);
                            videoTime.setText(time);
                            videoDelete.setVisibility(View.VISIBLE);
                        }


                    }

                } else {
                    // A null reply counts as a cancel, and it closes the page only when the picker
                    // was the screen opened on entry.
                    if (type ==3&&isFirst) {
                        finish();
                    }

                }
        }
    }
    /**
     * 上传阿里服务器
     */
    private void upToAli() {
        // Chooses among three routes: a video when mLocalMedia is set, otherwise images when any
        // are held, otherwise text only. Without a network connection nothing starts.
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            return;
        }

        String userID = MyApplication.getInstance().getUserID();
        //是否选择视频文件
        if (mLocalMedia != null) {
            //选择视频时获取上传进度
            progressDialog.setTitle("正在上传视频");
            progressDialog.show();
            // Credentials are requested for content type 4 with a name such as "h.mp4", and the
            // same type 4 is written into PublishData below.
            STSGetter.getOssParameter(userID, 4, fileSuffix+".mp4", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "oss返回数据已获取");
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Only code "0000" counts as success. result then carries the bucket,
                            // endpoint, target filePath and temporary credentials with their
                            // expiration, from which initOSS builds a client for this one upload.
                            if (code.equals("0000")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                String bucketName = result.getString("bucketName");
                                String endpoint = result.getString("endpoint");
                                String filePath = result.getString("filePath");

                                String accessKeyId = result.getString("accessKeyId");
                                String accessKeySecret = result.getString("accessKeySecret");
                                String aliyunToken = result.getString("aliyunToken");
                                String expirationTime = result.getString("expirationTime");
                                OssService videoOssService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                                // The publish data is serialized to JSON and sent along with the
                                // put. The code hands it to the storage call instead of posting it
                                // separately, so the post is created only once the put completes.
                                PublishData publishData = new PublishData();
                                publishData.setUserId(MyApplication.getInstance().getUserID());
                                publishData.setFilePath(filePath);
                                publishData.setContent(title.getText().toString().trim());
                                publishData.setType(4);

                                publishData.setActivityId(actionId);
                                publishData.setLevel("5");
                                // Stored in whole seconds, so a 30500 ms video is saved as 30.
                                if (mLocalMedia != null && mLocalMedia.getDuration() / 1000 != -1) {
                                    publishData.setVideoDate(mLocalMedia.getDuration() / 1000);
                                }
                                Gson gson = new Gson();
                                String videoJson = gson.toJson(publishData);
                                if (videoJson == null) {
                                    customToolBarView.setRightTitleTextEnabled(true);
                                    return;
                                }
                                // Skipped while a previous video put is still running; isPublish
                                // is cleared again in both mVideoCallback outcomes.
                                if(!isPublish){
                                    isPublish = true;
                                    // Uploads the local file to the server-given key with the
                                    // publish JSON attached. Progress is reported to
                                    // mProgressCallback, and completion or failure to
                                    // mVideoCallback.
                                    videoOssService.asyncPutVideo
                                        (filePath,mLocalMedia.getPath(), "http://api.app.example/v3/content/uploadVideoFile",
                                                videoJson
                                                , mProgressCallback, mVideoCallback);}
                            } else {
                                ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                customToolBarView.setRightTitleTextEnabled(true);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                            customToolBarView.setRightTitleTextEnabled(true);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                    customToolBarView.setRightTitleTextEnabled(true);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // Credentials are requested for content type 3, one per held image, each with a ".png"
            // name.
            if (imagesPathList != null && imagesPathList.size() > 0) {
                progressDialog.setTitle(getString(R.string.campaign_actionpublishdynamicactivity_upload_oneimg));
                progressDialog.show();
                STSGetter.getImageOssParameter(userID, 3, imagesPathList.size(), ".png", new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG, "oss返回数据已获取");
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("0000")) {
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    String bucketName = result.getString("bucketName");
                                    String endpoint = result.getString("endpoint");
                                    String filePath = result.getString("filePath");


                                    String accessKeyId = result.getString("accessKeyId");
                                    String accessKeySecret = result.getString("accessKeySecret");
                                    String aliyunToken = result.getString("aliyunToken");
                                    String expirationTime = result.getString("expirationTime");
                                    // Kept in the field so that mVideoPicCallback can start the
                                    // next image put with the same client.
                                    ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);

                                    //此处认证成功
                                    PublishData publishData = new PublishData();
                                    publishData.setUserId(MyApplication.getInstance().getUserID());
                                    publishData.setFilePath(filePath);
                                    publishData.setContent(title.getText().toString().trim());
                                    publishData.setType(2);
                                    publishData.setActivityId(actionId);
                                    publishData.setLevel("5");
                                    Gson gson = new Gson();
                                    imageJson = gson.toJson(publishData);

                                    if (imageJson == null) {
                                        customToolBarView.setRightTitleTextEnabled(true);
                                        return;
                                    }
                                    // The comma-separated filePath gives one key per image. For
                                    // example, "k1,k2,k3" gives three keys paired by index with
                                    // the three local paths.
                                    videoFramePaths = filePath.split(",");
                                    //在此开始文件上传
                                    if (videoFramePaths == null) {
                                        return;
                                    }

                                    num = 0;
                                    // With one image, the publish JSON goes with the first and
                                    // only put. With more, the first put carries empty callback
                                    // fields, and mVideoPicCallback starts each following put in
                                    // turn.
                                    if (videoFramePaths.length > 0 && videoFramePaths.length == 1) {
                                        //只有一张图片时直接附带发布信息上传
                                        ossService.asyncPutVideoPic
                                                (videoFramePaths[num], imagesPathList.get(num), "http://api.app.example/v3/content/uploadVideoFile",imageJson, mProgressCallback, mVideoPicCallback);
                                    } else {
                                        //多张图片时先上传第一张，发布信息随最后一张上传
                                        ossService.asyncPutVideoPic
                                                (videoFramePaths[num], imagesPathList.get(num), "", "", mProgressCallback, mVideoPicCallback);
                                    }

                                } else {
                                    ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                    customToolBarView.setRightTitleTextEnabled(true);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                customToolBarView.setRightTitleTextEnabled(true);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        customToolBarView.setRightTitleTextEnabled(true);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
            //纯文字发布
            else {
            if(TextUtils.isEmpty(title.getText().toString().trim())){
                ToastUtil.showShort(getApplicationContext(),getString(R.string.campaign_actionnoticeactivity_fill_content));
                return;
            }
                // Fields that are never set, such as group or label, are sent as they stand on a
                // fresh PublishData.
                PublishData publishData = new PublishData();
                publishData.setUserId(MyApplication.getInstance().getUserID());
                publishData.setContent(title.getText().toString().trim());
                publishData.setType(1);
                publishData.setActivityId(actionId);
                publishData.setLevel("5");
                // The waiting dialog is created on first use and reused on later attempts.
                if (dialog == null) {
                    dialog = new WaitingDataDialog(this);
                }
                dialog.show();
                HttpUtils.httpPublishContent(publishData.getActivityId(),null,publishData.getContent(),publishData.getLevel(),publishData.getGroupId(),publishData.getLabel(),publishData.getFriendId(),String.valueOf(publishData.getPublishScope()),String.valueOf(publishData.getType()),publishData.getOpenGroupId(),
                        3000, new OnHttpResultListener<String>() {
                            @Override
                            public void onSuccess(String response) {

                                try {
                                    if(response!= null){
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only "0000" closes the page with a success toast and an
                                        // event. Any other code shows nothing, and onFinished then
                                        // re-enables the publish text.
                                        if("0000".equals(jsonObject.getString("code"))){
                                            ToastUtil.showShort(getApplication(),getString(R.string.campaign_actionpublishdynamicactivity_publish_success));
                                            EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.PUBLISH_ACTIVITY_DYNAMIC));
                                            finish();
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Throwable ex) {
                                // A request failure shows a failure toast, while the button and
                                // dialog are reset in onFinished.
                                ToastUtil.showShort(getApplication(),getString(R.string.campaign_actionpublishdynamicactivity_publish_failure));
                            }

                            @Override
                            public void onFinished() {
                                // Re-enables publishing and dismisses the waiting dialog.
                                customToolBarView.setRightTitleTextEnabled(true);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                        });
            }

        }

    }


    /**
     * Shared by the video put and each image put, so during image uploads the bar restarts for
     * every image.
     */
    OssService.mProgressCallback mProgressCallback = new OssService.mProgressCallback() {
        @Override
        public void updateProgress(long currentSize, long totalSize) {
            //此处刷新进度
            if (progressDialog != null) {
                // Progress is a percentage: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                int progress = (int) ((float) (int) currentSize / totalSize * 100.0F);
                progressDialog.setProgress(progress);
            }
        }

    };


    /**
     * Completion of the single video put. UI work is posted to the toolbar view so that it runs on
     * the main thread.
     */
    OssService.mVideoCallback mVideoCallback = new OssService.mVideoCallback() {
        @Override
        public void onFailure(final PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
            // Clearing the flag lets a later tap on publish start a new video put.
            isPublish = false;
            customToolBarView.post(new Runnable() {
                @Override
                public void run() {
                    customToolBarView.setRightTitleTextEnabled(true);
                    progressDialog.dismiss();
                    ToastUtil.showShort(getApplicationContext(),getString(R.string.campaign_actionpublishdynamicactivity_publish_failure));
                }
            });

        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            isPublish = false;
            if (result.getServerCallbackReturnBody() == null) {
                return;
            }
            // The body returned by the upload server callback holds the publish result; code
            // "0000" means the post was created. A body that is not JSON counts as a failure.
            String code = null;
            try {
                code = new JSONObject(result.getServerCallbackReturnBody()).getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success the dialog is dismissed and set to null, so mProgressCallback ignores any
            // later progress, and the page finishes after posting the update event.
            if ("0000".equals(code)) {
                ThreadManager.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customToolBarView.setRightTitleTextEnabled(true);
                        progressDialog.dismiss();
                        progressDialog = null;
                        ToastUtil.showShort(getApplicationContext(),getString(R.string.campaign_actionpublishdynamicactivity_publish_success));
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.PUBLISH_ACTIVITY_DYNAMIC));
                        finish();
                    }
                });
            } else {
                // Any code other than "0000", including a body that is not JSON, re-enables
                // publishing and shows the failure toast.
                customToolBarView.post(new Runnable() {
                    @Override
                    public void run() {
                        customToolBarView.setRightTitleTextEnabled(true);
                        progressDialog.dismiss();
                        ToastUtil.showShort(getApplicationContext(),getString(R.string.campaign_actionpublishdynamicactivity_publish_failure));
                    }
                });
            }
        }
    };


    /**
     * Drives the image chain. With three images, the first put succeeds and num becomes 1, so
     * image 1 goes without JSON. Next, num becomes 2, equal to size - 1, so image 2 goes with
     * imageJson. Finally num becomes 3, equal to size, and the finished branch runs. With one
     * image, num goes from 0 to 1, which equals the size, so the first success finishes.
     */
    OssService.mVideoPicCallback mVideoPicCallback = new OssService.mVideoPicCallback() {
        @Override
        public void onFailure(final PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
            // Any failed put ends the whole chain: the dialog closes, publishing is re-enabled and
            // an upload failure toast appears.
            customToolBarView.post(new Runnable() {
                @Override
                public void run() {
                    customToolBarView.setRightTitleTextEnabled(true);
                    progressDialog.dismiss();
                    ToastUtil.showShort(getApplicationContext(),getString(R.string.campaign_actionpublishdynamicactivity_upload_failure));
                }
            });
            // The client exception covers local or network failures, and the service exception
            // covers errors reported by the storage service; each is logged when present.
            if (clientException != null) {
                LogUtil.i(TAG, "e--->" + clientException.getMessage());//联网失败
            }
            if (serviceException != null) {
                LogUtil.i(TAG, "e1--->" + serviceException.getMessage()); //阿里云服务异常
            }
            isPublish = false;
            // Resetting num makes the next attempt start again from the first image.
            num = 0;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {

            // num is advanced before the comparisons, so it then counts the images already stored.
            num++;
            //递归方式进行图片的上传
            if (ossService != null) {
                //下一张为最后一张时附带发布信息上传

                if (num == imagesPathList.size() - 1) {

                    customToolBarView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both arrays are bounds-checked, because the server's key count and
                            // the local image count can differ.
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                // The title shows a one-based number, so the second image (num 1)
                                // is shown as 2.
                                progressDialog.setTitle(getString(R.string.campaign_actionpublishdynamicactivity_upload_some_img,(num + 1)));
                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "http://api.app.example/v3/content/uploadVideoFile",
                                        imageJson ,
                                        mProgressCallback, mVideoPicCallback);

                            }

                        }
                    });

                } else if (num < imagesPathList.size() - 1) {
                    customToolBarView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoFramePaths.length > num && imagesPathList.size() > num) {
                                progressDialog.setTitle(getString(R.string.campaign_actionpublishdynamicactivity_upload_some_img,(num + 1)));

                                ossService.asyncPutVideoPic(videoFramePaths[num], imagesPathList.get(num), "",
                                        "" ,
                                        mProgressCallback, mVideoPicCallback);

                            }

                        }
                    });

                } else if (num == imagesPathList.size()) {
                    //文件上传完毕
                    final String body = result.getServerCallbackReturnBody();
                    customToolBarView.post(new Runnable() {
                        @Override
                        public void run() {
                            // When the final put returns no body, the code check is skipped and
                            // the success path runs.
                            if (body != null) {
                                String code = null;
                                try {
                                    code = new JSONObject(body).getString("code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A body without code "0000", or one that is not JSON, resets the
                                // counter and reports a publish failure without closing the page.
                                if (!"0000".equals(code)) {
                                    num = 0;
                                    customToolBarView.setRightTitleTextEnabled(true);
                                    progressDialog.dismiss();
                                    ToastUtil.showShort(getApplicationContext(),getString(R.string.campaign_actionpublishdynamicactivity_publish_failure));
                                    return;
                                }
                            }
                            progressDialog.dismiss();
                            // Setting the dialog to null makes mProgressCallback ignore any
                            // progress reports that arrive late.
                            progressDialog = null;
                            ToastUtil.showShort(getApplicationContext(),getString(R.string.campaign_actionpublishdynamicactivity_publish_success));
                            EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.PUBLISH_ACTIVITY_DYNAMIC));
                            finish();
                        }
                    });

                    // Returning here skips the clean-up below once the finished branch has been
                    // posted.
                    return;
                }
            }
            // Reached after a following put has been scheduled, or when ossService is null. The
            // flag is cleared, and the body is only logged when it reports "0000".
            isPublish = false;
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
    };

}
