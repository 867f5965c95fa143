/*
 * Hosts the screen for a user's own written content, with two switchable list layouts, category
 * entries that open ContentManageActivity, and a publish flow for video. Publishing first checks
 * login and network, then asks the server for the joined-group list. If at least one group comes
 * back, a FunctionKeyPopupWindow offers recording or picking a local video; if none, a
 * NoGroupTipDialog offers to create a group or go on anyway. Both video paths first secure runtime
 * permissions on API 23 and above, and their results return through onActivityResult. A chosen
 * gallery video is then handed to PublishVideoActivity with its path and duration.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.VideoUploadUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.FunctionKeyPopupWindow;
import com.lannotor.eyed.common.views.dialog.NoGroupTipDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.entity.JoinedTheCommunityData;
import com.lannotor.eyed.home.upload.activity.CameraActivity;
import com.lannotor.eyed.home.upload.activity.PublishVideoActivity;
import com.lannotor.eyed.home.upload.view.PictureSelector;

import java.util.List;

/**
 *  个人书写的内容界面
 */
public class PersonalContentActivity extends BaseActivity {

    /**
     * Request codes for the two permission prompts; onRequestPermissionsResult tells the recording
     * prompt from the gallery prompt by these values.
     */
    private final int PERMISSION_REQUEST_CAMERA_CODE = 1;
    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 2;

    /**
     * Values stored in mType to record which of the two list layouts is visible.
     */
    public static final int LEFT_LIST = 1;
    public static final int RIGHT_LIST = 2;

    /**
     * Starts as LEFT_LIST so that the rightListIv call at the end of iniView passes its guard and
     * shows the right list first.
     */
    private int mType = LEFT_LIST;

    private ImageButton mLeftIv;
    private ImageButton mRightIv;
    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private CommonToolBar mToolBar;
    private TextView mGroupIv;
    private TextView mNoteIv;
    private TextView mECloudIv;
    private TextView mDeleteTV;
    private TextView mPublish;

    private FunctionKeyPopupWindow mConPopupWindow;

    private RelativeLayout mGroupLayout;
    private RelativeLayout mNoteLayout;
    private RelativeLayout mECloudLayout;
    private RelativeLayout mDeleteLayout;
    private ImageView mPublishIv;

    private NoGroupTipDialog mNoGroupTipDialog;

    /**
     * Request codes for startActivityForResult, so LOCAL_CAMERA is 1 and VEDIO_CAMERA is 2;
     * onActivityResult treats both the same way.
     */
    public static final int LOCAL_CAMERA = 0x01;
    public static final int VEDIO_CAMERA = LOCAL_CAMERA + 1;

    /**
     * Binds the layout before iniView runs, because every findViewById lookup there needs the
     * inflated views.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_content_personal);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        iniView();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Closes a dialog that is still showing before the activity goes away, so its window does
        // not outlive the activity, and then drops the reference.
        if(mNoGroupTipDialog != null){
            if(mNoGroupTipDialog.isShowing()){
                mNoGroupTipDialog.dismiss();
            }
            mNoGroupTipDialog = null;
        }
    }

    private void iniView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("我撰写的内容");

        mPublish = (TextView)findViewById(R.id.publish);
        mLeftIv = (ImageButton) findViewById(R.id.left_list_iv);
        mRightIv = (ImageButton) findViewById(R.id.right_list_iv);

        mLeftLayout = (LinearLayout) findViewById(R.id.left_list_layout);
        mRightLayout = (LinearLayout) findViewById(R.id.right_list_layout);

        mGroupIv = (TextView) findViewById(R.id.group);
        mNoteIv = (TextView) findViewById(R.id.note);
        mECloudIv = (TextView) findViewById(R.id.ecloud);
        mDeleteTV = (TextView) findViewById(R.id.delete);

        mGroupLayout = (RelativeLayout) findViewById(R.id.group_layout);
        mNoteLayout = (RelativeLayout) findViewById(R.id.note_layout);
        mECloudLayout = (RelativeLayout) findViewById(R.id.ecloud_layout);
        mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);

        mPublishIv = (ImageView)findViewById(R.id.publish_iv);
        mPublishIv.setOnClickListener(this);


        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mGroupIv.setOnClickListener(this);
        mNoteIv.setOnClickListener(this);
        mECloudIv.setOnClickListener(this);
        mDeleteTV.setOnClickListener(this);

        mGroupLayout.setOnClickListener(this);
        mNoteLayout.setOnClickListener(this);
        mECloudLayout.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mPublish.setOnClickListener(this);

        // mType is LEFT_LIST at this point, so this call flips the screen to the right list and
        // sets mType to RIGHT_LIST.
        rightListIv();

    }


    @Override
    public void OnClickView(View v) {
        // Each category appears as both a TextView and its surrounding RelativeLayout, and both
        // open ContentManageActivity with the same index: 0 group, 1 note, 2 ecloud, 3 delete.
        switch (v.getId()) {
            case R.id.left_list_iv:
                // Switches only when the right list is showing, so tapping the active button again
                // changes nothing.
                if(RIGHT_LIST == mType){
                    mLeftLayout.setVisibility(View.VISIBLE);
                    mRightLayout.setVisibility(View.GONE);
                    mLeftIv.setImageResource(R.drawable.mine_friends_glist_h);
                    mRightIv.setImageResource(R.drawable.mine_friends_hlist_n);
                    mType = LEFT_LIST;
                }
                break;
            case R.id.right_list_iv:
                rightListIv();
                break;
            case R.id.publish:
                // When the user is not logged in, nothing happens here. When the network is down,
                // the early return also skips super.OnClickView at the end of the method.
                if(MyApplication.getInstance().isLogin(this)){
                    if(!NetUtils.isNetConnected(this)){
                        ToastUtil.showShort(this, R.string.not_connect_network);
                        return;
                    }
                    getCommunityData();
                }
                break;
            case R.id.group:
                ContentManageActivity.enterContentManageActivity(this, 0);
                break;
            case R.id.note:
                ContentManageActivity.enterContentManageActivity(this, 1);
                break;
            case R.id.ecloud:
                ContentManageActivity.enterContentManageActivity(this, 2);
                break;
            case R.id.delete:
                ContentManageActivity.enterContentManageActivity(this, 3);
                break;
            case R.id.group_layout:
                ContentManageActivity.enterContentManageActivity(this, 0);
                break;
            case R.id.note_layout:
                ContentManageActivity.enterContentManageActivity(this, 1);
                break;
            case R.id.ecloud_layout:
                ContentManageActivity.enterContentManageActivity(this, 2);
                break;
            case R.id.delete_layout:
                ContentManageActivity.enterContentManageActivity(this, 3);
                break;
            case R.id.publish_iv:
                if(MyApplication.getInstance().isLogin(this)){
                    if(!NetUtils.isNetConnected(this)){
                        ToastUtil.showShort(this, R.string.not_connect_network);
                        return;
                    }
                    getCommunityData();
                }
                break;
        }
        // Runs after the switch for every view except the publish buttons that return early
        // because the network is down.
        super.OnClickView(v);
    }

    /**
     * Mirror of the left-list branch: hides the left layout, shows the right one and swaps the two
     * button icons. It does nothing when mType is already RIGHT_LIST.
     */
    private void rightListIv() {
        if(LEFT_LIST == mType){
            mLeftLayout.setVisibility(View.GONE);
            mRightLayout.setVisibility(View.VISIBLE);
            mLeftIv.setImageResource(R.drawable.mine_friends_glist_n);
            mRightIv.setImageResource(R.drawable.mine_friends_hlist_h);
            mType = RIGHT_LIST;
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results come back under VEDIO_CAMERA or LOCAL_CAMERA and go to VideoUploadUtil
        // only on RESULT_OK. Gallery results come back under PictureConfig.CHOOSE_REQUEST and are
        // checked only for non-null data.
        switch (requestCode) {
            case LOCAL_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    VideoUploadUtil.handleCameraVideo(data, this);
                }
                break;
            case VEDIO_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    VideoUploadUtil.handleCameraVideo(data, this);
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (data != null) {
                    // openVideoList asks for exactly one item, so only the first entry of the
                    // result list is used.
                    List<LocalMedia> imgs = PictureSelector.obtainMultipleResult(data);
                    if (imgs != null && imgs.size() > 0) {
                        LocalMedia localMedia = imgs.get(0);
                        String pictureType = localMedia.getPictureType();
                        long duration = localMedia.getDuration();
                        String path = localMedia.getPath();
                        // Opens the publish screen only when the item's type maps to TYPE_VIDEO.
                        // Any other type is dropped without a message.
                        if (PictureMimeType.pictureToVideo(pictureType) == PictureConfig.TYPE_VIDEO) {
                            Intent intent = new Intent(this, PublishVideoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("path", path);
                            // Duration arrives in milliseconds and integer division truncates it.
                            // For example, 65400 ms becomes 65 seconds, which is stored as
                            // videoDate and also formatted into the videoTime string.
                            int duration_seconds = (int)(duration / 1000);
                            bundle.putInt("videoDate", duration_seconds);
                            String duration_sec = ScreenUtil.secToTime((int)(duration / 1000), true);
                            bundle.putString("videoTime", ""+duration_sec);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getCommunityData(){
        // Asks for page "1" with a page size of "2147483647", which is Integer.MAX_VALUE, so every
        // joined group should come back in one reply.
        HttpGroupUtils.httpGetAllGroupDataFromServer("1", "2147483647",3000,new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("已加入社群列表返回的数据",result);
                // A reply that comes after the user left the screen shows no menu or dialog on it.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A null body does nothing at all, with no toast. A non-null body is parsed as
                // JoinedTheCommunityData, and its code must equal "0000" to count as success.
                if(result != null){
                    JoinedTheCommunityData info = GsonUtil.jsonToBean(result,
                            JoinedTheCommunityData.class);
                    if(info.getCode().equals("0000")){

                        // A non-empty group list opens the popup straight away. An empty or null
                        // list routes to alertDialog so the user can create a group first.
                        if(info.getResult() != null && info.getResult().size() > 0 ){
                            // The popup is built once with the application context and reused. Its
                            // listeners are replaced on every show, so the newest handlers always
                            // apply.
                            if(mConPopupWindow == null){
                                mConPopupWindow = new FunctionKeyPopupWindow(getApplicationContext());
                            }
                            mConPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });

                            mConPopupWindow.setFunctionClickListener(new FunctionKeyPopupWindow.FunctionClick() {
                                @Override
                                public void onClick(int functionKey) {
                                    // 0: record a video, 1: pick a local video
                                    if (functionKey==0) {
                                        video();
                                    }else if (1==functionKey) {
                                        seleteVedio();
                                    }
                                    mConPopupWindow.dismiss();
                                }
                            });

                            // Anchored to mNoteLayout only to get a window token; Gravity.BOTTOM
                            // with CENTER_HORIZONTAL places it at the bottom centre of the screen.
                            mConPopupWindow.showAtLocation(
                                    mNoteLayout,
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }else{
                            alertDialog();
                        }
                    }else{
                        // A parsed reply whose code is not "0000" shows the same no-network toast
                        // as a failed request.
                        ToastUtil.showShort(PersonalContentActivity.this, R.string.not_connect_network);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

                // A failed request only shows a toast, and no popup or dialog is opened.
                ToastUtil.showShort(PersonalContentActivity.this, R.string.not_connect_network);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void alertDialog(){

        // Each call builds a new dialog and replaces the field, and onDestroyMethod dismisses
        // whichever one the field holds. Because the dialog cannot be cancelled, the back key does
        // not close it.
        mNoGroupTipDialog = new NoGroupTipDialog(this);
        mNoGroupTipDialog.setCancelable(false);
        mNoGroupTipDialog.show();

        mNoGroupTipDialog.setCancelListener(new DialogInterface.
                OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {

            }
        });

        // The left button opens CreateCommunityActivity so the user can make a group before
        // publishing.
        mNoGroupTipDialog.setLeftListener(new DialogInterface.
                OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                Intent createCommunityIntent = new Intent(PersonalContentActivity.this,
                        CreateCommunityActivity.class);
                startActivity(createCommunityIntent);
            }
        });

        // The right button lets a user with no groups still publish. It shows the same
        // record-or-pick popup, with the same handlers, as the success path in getCommunityData.
        mNoGroupTipDialog.setRightListener(new DialogInterface.
                OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(mConPopupWindow == null){
                    mConPopupWindow = new FunctionKeyPopupWindow(getApplicationContext());
                }
                mConPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                mConPopupWindow.setFunctionClickListener(new FunctionKeyPopupWindow.FunctionClick() {
                    @Override
                    public void onClick(int functionKey) {
                        if (functionKey==0) {
                            video();
                        }else if (1==functionKey) {
                            seleteVedio();
                        }
                        mConPopupWindow.dismiss();
                    }
                });

                mConPopupWindow.showAtLocation(
                        mNoteLayout,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
    }


    private void video() {
        // Runtime permissions apply above LOLLIPOP_MR1, which means API 23 and up. Below that, the
        // camera opens directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            // All three permissions must already be granted. If any one is missing, all three are
            // requested under PERMISSION_REQUEST_CAMERA_CODE, and the flow continues in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this,permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,permissions[1]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,permissions[2]) == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(this, CameraActivity.class);
                // The camera result returns under VEDIO_CAMERA and is handled in onActivityResult.
                startActivityForResult(intent, VEDIO_CAMERA);
            }else{
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CAMERA_CODE);
            }
        } else {
            Intent intent = new Intent(this, CameraActivity.class);
            startActivityForResult(intent, VEDIO_CAMERA);
        }
    }


    /**
     * 选择本地视频
     *
     */
    public void seleteVedio() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Only the write-storage state decides whether to prompt. If it is granted, the
            // gallery opens without checking read access separately.
            if (ContextCompat.checkSelfPermission(this,permissions[0]) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_LOCAL_FILE_CODE);
            } else {
                openVideoList();
            }
        }else{
            openVideoList();
        }
    }

    private void openVideoList() {
        // Opens a video-only gallery in single-select mode with exactly one item required and no
        // camera tile, crop, compression or GIFs. The choice returns under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(false)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST, null);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grant array, which the system can deliver when the prompt is interrupted, skips
        // both branches and only passes the call on to super.
        if(grantResults.length > 0){
            if (requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
                // Only the first grant result is read here. That is why the branch below checks
                // all three camera permissions again before it starts recording.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        String[] permissions1 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                        // The camera starts only when all three permissions are granted. If the
                        // first was granted but another was refused, nothing happens and no toast
                        // is shown.
                        if (ContextCompat.checkSelfPermission(this, permissions1[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions1[1]) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this, permissions1[2]) == PackageManager.PERMISSION_GRANTED){
                            Intent intent = new Intent(this, CameraActivity.class);
                            startActivityForResult(intent, VEDIO_CAMERA);
                        }
                    }
                }else{
                    ToastUtil.showLong(this, "权限被拒绝，立即拍摄功能将被禁止，如需要，请手动开启!");
                }
            }else if(requestCode == PERMISSION_REQUEST_LOCAL_FILE_CODE){
                // The first grant is write storage, the same permission seleteVedio checks. If it
                // is granted, the gallery opens; otherwise a long toast explains that local import
                // is disabled.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openVideoList();
                }else{
                    ToastUtil.showLong(this, "权限被拒绝，本地导入功能将被禁止，如需要，请手动开启!");
                }
            }
        }
        // Called after this screen's own handling, whatever the request code, so the base class
        // still sees every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
