/*
 * Collects text, images or a single video, and a friend-visibility choice for a personal post,
 * then publishes it. Media comes from the gallery picker (request PictureConfig.CHOOSE_REQUEST) or
 * from CameraActivity (request 113), and visibility comes from DynamicSeePermissionActivity
 * (request 110); all three results land in onActivityResult. On publish, upToAli takes one of
 * three paths. A video goes to OSS in one put that carries the post JSON and the callback address.
 * Images go up one at a time, chained through mVideoPicCallback by the counter num, and only the
 * final put carries the post data; plain text goes through HttpUtils. A non-null mLocalMedia marks
 * video mode, while imagPaths and lists hold the image selection shared with the adapter and the
 * picker.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.upload.activity.ShowVideoActivity;
import com.lannotor.eyed.home.upload.entity.PublishData;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;
import com.lannotor.eyed.version3.view.home.activity.CameraActivity;
import com.lannotor.eyed.version3.view.home.adapter.PublishImgAdapter;
import com.lannotor.eyed.version3.view.home.view.mGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * 发布个人动态页面
 */
public class PublishPersonDynamicActivity extends BaseActivity implements View.OnClickListener, PublishImgAdapter.OnItemClickListener {
    /**
     * Log tag for the OSS response and upload-callback messages written through LogUtil.
     */
    private final static String TAG = "PublishPersonDynamicActivity";
    private EditText etContent;
    private TextView tvPublish, tvFriend;
    //添加的图片
    private mGridView gv;
    /**
     * Built over imagPaths itself, so every change to imagPaths must be followed by
     * adapter.notifyDataSetChanged() for the grid to show it.
     */
    private PublishImgAdapter adapter;
    //图片路径
    private List<String> imagPaths = new ArrayList<>();
    /**
     * Non-null only while a video is chosen; upToAli uses this to pick the video branch over the
     * image and text branches.
     */
    private LocalMedia mLocalMedia;
    // 所选好友ID
    private String ids = "";
    /**
     * Friend data returned with ids from the visibility page; it is only passed back to that page
     * when it is opened again.
     */
    private List<String> urls = new ArrayList<>();
    private CommonPopupWindow commonPopupWindow;
    private ProgressDialog progressDialog;
    /**
     * Shared with mVideoPicCallback, which reuses it for every image after the first. The image
     * branch of upToAli therefore assigns this field, while the video branch keeps its OssService
     * local. The related fields work the same way: videoFramePaths, num, imageJson and callbackUrl
     * hold the per-post state that the chained image uploads read, and isPublish blocks a second
     * video put while one is running.
     */
    private OssService ossService;
    // 标识
    private boolean isPublish;
    /**
     * Picker selection fed back to PictureSelector through selectionMedia. Camera photos are added
     * to it too, so it stays index-aligned with imagPaths for onItemDelete.
     */
    private List<LocalMedia> lists = new ArrayList<>();
    private PictureSelector pictureSelector;
    // 定义视频元素
    private RelativeLayout rlVideo;
    private ImageView videoFileImg;
    private TextView videoTimeTxt;
    // 图片在阿里云上的路径
    private String[] videoFramePaths;
    //当前上传的下标
    private int num;
    //定义json
    private String imageJson;
    // 上传完成后存储回调的地址
    private String callbackUrl;

    /**
     * 跳转本页面
     */
    public static void start(Activity activity) {
        // Plain launch with no extras; everything the page needs is gathered on the page itself.
        Intent intent = new Intent(activity, PublishPersonDynamicActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        // Layout resource that every findViewById call in initView resolves against.
        return R.layout.activity_publish_person_dynamic;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPreferencesUtil) {
        // Binds views and wires clicks to onClick. It also builds the image adapter and the
        // progress dialog, which the upload paths reuse later.
        etContent = (EditText) findViewById(R.id.etContent);
        gv = (mGridView) findViewById(R.id.publish_image_gv);
        findViewById(R.id.tvCancle).setOnClickListener(this);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
        tvPublish.setOnClickListener(this);
        tvFriend = (TextView) findViewById(R.id.tvFriend);
        tvFriend.setOnClickListener(this);

        // 初始化视频资源
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        videoFileImg = (ImageView) findViewById(R.id.video_file);
        videoTimeTxt = (TextView) findViewById(R.id.video_time);
        findViewById(R.id.video_delete_img).setOnClickListener(this);
        findViewById(R.id.video_play_img).setOnClickListener(this);

        //初始化图片适配器
        adapter = new PublishImgAdapter(PublishPersonDynamicActivity.this, imagPaths, 3, 9);
        // Grid taps come back through onItemClick, onAddClick and onItemDelete on this activity.
        gv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // A single dialog reused by both upload paths; each path sets its title before show().
        progressDialog = new ProgressDialog(PublishPersonDynamicActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为长形样式
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.drawable.load_dialog);
        progressDialog.setTitle("提示");
        // Max of 100 matches the percentage that mProgressCallback computes from bytes sent.
        progressDialog.setMax(100);
    }

    @Override
    public void onClick(View v) {
        // Routes header buttons and the video tile buttons; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.tvCancle:
                finish();
                break;
            //谁可以看
            case R.id.tvFriend:
                // Request code 110 is matched in onActivityResult, which reads back the "ids" and
                // "urls" extras.
                DynamicSeePermissionActivity.start(PublishPersonDynamicActivity.this, ids, urls, 110);
                break;
            case R.id.tvPublish:
                publishMethod();
                break;
            // 删除视频
            case R.id.video_delete_img:
                //删除添加的视频
                mLocalMedia = null;
                // Clearing lists here means the next picker opens with no preselected media; the
                // grid is shown again for adding images.
                if (lists != null) {
                    lists.clear();
                }
                rlVideo.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
                break;
            // 播放视频
            case R.id.video_play_img:
                // Playback needs a chosen video, so a tap with no mLocalMedia does nothing.
                if (mLocalMedia != null) {
                    ShowVideoActivity.enterShowVideoActivity(PublishPersonDynamicActivity.this, mLocalMedia.getPath());
                }
                break;
        }
    }

    /**
     * 发布动态
     */
    private void publishMethod() {
        // Rejects only when all three are absent: no text, no video and no images. Any one of them
        // is enough to publish.
        if (TextUtils.isEmpty(etContent.getText().toString()) && mLocalMedia == null && imagPaths.isEmpty()) {
            showToast("请输入发布内容");
            return;
        }
        // The button stays visible here; upToAli then decides between video, image and text-only
        // upload.
        tvPublish.setVisibility(View.VISIBLE);

        //如果含有图片，就异步上传到阿里云，再上传服务器
        upToAli();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code needs data, so a result that returns no Intent is ignored before the
        // switch.
        if (data == null) return;
        switch (requestCode) {
            case 110:
                //谁可以看
                ids = data.getStringExtra("ids");
                // Replaces the earlier friend list with whatever the visibility page returned.
                urls = data.getStringArrayListExtra("urls");
                // An empty or null ids string means all friends can see the post; otherwise only
                // some can.
                tvFriend.setText(TextUtils.isEmpty(ids) ? "全部好友可见" : "部分好友可见");
                break;
            case 113:
                //相机拍摄
                if(resultCode == Activity.RESULT_OK){
                    // Only a RESULT_OK capture is handled; any other result code leaves the
                    // current selection unchanged.
                    handleCameraData(data);
                }

                break;
            case PictureConfig.CHOOSE_REQUEST:
                // 结果回调
                if (lists != null) {
                    // The old selection is dropped because the picker returns the full new
                    // selection, which already includes the items passed in through
                    // selectionMedia.
                    lists.clear();
                }
                //先获取数据
                lists = PictureSelector.obtainMultipleResult(data);
                // 判空
                if (lists != null && lists.size() > 0) {
                    // The first item's type decides the mode for the whole result, so every
                    // returned item is then handled as an image or as a video.
                    LocalMedia media = lists.get(0);
                    // 回调返回值
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    // A type other than image or video changes nothing on screen.
                    switch (pictureType) {
                        // 图片
                        case PictureConfig.TYPE_IMAGE:
                            rlVideo.setVisibility(View.GONE);
                            gv.setVisibility(View.VISIBLE);
                            //将集合中的数据放在imagePaths里面
                            if (imagPaths != null) {
                                // The image list is rebuilt from the picker result rather than
                                // appended to, which keeps it index-aligned with lists.
                                imagPaths.clear();
                            }
                            // Copies each media path in picker order; the adapter reads these
                            // strings directly.
                            for (LocalMedia path : lists) {
                                imagPaths.add(path.getPath());
                            }
                            // Required because the adapter holds this same list object.
                            adapter.notifyDataSetChanged();
                            break;
                        // 视频
                        case PictureConfig.TYPE_VIDEO:
                            rlVideo.setVisibility(View.VISIBLE);
                            gv.setVisibility(View.GONE);
                            // Switching to video mode drops any chosen images, so upToAli takes
                            // the video branch.
                            mLocalMedia = lists.get(0);
                            if (imagPaths != null) {
                                // The images are cleared, but lists keeps the video entry, so
                                // reopening the picker shows the video as selected.
                                imagPaths.clear();
                            }
                            // 获取视频的时长
                            long duration = media.getDuration();
                            // 获取视频的路径
                            String videoSrc = media.getPath();
                            //获取视频的第一帧
                            String path1 = videoSrc;
                            // The first frame is used only as a thumbnail; if no frame can be
                            // read, the tile keeps its previous image.
                            if (!TextUtils.isEmpty(path1)) {
                                // 显示视频的第一帧
                                Bitmap video = ScreenUtil.getVideoFrame(path1);
                                if (video != null) {
                                    // 初始化布局参数
                                    int screenWidth = DensityUtil.getScreenWidth() - 25;
                                    // Tile side is one third of the screen width less 25. For
                                    // example, a 1080-pixel screen gives (1080 - 25) / 3 = 351
                                    // after integer division.
                                    int itemWidth = screenWidth / 3;
                                    // 获取当前容器的布局参数
                                    ViewGroup.LayoutParams params = videoFileImg
                                            .getLayoutParams();
                                    // Width and height are both set, which makes the thumbnail
                                    // square before CENTER_CROP fills it.
                                    params.width = itemWidth;
                                    params.height = itemWidth;
                                    videoFileImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    videoFileImg.setLayoutParams(params);

                                    videoFileImg.setImageBitmap(video);
                                }
                            }
                            // Milliseconds to whole seconds, truncated: 65400 ms becomes 65 before
                            // secToTime formats it.
                            int time = (int) (duration / 1000);
                            // 显示视频的播放时间
                            String timeShow = ScreenUtil.secToTime(time, true);
                            // 设置视频时间
                            videoTimeTxt.setText(timeShow);
                            break;
                    }
                }
                break;
        }
    }

    //拍摄结果回调
    private void handleCameraData(Intent data) {
        // Reads the "path" and "duration" extras from CameraActivity. An empty duration means a
        // photo; any duration means a recorded video.
        if (data == null) {
            return;
        }
        try {
            String path = data.getStringExtra("path");
            String duration = data.getStringExtra("duration");
            // A missing path or a file that is not on disk ends the handler with no change to the
            // selection.
            if (TextUtils.isEmpty(path)) return;
            File file = new File(path);
            if (!file.exists()) return;
            // Photos are appended, so camera shots add to images already chosen instead of
            // replacing them.
            if(TextUtils.isEmpty(duration)){
                //相机拍的图片
                gv.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                // Added to both imagPaths and lists so that onItemDelete can remove the same index
                // from each.
                imagPaths.add(path);
                LocalMedia cameraMedia = new LocalMedia();
                cameraMedia.setChecked(true);
                cameraMedia.setPath(path);
                cameraMedia.setCompressed(false);
                // Numbered after the items already in lists: with two items present, the new photo
                // gets num 3.
                cameraMedia.setNum(lists.size() + 1);
                lists.add(cameraMedia);
                mLocalMedia = null;
                //刷新适配器
                adapter.notifyDataSetChanged();
            }else{
                //相机录制视频
                imagPaths.clear();
                //清除上次选择的数据
                if(lists != null){
                    // A video replaces the whole selection, so both lists start empty before the
                    // video entry is added.
                    lists.clear();
                }
                LocalMedia cameraVideoMedia = new LocalMedia();
                cameraVideoMedia.setChecked(true);
                cameraVideoMedia.setPath(path);
                cameraVideoMedia.setCompressed(false);
                // lists was just cleared, so this is always 1 for a camera video.
                cameraVideoMedia.setNum(lists.size() + 1);
                cameraVideoMedia.setPictureType("video/mp4");
                // Long.parseLong throws NumberFormatException on non-numeric text, which the catch
                // below absorbs, leaving any partial state in place.
                cameraVideoMedia.setDuration(Long.parseLong(duration));
                lists.add(cameraVideoMedia);
                //视频
                mLocalMedia = new LocalMedia();
                // Kept separately from the lists entry because upToAli and playback read only
                // mLocalMedia.
                mLocalMedia.setDuration(Long.parseLong(duration));
                mLocalMedia.setPath(path);
                gv.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                // 获取视频的路径
                String videoSrc = path;
                if (!TextUtils.isEmpty(videoSrc)) {
                    // 显示视频的第一帧
                    Bitmap video = ScreenUtil.getVideoFrame(videoSrc);
                    if (video != null) {
                        // 初始化布局参数
                        int screenWidth = DensityUtil.getScreenWidth() - 25;
                        // Same sizing as the gallery case, for example 351 pixels on a 1080-pixel
                        // screen.
                        int itemWidth = screenWidth / 3;
                        // 获取当前容器的布局参数
                        ViewGroup.LayoutParams params = videoFileImg
                                .getLayoutParams();
                        // Only the width is set here, so the height keeps its layout value.
                        params.width = itemWidth;

                        videoFileImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        videoFileImg.setLayoutParams(params);
                        videoFileImg.setImageBitmap(video);
                    }
                }

                // Parsed again as an int, then divided: a duration of 9800 becomes 9 seconds.
                int time = Integer.parseInt(duration) / 1000;
                // 显示视频的播放时间
                String timeShow = ScreenUtil.secToTime(time, true);
                // 设置视频时间
                videoTimeTxt.setText(timeShow);

            }

        } catch (Exception e) {
            // Any exception from parsing or frame decoding is printed and the handler stops.
            System.out.print("" + e.toString());
        } catch (OutOfMemoryError e) {
            // Frame decoding can run out of memory on large videos; this error is also printed
            // instead of ending the app.
            System.out.print("" + e.toString());
        }
    }


    @Override
    public void onItemClick(int position) {
        // Copies the current paths into a CharSequence list because putCharSequenceArrayListExtra
        // requires that element type.
        ArrayList<CharSequence> list = new ArrayList<>();
        for (int i = 0; i < imagPaths.size(); i++) {
            list.add(imagPaths.get(i));
        }
        Intent showPicIntent = new Intent(PublishPersonDynamicActivity.this, ShowPictureActivity.class);
        // The viewer receives every path plus the tapped index, so it can start at that image.
        showPicIntent.putCharSequenceArrayListExtra("image_urls", list);
        showPicIntent.putExtra("image_index", position);
        startActivity(showPicIntent);
    }

    /**
     * 添加上传图片
     */
    @Override
    public void onAddClick() {
        // A fresh popup is built on each tap so that its first label reflects the current
        // selection.
        commonPopupWindow = null;
        commonPopupWindow = new CommonPopupWindow(this);
        // Video recording is offered only while no image is chosen; once images exist, the camera
        // option is for photos only.
        commonPopupWindow.setItemOneText(imagPaths.isEmpty() ? "视频/拍照" : "拍照");
        commonPopupWindow.setItemTwoText("从手机相册选择");
        commonPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
            @Override
            public void ItemOneClick() {
                //跳转相机
                video(imagPaths.isEmpty() ? 3 :1);
            }

            @Override
            public void ItemTwoClick() {
                //从手机相册选择
                openFileList();
            }

            @Override
            public void cancelWindow() {

            }
        });
        // The camera choice calls video(3) when no image is chosen and video(1) otherwise; the
        // gallery choice calls openFileList.
        commonPopupWindow.show();
    }

    @Override
    public void onItemDelete(int position) {
        // Removes the same index from both lists; this relies on lists and imagPaths staying in
        // the same order and length.
        lists.remove(position);
        imagPaths.remove(position);
        adapter.notifyDataSetChanged();
    }


    /**
     * 选择图片
     */
    private void openFileList() {
        // The selector is created once and reused on later opens.
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // Nine is the base limit, reduced by how many more paths imagPaths holds than lists. For
        // example, 5 paths against 3 media gives 9 - 2 = 7.
        int maxSelectNum = 9;
        if (imagPaths != null && lists != null) {
            // Both lists are fields that start non-null, so this normally runs.
            maxSelectNum = maxSelectNum - (imagPaths.size() - lists.size());
        }
        // Offers images and videos together; the result arrives in onActivityResult under
        // PictureConfig.CHOOSE_REQUEST, and passing lists keeps earlier choices ticked.
        pictureSelector.openGallery(PictureMimeType.ofAll())
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .selectionMedia(lists)// 是否传入已选图片 List<LocalMedia>
                .isGif(true)// 是否显示gif true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
    }

    /**
     * Opens CameraActivity with the given type under request code 113, but only once camera,
     * storage and audio permissions are granted.
     */
    private void video(int type) {
        // A refusal, a dismissal or a return from settings does nothing, so the user must tap
        // again.
        CheckPermissionUtil.permission(PublishPersonDynamicActivity.this, new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                // 相机拍摄
                CameraActivity.enterCameraActivity(PublishPersonDynamicActivity.this, type, 113);
            }

            @Override
            public void permissionError() {

            }

            @Override
            public void negativeButton() {

            }

            @Override
            public void settingComeback() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }


    /**
     * 发布数据的去向，返回上传完成后存储回调的地址；默认作为个人动态
     */
    protected String publishTo(PublishData publishData) {
        // Callback address that both upload paths hand to OSS with the post JSON. It ignores its
        // argument and can be overridden to send posts elsewhere.
        return "http://api.publish-demo.example/v3/content/uploadFriendsVideoFile";
    }

    /**
     * 上传到阿里云
     */
    private void upToAli() {
        // Checks for a network connection first; with none, only a toast is shown and no upload
        // state changes.
        if (!NetUtils.isNetConnected(PublishPersonDynamicActivity.this)) {
            showToast(R.string.not_connect_network);
            return;
        }
        // The same user ID is used to request OSS credentials for either media type.
        final String userId = MyApplication.getInstance().getUserID();
        // Priority order: a video first, then images, and text alone only when neither exists.
        if(mLocalMedia != null){
            //获取阿里云配置信息
            progressDialog.setTitle("正在上传视频");
            progressDialog.show();
            //获取视频的第一帧
            Bitmap video = ScreenUtil.getVideoFrame(mLocalMedia.getPath());
            // If no frame can be read, both sizes fall back to 0.
            int height = video != null ? video.getHeight() : 0;
            int width = video != null ? video.getWidth() : 0;

            // Landscape frames get "h" and everything else gets "v", including the 0-by-0
            // fallback; for example, 1920 by 1080 gives "h.mp4".
            String mType = (width > height) ? "h" : "v";
            // Requests temporary OSS credentials and a target object path for one file of the
            // given suffix.
            STSGetter.getOssParameter(userId, 4, mType + ".mp4", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "oss返回数据为--->" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject orgJsonObject = new JSONObject(response);
                            String code = orgJsonObject.getString("code");
                            // Only code "0000" proceeds to upload; any other code, or JSON missing
                            // these keys, ends in the same "poor network" toast and closes the
                            // dialog.
                            if (code.equals("0000")) {
                                JSONObject result = orgJsonObject.getJSONObject("result");
                                String bucketName = result.getString("bucketName");
                                String endpoint = result.getString("endpoint");
                                String filePath = result.getString("filePath");
                                String accessKeyId = result.getString("accessKeyId");
                                String accessKeySecret = result.getString("accessKeySecret");
                                String aliyunToken = result.getString("aliyunToken");
                                String expirationTime = result.getString("expirationTime");
                                // Kept local because the video result is handled in a single
                                // callback and needs no follow-up puts.
                                OssService ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                                //回调获取数据
                                PublishData mPublishData = new PublishData();
                                mPublishData.setUserId(MyApplication.getInstance().getUserID());
                                mPublishData.setFilePath(filePath);
                                mPublishData.setFriendId(ids);
                                // Scope 1 when no friends were picked, 3 when some were.
                                mPublishData.setPublishScope(TextUtils.isEmpty(ids) ? 1 : 3);
                                // 视频
                                mPublishData.setType(4);
                                mPublishData.setContent(etContent.getText().toString());
                                // 定义视频时长
                                if (mLocalMedia != null) {
                                    // Integer seconds from milliseconds: 15300 ms stores 15.
                                    if((mLocalMedia.getDuration() / 1000) != -1){
                                        long Time = mLocalMedia.getDuration() / 1000;
                                        mPublishData.setVideoDate(Time);
                                    }
                                }

                                // Stored in the field as well, although this path passes it
                                // straight to the single put.
                                callbackUrl = publishTo(mPublishData);
                                Gson gson = new Gson();
                                String json = gson.toJson(mPublishData);
                                // Gson output for an object is never null, so this branch guards
                                // only against an unexpected serializer result.
                                if(json == null){
                                    tvPublish.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // Stops a second put of the same video while one is in flight;
                                // mVideoCallback resets the flag on either outcome.
                                if (!isPublish) {
                                    isPublish = true;
                                    // The callback address and JSON go with the object, so OSS
                                    // notifies the server, whose reply comes back through
                                    // mVideoCallback.
                                    ossService.asyncPutVideo(filePath, mLocalMedia.getPath(), callbackUrl,json, mProgressCallback, mVideoCallback);
                                }
                            } else {
                                // Restores the publish button and closes the dialog, so the user
                                // can retry.
                                ToastUtil.showShort(getApplicationContext(), "网络连接差,请稍后");
                                tvPublish.setVisibility(View.VISIBLE);
                                if(progressDialog != null && progressDialog.isShowing()){

                                    progressDialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShort(getApplicationContext(), "网络连接差,请稍后");
                            tvPublish.setVisibility(View.VISIBLE);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Transport failure: the same recovery as a bad code, with a toast, the button
                    // restored and the dialog closed.
                    ToastUtil.showShort(getApplicationContext(), "网络连接差,请稍后");
                    tvPublish.setVisibility(View.VISIBLE);
                    if(progressDialog != null && progressDialog.isShowing()){

                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFinished() {

                }
            });
        }else if(!imagPaths.isEmpty()) {
           //获取阿里云配置信息
           progressDialog.setTitle("正在上传第1张图片");
           progressDialog.show();
           // Asks for one object path per chosen image; the reply's filePath holds them as a
           // comma-separated list.
           STSGetter.getImageOssParameter(userId, 3,imagPaths.size(),".png", new OnHttpResultListener<String>() {
               @Override
               public void onSuccess(String response) {
                   LogUtil.i(TAG, "oss返回数据为--->" + response);
                   if (!TextUtils.isEmpty(response)) {
                       try {
                           JSONObject orgJsonObject = new JSONObject(response);
                           String code = orgJsonObject.getString("code");
                           if (code.equals("0000")) {

                               JSONObject result = orgJsonObject.getJSONObject("result");

                               String bucketName = result.getString("bucketName");
                               String endpoint = result.getString("endpoint");
                               String filePath = result.getString("filePath");
                               String accessKeyId = result.getString("accessKeyId");
                               String accessKeySecret = result.getString("accessKeySecret");
                               String aliyunToken = result.getString("aliyunToken");
                               String expirationTime = result.getString("expirationTime");

                               // Stored in the field because mVideoPicCallback issues the later
                               // puts with it.
                               ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);

                               //回调获取数据
                               PublishData mPublishData = new PublishData();
                               mPublishData.setUserId(MyApplication.getInstance().getUserID());
                               mPublishData.setFilePath(filePath);
                               mPublishData.setFriendId(ids);
                               mPublishData.setContent(etContent.getText().toString());
                               // Scope 1 when no friends were picked, 3 when some were, the same
                               // rule as for video.
                               mPublishData.setPublishScope(TextUtils.isEmpty(ids) ? 1 : 3);
                               //图片
                               mPublishData.setType(2);
                               // Kept in a field, together with imageJson, so that the final
                               // chained put can attach them.
                               callbackUrl = publishTo(mPublishData);

                               Gson gson = new Gson();
                               // The serialized post is attached only to the last image put, which
                               // triggers the server callback.
                               imageJson = gson.toJson(mPublishData);
                               if (imageJson == null) {
                                   tvPublish.setVisibility(View.VISIBLE);
                                   return;
                               }
                               //对返回的路径进行分割
                               videoFramePaths = filePath.split(",");
                               // split never returns null, so this check never stops the flow.
                               if(videoFramePaths == null) return;
                               // Resets the index so that the chain in mVideoPicCallback starts
                               // from the first image.
                               num = 0;
                               //上传第一张图片，只有一张时同时提交发布数据
                               if (videoFramePaths.length > 0 && videoFramePaths.length == 1) {
                                   // With a single path, the first put is also the last, so it
                                   // carries the callback address and post JSON at once.
                                   ossService.asyncPutVideoPic(videoFramePaths[num], imagPaths.get(num), callbackUrl, imageJson, mProgressCallback, mVideoPicCallback);
                               } else {
                                   // With several paths, the first put carries no callback;
                                   // mVideoPicCallback advances num and attaches the post data
                                   // only on the last image.
                                   ossService.asyncPutVideoPic(videoFramePaths[num], imagPaths.get(num), "", "", mProgressCallback, mVideoPicCallback);
                               }
                           } else {
                               ToastUtil.showShort(getApplicationContext(), "网络连接差,请稍后");
                               tvPublish.setVisibility(View.VISIBLE);
                               if(progressDialog != null && progressDialog.isShowing()){
                                   progressDialog.dismiss();
                               }
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           ToastUtil.showShort(getApplicationContext(), "网络连接差,请稍后");
                           tvPublish.setVisibility(View.VISIBLE);
                           if(progressDialog != null && progressDialog.isShowing()){
                               progressDialog.dismiss();
                           }
                       }

                   }
               }

               @Override
               public void onError(Throwable ex) {
                    ToastUtil.showShort(getApplicationContext(), "网络连接差,请稍后");
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    tvPublish.setVisibility(View.VISIBLE);
               }

               @Override
               public void onFinished() {

               }
           });
       }else{
            // 数据为空,直接发布
            HttpUtils.httpUploadFriendsContent(etContent.getText().toString(), ids, TextUtils.isEmpty(ids) ? 1 :3, new OnHttpCallbackListener<String>() {
                @Override
                public void showLoading() {
                    showWaitLoading();
                }

                @Override
                public void hideLoading() {
                    hideWaitLoading();
                }

                @Override
                public void onSuccess(String code, String info, String data) {
                    // Success requires both a non-null data payload and code "0000"; any other
                    // response leaves the page open with no message.
                    if(data != null && "0000".equals(code)){
                        EventBusUtils.sendEvent(new EventBusEvent<>(EventBusUtils.EventCode.PUBLICH_PERSON_CIRCLE_FRIEND));
                        ToastUtil.showShort(PublishPersonDynamicActivity.this, "发布成功");
                        finish();
                    }
                }

                @Override
                public void dealNetException(Throwable ex) {
                    // Restores the button so the text-only post can be sent again.
                    tvPublish.setVisibility(View.VISIBLE);
                    ToastUtil.showShort(PublishPersonDynamicActivity.this, "发布失败");
                }
            });
       }

    }

    /**
     * 多张图片的回调
     */
    OssService.mVideoPicCallback mVideoPicCallback = new OssService.mVideoPicCallback() {
        // Any failed image put aborts the whole chain: the index goes back to 0 and the user is
        // told it failed. UI work is posted to the button's view because OSS may call back off the
        // main thread.
        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            tvPublish.post(new Runnable() {
                @Override
                public void run() {
                    tvPublish.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    ToastUtil.showShort(PublishPersonDynamicActivity.this, "上传失败");
                }
            });
            LogUtil.i(TAG, "e--->" + (clientException != null ? clientException.getMessage() : null));
            LogUtil.i(TAG, "e1--->" + (serviceException != null ? serviceException.getMessage() : null));
            // Both flags are reset, so the next publish restarts the image chain from the first
            // image.
            isPublish = false;
            num = 0;
        }

        @Override
        public void onSuccess(PutObjectRequest requests, PutObjectResult results) {
            //设置下标（下标从0开始）
            num ++;
            // The chain relies on the OssService stored by upToAli; without it, only the tail of
            // this method runs.
            if (ossService != null) {
                // Reached after the second-to-last image finishes, which makes num the last index;
                // that final put carries callbackUrl and imageJson. With 3 images, success of
                // index 1 makes num 2 and sends index 2 with the post data.
                if(num == (imagPaths.size() - 1)){
                    tvPublish.post(new Runnable() {
                        @Override
                        public void run() {
                            // num is read again when the Runnable runs on the main thread, so this
                            // bounds check guards both arrays at that moment.
                            if(videoFramePaths.length <= num || imagPaths.size() <= num) return;
                            progressDialog.setTitle("正在上传第" + (num + 1) + "张图片");
                            ossService.asyncPutVideoPic(videoFramePaths[num], imagPaths.get(num),callbackUrl,imageJson, mProgressCallback, mVideoPicCallback);
                        }
                    });
                }else if(num < (imagPaths.size() - 1)){
                    // Intermediate images carry no callback. With 4 images, success of index 0
                    // makes num 1, which is less than 3, so index 1 is sent bare.
                    tvPublish.post(new Runnable() {
                        @Override
                        public void run() {
                            // The same bounds check as the last-image branch, made against the
                            // current num.
                            if(videoFramePaths.length <= num || imagPaths.size() <= num) return;
                            progressDialog.setTitle("正在上传第" + (num + 1) + "张图片");
                            ossService.asyncPutVideoPic(videoFramePaths[num], imagPaths.get(num),"","", mProgressCallback, mVideoPicCallback);
                        }
                    });
                }else if(num == imagPaths.size()){
                    // Every image, including the one that carried the publish data, is uploaded.
                    // Unless that upload's server callback answers a code other than "0000", the
                    // page closes and event 136 lets listeners refresh.
                    final String body = results.getServerCallbackReturnBody();
                    // Posted so that the dialog, toast and finish run on the main thread.
                    tvPublish.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null body skips the code check and counts as success.
                            if (body != null) {
                                String code = null;
                                try {
                                    code = new JSONObject(body).getString("code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A missing or non-"0000" code, including unparsable JSON, resets
                                // num and keeps the page open.
                                if (!"0000".equals(code)) {
                                    num = 0;
                                    tvPublish.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    ToastUtil.showShort(PublishPersonDynamicActivity.this, "发布失败");
                                    return;
                                }
                            }
                            // The dialog is released after closing because this page is about to
                            // finish.
                            progressDialog.dismiss();
                            progressDialog = null;
                            ToastUtil.showShort(PublishPersonDynamicActivity.this, "发布成功");
                            EventBusUtils.sendEvent(new EventBusEvent<>(EventBusUtils.EventCode.PUBLICH_PERSON_CIRCLE_FRIEND));
                            finish();
                        }
                    });
                    return;
                }
            }

            // Intermediate image puts fall through to here, clearing the flag and logging any
            // callback body; the final put returned above.
            isPublish = false;

            try {
                // Bare intermediate puts usually have no callback body, so this logging mostly
                // applies to other cases.
                if (results.getServerCallbackReturnBody() != null) {
                    JSONObject orgJsonObject = new JSONObject(results.getServerCallbackReturnBody());
                    String code = orgJsonObject.getString("code");
                    if (code.equals("0000")) {
                        LogUtil.i(TAG,"getServerCallbackReturnBody--->" + results.getServerCallbackReturnBody());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    //上传进度回调
    OssService.mProgressCallback mProgressCallback = new OssService.mProgressCallback() {
        // Converts bytes sent into a 0 to 100 value for the horizontal dialog. For example, 512 of
        // 2048 bytes gives 512f / 2048 * 100 = 25.
        @Override
        public void updateProgress(long currentSize, long totalSize) {
            float a = (int) currentSize;
            // Float division keeps fractions until the final cast, which truncates 33.9 to 33.
            int progress = (int) (a / totalSize * 100);
            // The null check matters because a successful publish sets progressDialog to null
            // before the page closes.
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        }
    };

    //视频上传的回调
    OssService.mVideoCallback mVideoCallback = new OssService.mVideoCallback() {
        // A failed video put clears the in-flight flag so that publish can be tapped again. UI
        // changes are posted to the main thread.
        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException,
                              ServiceException serviceException) {
            LogUtil.i(TAG,"error " + clientException);
            LogUtil.i(TAG,"error1 " + serviceException);
            isPublish = false;
            tvPublish.post(new Runnable() {
                @Override
                public void run() {
                    tvPublish.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    ToastUtil.showShort(PublishPersonDynamicActivity.this, "发布失败");
                }
            });
        }

        @Override
        public void onSuccess(PutObjectRequest requests, PutObjectResult results) {
            // Cleared on every success, even before the server reply is examined.
            isPublish = false;
            // Without a callback body there is nothing to judge success by, so the dialog and page
            // are left as they are.
            if (results.getServerCallbackReturnBody() == null) {
                return;
            }
            // Only code "0000" from the server callback body counts as published. Any other
            // code, or a body that is not JSON, shows a failure and keeps the page open.
            String code = null;
            try {
                code = new JSONObject(results.getServerCallbackReturnBody()).getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Success closes the dialog, broadcasts the refresh event and finishes, with no toast,
            // unlike the image path.
            if ("0000".equals(code)) {
                ThreadManager.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPublish.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        progressDialog = null;
                        EventBusUtils.sendEvent(new EventBusEvent<>(EventBusUtils.EventCode.PUBLICH_PERSON_CIRCLE_FRIEND));
                        finish();
                    }
                });
            } else {
                // Any other outcome leaves the page open with the button restored for a retry.
                tvPublish.post(new Runnable() {
                    @Override
                    public void run() {
                        tvPublish.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        ToastUtil.showShort(PublishPersonDynamicActivity.this, "发布失败");
                    }
                });
            }
        }
    };

}
