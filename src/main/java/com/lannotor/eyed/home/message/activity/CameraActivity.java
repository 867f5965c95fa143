/*
 * Sets up a full-screen, portrait JCameraView and turns its callbacks into activity results. A
 * captured bitmap is saved to a file and its path returned, a recorded video returns the path the
 * view reports, and a camera error ends the screen with an empty result.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.upload.cameraInterface.JCameraListener;
import com.lannotor.eyed.home.upload.view.JCameraView;

import java.io.File;

/**
 * Takes a photo or a video for the chat. Result 101 is a photo and 102 a video, both with the
 * file in the extra "path"; 103 means the camera could not be used.
 */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_video_camera);
        JCameraView jCameraView = (JCameraView) findViewById(R.id.v3_jcameraview);
        jCameraView.setTip(getString(R.string.camera_cameraactivity_video_and_photo));
        jCameraView.setFeatures(259);
        jCameraView.setMediaQuality(2000000);
        // Videos are written into a JCamera folder at the root of external storage; photos go
        // through FileUtil.saveBitmap under the same folder name.
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                // The empty Intent still carries the result code, so the caller can tell a camera
                // failure from a back press, which would give RESULT_CANCELED.
                setResult(103, new Intent());
                finish();
            }

            @Override
            public void AudioPermissionError() {
                // A missing audio permission only shows a toast: the screen stays open and no
                // result is set.
                Toast.makeText(CameraActivity.this, R.string.camera_cameraactivity_not_audio_permissions_hint, Toast.LENGTH_SHORT).show();
            }
        });
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                Intent intent = new Intent();
                intent.putExtra("path", FileUtil.saveBitmap("JCamera", bitmap));
                setResult(101, intent);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame, int duration) {
                // The first frame and the duration are dropped; only the file location goes back
                // to the caller.
                Intent intent = new Intent();
                intent.putExtra("path", url);
                setResult(102, intent);
                finish();
            }
        });
    }
}
