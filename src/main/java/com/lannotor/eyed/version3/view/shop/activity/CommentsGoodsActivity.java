/*
 * Collects a star rating, review text and up to five photos for one ordered product, then submits
 * them as a comment. The image strip always ends with an empty LocalMedia placeholder that acts as
 * the add slot, so the real photo count is the list size minus one. With no photos, the comment is
 * posted directly through the shop HTTP helper. With photos, upload credentials and target paths
 * are fetched first. The images are then uploaded one after another, each success callback
 * starting the next, and the last upload carries the comment JSON for a server callback. Either
 * path ends by broadcasting a refresh event, opening the success screen and finishing.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.UploadPicUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.StarBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.view.shop.adapter.GoodsCommentThumnailAdapter;
import com.lannotor.eyed.version3.view.shop.entity.GoodsComments;
import com.lannotor.eyed.version3.view.shop.entity.OrderBean;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 商城中点击评论后商品的评论页面
 */
public class CommentsGoodsActivity extends BaseActivity {


    /**
     * Intent key under which start() stores the OrderBean that initData() reads back as a
     * Parcelable.
     */
    public static final String EXTRA_DATA_GOODSDATA = "extra_data_goodsdata";
    private static final String TAG = CommentsGoodsActivity.class.getSimpleName();
    private ImageView mImg_Goods;
    private StarBar mStarBar;
    private EditText mEdit_Comment;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mManager;
    private GoodsCommentThumnailAdapter mAdapter;
    private List<LocalMedia> mSelected;
    private TextView mText_Ok;
    private MainCommonToolBar mToolBar;
    private OrderBean mOrderBean;
    private static final int mMaxCount = 5;
    private PictureSelector pictureSelector;

    private CommonPopupWindow commonPopupWindow_pic;// 选择拍照或相册的弹窗
    private static final int PHOTO_CARMERA = 1; // 拍照
    /**
     * Launches this screen for one order; the bean supplies the goods id, order id and photo name
     * used in every request.
     */
    public static void start(Context context, OrderBean bean) {
        Intent intent = new Intent(context, CommentsGoodsActivity.class);
        intent.putExtra(EXTRA_DATA_GOODSDATA, bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // Layout must be inflated before initView() looks up views; initData() and setListener()
        // depend on the views and adapter created before them, so the call order matters.
        setContentView(R.layout.activity_shop_comment_goods);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    private void initView() {
        mImg_Goods = findViewById(R.id.img_goods);
        mStarBar = findViewById(R.id.starBar);
        // Preset to five stars, so the star check in valid() passes unless the user lowers the
        // rating to zero.
        mStarBar.setStarMark(5);
        mEdit_Comment = findViewById(R.id.edit_comment);
        mRecyclerView = findViewById(R.id.recyclerview);
        mText_Ok = findViewById(R.id.text_ok);

        // This dialog shows photo-upload progress; the 0–100 maximum matches the percentage
        // computed in mProgressCallback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置横向样式
        // Not cancelable, so the user cannot dismiss it while the chained uploads are still
        // running.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.drawable.load_dialog);
        progressDialog.setTitle(getString(R.string.shop_commentsfoodsactivity_hint));
        progressDialog.setMax(100);
    }

    private void initData() {
        // Read without a null check; opening the screen without this extra throws a
        // NullPointerException at getPhoto() below.
        mOrderBean = getIntent().getParcelableExtra(EXTRA_DATA_GOODSDATA);
        GlideApp.with(this)
                .asBitmap()
                .load("http://images.shop.example/" + mOrderBean.getPhoto())
                .placeholder(R.drawable.shop_goods_default_img)
                .into(mImg_Goods);

        // Four thumbnails per row in a vertical grid.
        mManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mSelected = new ArrayList<>();
        // Empty trailing entry used as the add slot; submit(), openFileList() and
        // onActivityResult() all rely on it being last.
        mSelected.add(new LocalMedia());
        mAdapter = new GoodsCommentThumnailAdapter(this, mSelected);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {

        mText_Ok.setOnClickListener(this);
        mAdapter.setImgOperateListener(new GoodsCommentThumnailAdapter.ImgOperateListener() {
            @Override
            public void onDelete(int position) {
                // Removes by adapter position, so positions must index mSelected directly,
                // placeholder included.
                mSelected.remove(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdd(int position) {
                // Opens the camera/album chooser; the chosen source later feeds
                // onActivityResult().
                addPhoto();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit text triggers validation and sending; other clicks are left to the base
        // class.
        if (v.getId() == R.id.text_ok) {
            if (valid()) {
                //提交
                submit();
            }
        }
    }

    /**
     * 提交前的表单验证
     */
    private boolean valid() {
        // Checks run in order and stop at the first failure, showing one toast each.
        if (mStarBar.getStarMark() <= 0) {
            ToastUtil.showShort(this, getString(R.string.shop_commentsfoodsactivity_please_selected_star));
            return false;
        }
        if (TextUtils.isEmpty(mEdit_Comment.getText().toString())) {
            ToastUtil.showShort(this, getString(R.string.shop_commentsfoodsactivity_fill_comment_please));
            return false;
        }

        // Needs at least six characters, so "great" (5) is rejected while "great!" (6) passes.
        if (mEdit_Comment.getText().toString().length() < 6) {
            ToastUtil.showShort(this, getString(R.string.shop_commentsfoodsactivity_more_than_six));
            return false;
        }

        return true;
    }

    /**
     * 提交
     */
    private void submit() {
        // Connectivity is checked before choosing between the plain post and the upload path.
        if (NetUtils.isNetConnected(this)) {
            // Size 1 means only the placeholder is present, so there are no photos to upload.
            if (mSelected.size() <= 1) {//没有图片
                sendCommentData();
            } else if (mSelected.size() > 1) {//有图片，图片进行上传到阿里云

                progressDialog.setTitle(getString(R.string.shop_commentsfoodsactivity_upload_one_picture));
                progressDialog.show();
                // Requests upload credentials for size-1 images, e.g. three photos plus
                // placeholder gives a count of 3; the response supplies one comma-separated target
                // path per image.
                STSGetter.getImageOssParameter(MyApplication.getInstance().getUserID(), 3, mSelected.size()-1, ".png", new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "oss返回数据长度为--->" + (result == null ? 0 : result.length()));
                        // An empty response does nothing here, leaving the progress dialog
                        // showing.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonResult = new JSONObject(result);
                                String code = jsonResult.getString("code");
                                // Only this response code is treated as success; any other code
                                // shows a server-error toast and closes the dialog.
                                if (code.equals("0000")) {
                                    JSONObject user = jsonResult.getJSONObject("result");
                                    String bucketName = user.getString("bucketName");
                                    String endpoint = user.getString("endpoint");
                                    // 你的图片应该存储的地址
                                    updateFilePath = user.getString("filePath");
                                    String accessKeyId = user.getString("accessKeyId");
                                    String accessKeySecret = user.getString("accessKeySecret");
                                    String aliyunToken = user.getString("aliyunToken");
                                    String expirationTime = user.getString("expirationTime");
                                    // Kept in a field because mVideoPicCallback starts each
                                    // following upload on this same service.
                                    ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId,accessKeySecret, aliyunToken,expirationTime);

                                    GoodsComments goodsComments = new GoodsComments();
                                    goodsComments.setUserId(Long.valueOf(MyApplication.getInstance().getUserID()));
                                    goodsComments.setGoodsId((long) mOrderBean.getGoodsId());
                                    goodsComments.setContent(mEdit_Comment.getText().toString());
                                    // The whole comma-joined path string becomes the comment's
                                    // thumbnails value.
                                    goodsComments.setThumbnails(updateFilePath);
                                    goodsComments.setStar((int) mStarBar.getStarMark());
                                    goodsComments.setOrderId((long) mOrderBean.getId());
                                    // Parent id 0 marks a top-level comment rather than a reply.
                                    goodsComments.setParentId(0L);

                                    Gson gson = new Gson();
                                    // Serialized once and reused as the callback body for
                                    // whichever upload is last.
                                    imageJson = gson.toJson(goodsComments);

                                    videoFramePaths = updateFilePath.split(",");
                                    if (null == videoFramePaths) return;
                                    // Resets the upload cursor; index 0 is always uploaded first.
                                    num = 0;

                                    // With exactly one path, the first upload is also the last, so
                                    // it carries the callback URL and comment JSON.
                                    if (videoFramePaths.length > 0 && videoFramePaths.length == 1) {
                                        ossService.asyncPutVideoPic(videoFramePaths[num], mSelected.get(num).getCompressPath(), "http://api.shop.example/v3/goods/addCommentsWithThumbnails",imageJson, mProgressCallback, mVideoPicCallback);
                                    } else {
                                        // With several paths, the first upload sends no callback;
                                        // later uploads are chained in
                                        // mVideoPicCallback.onSuccess.
                                        ossService.asyncPutVideoPic(videoFramePaths[num], mSelected.get(num).getCompressPath(), "", "", mProgressCallback, mVideoPicCallback);
                                    }
                                } else {
                                    ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response is handled like a server error: toast, then
                                // dismiss the dialog.
                                ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or request failure also ends the upload attempt here, before any
                        // image is sent.
                        ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        } else {
            // Offline: nothing is sent and the form keeps its contents.
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 发送评论数据
     */
    private void sendCommentData() {
        // Connectivity is checked again because this method is also the whole submit path when
        // there are no photos.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            // Sends goods id, text, whole-number star mark and order id as strings; star is cast
            // to int first, so 4.5 becomes "4".
            HttpShopUtils.sendGoodsComment(String.valueOf(mOrderBean.getGoodsId()),mEdit_Comment.getText().toString(),String.valueOf((int) mStarBar.getStarMark()),String.valueOf(mOrderBean.getId()),new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "sendCommentData_result==" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String optString = jsonObject.optString("code");
                        // On success the same refresh event and success screen are used as in the
                        // upload path.
                        if (optString.equals("0000")) {
                            //上传成功后通知刷新
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_COMMENT_SUCCESS));
                            ShopCommentSuccessActivity.start(CommentsGoodsActivity.this, String.valueOf(mOrderBean.getGoodsId()));
                            finish();
                        }else{
                            // Failure shows the server's msg field; a JSON error is only printed.
                            ToastUtil.showShort(CommentsGoodsActivity.this,jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged; the waiting dialog is still closed in onFinished().
                    LogUtil.i(TAG, "error==" + e.toString());
                }

                @Override
                public void onFinished() {
                    // Runs after success or error, so the waiting dialog is closed in both cases.
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 照相逻辑
     */
    private void addPhoto() {
        // The popup is built once and reused on later add taps.
        if (commonPopupWindow_pic == null) {
            commonPopupWindow_pic = new CommonPopupWindow(this);
            commonPopupWindow_pic.setItemOneText(getString(R.string.shop_commentsfoodsactivity_take_picture));
            commonPopupWindow_pic.setItemTwoText(getString(R.string.shop_commentsfoodsactivity_album));
            commonPopupWindow_pic.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                @Override
                public void ItemOneClick() {
                    toCamer();
                }

                @Override
                public void ItemTwoClick() {
                    toPhoto();
                }

                @Override
                public void cancelWindow() {
                    commonPopupWindow_pic.dismiss();
                }

            });
        }
        // Anchored to the comment field.
        commonPopupWindow_pic.showPopupWindow(mEdit_Comment);
    }

    /**
     * 打开摄像头
     */
    private void toCamer() {
        // Camera and storage permissions are both requested; if either is refused, the empty
        // callbacks mean nothing happens.
        CheckPermissionUtil.permission(this, new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                // PHOTO_CARMERA is the request code that routes the camera result into
                // onActivityResult().
                UploadPicUtils.openCamera(CommentsGoodsActivity.this, false, false, PHOTO_CARMERA);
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
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 打开相册
     */
    private void toPhoto() {
        // Only read access is needed to browse the album.
        CheckPermissionUtil.permission(this, new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                openFileList();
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
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 打开相册
     */
    private void openFileList() {
        // Selector created lazily and reused on each album visit.
        if (pictureSelector == null) pictureSelector = PictureSelector.create(this);

        int selectCount = (mSelected == null) ? 0 : mSelected.size();
        // The placeholder is removed before the list is passed as the current selection, so the
        // picker sees only real photos; onActivityResult() restores it.
        if (mSelected.size() > 0 &&
                TextUtils.isEmpty(mSelected.get(mSelected.size() - 1).getPath())) {
            mSelected.remove(mSelected.size() - 1);
        }
        // Images only, 1–5 picks, compressed; compressed paths are what the uploads send.
        pictureSelector
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(5)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .isGif(true)
                .minimumCompressSize(200)
                .selectionMedia(mSelected)
                .isGif(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拍照或选择图片的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code: camera appends, album replaces.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CARMERA://拍照
                LogUtil.i(TAG, "PHOTO_CARMERA");
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Inserts the new shots at size-1, just before the placeholder, keeping the add
                // slot last.
                mSelected.addAll(mSelected.size() - 1, selectList);
                mAdapter.notifyDataSetChanged();
                break;
            case PictureConfig.CHOOSE_REQUEST://选择图片
                LogUtil.i(TAG, "PictureConfig.CHOOSE_REQUEST");
                // Album with data: the picker result replaces the whole list and a fresh
                // placeholder is appended.
                if (data != null) {
                    mSelected.clear();
                    mSelected.addAll(PictureSelector.obtainMultipleResult(data));
                    mSelected.add(new LocalMedia());
                    mAdapter.notifyDataSetChanged();
                } else if (mSelected.isEmpty() || !TextUtils.isEmpty(mSelected.get(mSelected.size() - 1).getPath())) {
                    // On cancel the placeholder removed in openFileList() is restored; it is added
                    // only when the list is empty or its last entry has a real path, so it is
                    // never doubled.
                    mSelected.add(new LocalMedia());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关闭加载等待弹框
     */
    private void closeWaitingDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 显示加载等待弹框
     */
    private void showWaitingDialog() {
        // Created on first use and reused afterwards.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }
    /**
     * Waiting spinner for the no-photo submit path only.
     */
    private WaitingDataDialog mWaitingDialog;
    /* *******************************阿里云上传相关************************* */
    private OssService ossService;
    /**
     * Filled by the credentials response; index i names the target for mSelected.get(i).
     */
    private String updateFilePath = "";
    /**
     * Index of the image being uploaded; it is advanced only in onSuccess.
     */
    private int num;
    private String[] videoFramePaths;
    private String imageJson;
    private ProgressDialog progressDialog;
    /*图片上传完成时的回调*/
    OssService.mVideoPicCallback mVideoPicCallback = new OssService.mVideoPicCallback() {
        // Upload failure stops the chain: no further image is started and the counter goes back to
        // 0.
        @Override
        public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
            // The dialog and toast are posted to the UI thread because the callback may run on
            // another thread.
            ThreadManager.getUiThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    ToastUtil.showShort(CommentsGoodsActivity.this, getString(R.string.shop_commentsfoodsactivity_upload_failure));
                }
            });
            LogUtil.i(TAG, "e--->" + (e == null ? null : e.getMessage()));
            LogUtil.i(TAG, "e1--->" + (e1 == null ? null : e1.getMessage()));
            num = 0;
        }

        // Each success advances num and decides from it whether to start the next upload or
        // finish. With n photos (mSelected size n+1), for example n=3: uploads 0 and 1 go without
        // callback, upload 2 carries the callback, and num reaching 3 completes the comment.
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            num ++;
            // Nothing more is done if the service is unset.
            if (null == ossService){
                return;
            }
            // num equals n-1: the next image is the last, so it is sent with the callback URL and
            // comment JSON.
            if (num == mSelected.size() - 1-1) {
                ThreadManager.getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // Guards against reading past either the path array or the photo list.
                        if (videoFramePaths.length > num && mSelected.size() -1 > num) {
                            progressDialog.setTitle(getString(R.string.shop_commentsfoodsactivity_upload_some_picture,num +1));
                            ossService.asyncPutVideoPic(videoFramePaths[num], mSelected.get(num).getCompressPath(), "http://api.shop.example/v3/goods/addCommentsWithThumbnails", imageJson, mProgressCallback, mVideoPicCallback);
                        }
                    }
                });

            } else if (num < mSelected.size() - 1-1) {
                // num below n-1: the next image is an intermediate one, sent without a callback.
                ThreadManager.getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoFramePaths.length > num && mSelected.size() -1 > num) {
                            progressDialog.setTitle(getString(R.string.shop_commentsfoodsactivity_upload_some_picture,num +1));
                            ossService.asyncPutVideoPic(videoFramePaths[num], mSelected.get(num).getCompressPath(), "", "", mProgressCallback, mVideoPicCallback);
                        }
                    }
                });
            } else if( num == mSelected.size() - 1){
                // num equals n: every image is uploaded, and this response holds the server
                // callback's reply.
                final String body = result.getServerCallbackReturnBody();
                ThreadManager.getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null body is treated as success; a body whose code is missing or
                        // unparsable counts as failure.
                        if (body != null) {
                            String code = null;
                            try {
                                code = new JSONObject(body).getString("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Failure resets the counter and closes the dialog, leaving the form
                            // for another attempt.
                            if (!"0000".equals(code)) {
                                num = 0;
                                progressDialog.dismiss();
                                ToastUtil.showShort(CommentsGoodsActivity.this, getString(R.string.shop_commentsfoodsactivity_upload_failure));
                                return;
                            }
                        }
                        progressDialog.dismiss();
                        // Nulled so later progress callbacks skip it (see the null check in
                        // mProgressCallback).
                        progressDialog = null;
                        //上传成功后通知刷新
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_COMMENT_SUCCESS));
                        ShopCommentSuccessActivity.start(CommentsGoodsActivity.this, String.valueOf(mOrderBean.getGoodsId()));
                        finish();
                    }
                });
                return;
            }

            // Reached only after an intermediate or next-to-last success; it only logs the
            // callback body when it carries the success code.
            try {
                String serverCallbackReturnBody = result.getServerCallbackReturnBody();
                if (null != serverCallbackReturnBody) {
                    JSONObject jsonResult = new JSONObject(serverCallbackReturnBody);
                    String code = jsonResult.getString("code");
                    if (code.equals("0000")) {
                        LogUtil.i(TAG, "getServerCallbackReturnBody--->" + serverCallbackReturnBody);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Converts uploaded bytes into a 0–100 percentage for the dialog, e.g. 512 of 2048 gives 25.
     */
    OssService.mProgressCallback mProgressCallback = new OssService.mProgressCallback() {
        @Override
        public void updateProgress(long currentSize, long totalSize) {
            // The dialog may already be nulled after completion, so updates are skipped then.
            if (progressDialog!= null)
                progressDialog.setProgress((int) (((float) ((int) currentSize) / (float) totalSize) * 100));
        }
    };
}
