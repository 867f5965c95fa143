/*
 * Callbacks for a finished capture: a photo as a Bitmap, or a video with its file, first-frame
 * Bitmap and length.
 */
package com.lannotor.eyed.home.upload.cameraInterface;

import android.graphics.Bitmap;

/**
 * 拍照、录像完成的回调
 */
public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    /**
     * @param url        视频文件
     * @param firstFrame 视频第一帧
     * @param duration   时长（毫秒）
     */
    void recordSuccess(String url, Bitmap firstFrame, int duration);
}
