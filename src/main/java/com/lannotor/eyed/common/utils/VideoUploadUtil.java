/*
 * Reads the recorded video's path from a camera result, takes the file's length in bytes and its
 * play time in milliseconds, and starts ShowVideoActivity with the path, size and duration as
 * extras. A missing intent, path or file ends the call with nothing started. A duration that
 * cannot be read is sent as 0.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.lannotor.eyed.home.upload.activity.ShowVideoActivity;

import java.io.File;

/**
 * Hands a video just recorded by the camera screen (its result extra "video_path") on to the
 * preview screen, with its size and length, from where it is published.
 */
public class VideoUploadUtil {

    public static final String EXTRA_VIDEO_PATH = "video_path";

    public static void handleCameraVideo(Intent data, Context context) {
        String path = data == null ? null : data.getStringExtra(EXTRA_VIDEO_PATH);
        // isFile also rejects directories and paths that no longer exist, so no preview screen is
        // started for them.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Any runtime failure here is logged and leaves duration at 0 instead of stopping the
        // hand-off. That covers an unreadable source in setDataSource and a non-numeric value in
        // parseLong.
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            LogUtil.e("VideoUploadUtil", "no duration for " + path + ": " + e);
        } finally {
            // release is wrapped so that a failure while freeing the retriever cannot keep the
            // preview from starting.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        Intent intent = new Intent(context, ShowVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, path);
        intent.putExtra("size", new File(path).length());
        intent.putExtra("duration", duration);
        // A Context that is not an Activity has no task to start into, and startActivity from it
        // throws unless NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
