/*
 * Runs a full-screen portrait capture screen around JCameraView and returns the captured photo or
 * video path to the caller as the activity result. enterCameraActivity starts it for a result with
 * a capture mode, and initData reads that mode and a video-flow flag from the intent, configures
 * the view and wires its listeners. A successful capture sets RESULT_OK with "path" (plus
 * "duration" for video) and finishes, first starting PublishActivity when the video-flow flag is
 * set and the user is logged in. In the video flow, Back and the left button post an EventBus
 * event instead of finishing.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.util.DeviceUtil;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.upload.cameraInterface.JCameraListener;
import com.lannotor.eyed.home.upload.view.JCameraView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 视频拍摄
 */

public class CameraActivity extends AppCompatActivity {

    private static String TAG = "CameraActivity";

    private JCameraView jCameraView;
    /**
     * Set only from the "from_video_come" extra and false when it is absent; enterCameraActivity
     * does not put this extra itself.
     */
    private boolean isComeFromVideo = false;
    private static final String TYPE = "type";
    /**
     * Capture mode from the "type" extra, 3 when the extra is absent; it stays 0 if there is no
     * intent, and then no tip or features are set.
     */
    private int type;

    /**
     * The caller receives the outcome in onActivityResult under requestCode: RESULT_OK with a
     * "path" extra on success, or result code 103 after a camera error.
     */
    public static void enterCameraActivity(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and portrait lock are applied before setContentView and before
        // initData looks up the camera view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_video_camera);
        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra(TYPE, 3);
            isComeFromVideo = getIntent().getBooleanExtra("from_video_come", false);
        }
        jCameraView = (JCameraView) findViewById(R.id.v3_jcameraview);
        if (type == 1) {//只能拍照
            jCameraView.setTip(getString(R.string.camera_cameraactivity_tip_take_photo));
            jCameraView.setFeatures(257);
        } else if (type == 2) {//只能录像
            jCameraView.setTip(getString(R.string.camera_cameraactivity_long_tip_video));
            jCameraView.setFeatures(258);
        } else if (type == 3) {//两者都可以
            jCameraView.setTip(getString(R.string.camera_cameraactivity_video_and_photo));
            jCameraView.setFeatures(259);
        }
        jCameraView.setMediaQuality(2000000);
        // Videos are saved under a "JCamera" folder at the root of external storage; photos go
        // through FileUtil.saveBitmap with the same folder name.
        String videoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera";
        jCameraView.setSaveVideoPath(videoPath);
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                LogUtil.i("CJT", "camera error");
                // On a camera error the caller gets result code 103 with an empty intent and the
                // screen closes.
                Intent intent = new Intent();
                setResult(103, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                // A missing audio permission only shows a toast; the screen stays open.
                Toast.makeText(CameraActivity.this, R.string.camera_cameraactivity_not_audio_permissions_hint, Toast.LENGTH_SHORT).show();
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String path = FileUtil.saveBitmap("JCamera", bitmap);
                LogUtil.i(TAG, "拍照返回图片地址：" + "path = " + path);
                // setResult runs before the optional PublishActivity launch and before finish, so
                // the caller gets the path in both cases.
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                if (isComeFromVideo && MyApplication.getInstance().isLogin(CameraActivity.this)) {
                    Intent intent1 = new Intent(CameraActivity.this, PublishActivity.class);
                    intent1.putExtra("type", 4);
                    intent1.putExtra("path", path);
                    startActivity(intent1);
                }
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame, int duration) {
                //获取视频路径
                LogUtil.i(TAG, "拍视频返回地址：" + "url = " + url);
                Intent intent = new Intent();
                intent.putExtra("path", url);
                // Duration is sent as a String rather than an int, in both the result and the
                // PublishActivity intent, so readers must use getStringExtra.
                intent.putExtra("duration", "" + duration);
                setResult(RESULT_OK, intent);
                if (isComeFromVideo && MyApplication.getInstance().isLogin(CameraActivity.this)) {
                    Intent intent1 = new Intent(CameraActivity.this, PublishActivity.class);
                    intent1.putExtra("type", 4);
                    intent1.putExtra("path", url);
                    intent1.putExtra("duration", "" + duration);
                    startActivity(intent1);
                }
                finish();
            }
        });
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // In the video flow this button does not close the screen; closing is left to
                // whoever receives the event.
                if (isComeFromVideo) {
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_FINISH_PLAY));
                } else {
                    finish();
                }
            }
        });

        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                LogUtil.i(TAG, getString(R.string.camera_cameraactivity_right_button_click));
            }
        });
        Log.i(TAG, DeviceUtil.getDeviceModel());
    }

    @Override
    protected void onStart() {
        super.onStart();
        View decorView = getWindow().getDecorView();
        // KitKat and later get sticky immersive mode that also hides the navigation bar, while
        // older versions only hide the status bar; the flags are reapplied on every onStart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // In the video flow, super is not called, so Back does not finish this screen directly. It
        // only posts event 96.
        if (isComeFromVideo) {
            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_FINISH_PLAY));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause is forwarded to both the camera view and the Umeng analytics
        // agent, in step with the activity lifecycle.
        jCameraView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
        MobclickAgent.onPause(this);
    }


}
