/*
 * Shows a live camera preview on a SurfaceView with a tip text and a row of three buttons: the
 * side buttons forward to the left and right ClickListeners, a tap on the middle one takes a photo
 * and a long press records until the finger lifts. The host must call onResume and onPause to open
 * and release the camera; the preview starts from whichever of onResume or surfaceCreated runs
 * second. Photos reach the JCameraListener as a Bitmap, recordings as a file path with a first
 * frame and a duration in milliseconds, and failures go to the ErrorListener.
 */
package com.lannotor.eyed.home.upload.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.upload.cameraInterface.JCameraListener;

import java.io.File;
import java.io.IOException;

/**
 * 拍摄界面：相机预览，点按拍照、长按录像（由 setFeatures 决定），左右两个按钮
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Values for setFeatures, compared only against the features field: ONLY_CAPTURE blocks
     * recording, ONLY_RECORDER blocks photos, and any other value, BOTH by default, allows both.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    private final SurfaceView surfaceView;
    private final TextView tipView;
    private Camera camera;
    private MediaRecorder recorder;
    private int features = BUTTON_STATE_BOTH;
    /**
     * Passed to MediaRecorder as the video encoding bit rate in bits per second; setMediaQuality
     * changes it for later recordings.
     */
    private int mediaQuality = 1600000;
    private String saveVideoPath;
    /**
     * Path of the file the current or last recording writes to, named when recording starts and
     * handed to the listener when it stops.
     */
    private String videoFile;
    private long recordStart;
    private boolean recording;
    /**
     * Set while a photo is being taken, so repeated taps do nothing until the picture callback
     * runs.
     */
    private boolean capturing;
    private JCameraListener jCameraListener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button left = button(context, R.string.camera_jcameraview_back);
        Button capture = button(context, R.string.camera_jcameraview_capture);
        Button right = button(context, R.string.camera_jcameraview_right);
        buttons.addView(left);
        buttons.addView(capture);
        buttons.addView(right);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = 80;
        addView(buttons, lp);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (features != BUTTON_STATE_ONLY_RECORDER) {
                    takePicture();
                }
            }
        });
        // Returning true consumes the long press, so the tap handler does not also take a photo
        // when the finger lifts.
        capture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (features != BUTTON_STATE_ONLY_CAPTURE) {
                    startRecord();
                }
                return true;
            }
        });
        // Returns false so the button still sees the touch and can detect taps and long presses;
        // this listener only ends a recording when the finger lifts or the gesture is cancelled.
        capture.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (recording && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    stopRecord();
                }
                return false;
            }
        });
    }

    private static Button button(Context context, int text) {
        Button button = new Button(context);
        button.setText(text);
        return button;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.jCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        this.rightClickListener = listener;
    }

    public void onResume() {
        try {
            // Camera.open() opens the first back-facing camera; a failure there, such as the
            // camera being in use, leaves camera null and reports onError.
            camera = Camera.open();
            // If the surface does not exist yet, surfaceCreated starts the preview later.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                startPreview(surfaceView.getHolder());
            }
        } catch (RuntimeException e) {
            camera = null;
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    public void onPause() {
        // Recording is stopped before the camera is released, since the recorder works on the
        // unlocked camera; this also delivers the recording to the listener.
        if (recording) {
            stopRecord();
        }
        capturing = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    private void takePicture() {
        if (camera == null || capturing) {
            return;
        }
        capturing = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                capturing = false;
                // The preview stops once a picture is taken, so it is restarted here; camera is
                // null when onPause ran while the picture was being taken.
                if (camera != null) {
                    camera.startPreview();
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (jCameraListener != null && bitmap != null) {
                    jCameraListener.captureSuccess(bitmap);
                }
            }
        });
    }

    private void startRecord() {
        // Without a camera or a save folder a long press does nothing.
        if (camera == null || saveVideoPath == null) {
            return;
        }
        File dir = new File(saveVideoPath);
        dir.mkdirs();
        // Naming the file by the current time in milliseconds gives each recording its own file in
        // that folder.
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            try {
                // A failing audio source is reported as an audio permission error, but recording
                // goes on with video only.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (RuntimeException e) {
                if (errorListener != null) {
                    errorListener.AudioPermissionError();
                }
            }
            // MediaRecorder needs this order: sources, then output format, then encoder and
            // settings, then prepare and start.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoEncodingBitRate(mediaQuality);
            recorder.setOutputFile(videoFile);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            recording = true;
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    private void stopRecord() {
        recording = false;
        // Duration is wall-clock milliseconds from start to the stop request, e.g. a press held
        // 3.2 seconds gives 3200.
        int duration = (int) (System.currentTimeMillis() - recordStart);
        try {
            // stop throws when no valid data was recorded, as after a very short press; then the
            // recorder is released and the listener hears nothing.
            recorder.stop();
        } catch (RuntimeException e) {
            releaseRecorder();
            return;
        }
        releaseRecorder();
        Bitmap firstFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile);
            firstFrame = retriever.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
            // 取不到第一帧时只返回视频
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // 已释放
            }
        }
        if (jCameraListener != null) {
            jCameraListener.recordSuccess(videoFile, firstFrame, duration);
        }
    }

    private void releaseRecorder() {
        // Releasing the recorder and relocking the camera lets the preview and takePicture use the
        // camera again.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open until onPause, and surfaceCreated starts
        // the preview again.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
