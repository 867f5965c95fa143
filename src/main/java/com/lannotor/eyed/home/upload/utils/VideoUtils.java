/*
 * Queries the media store for external videos, newest first by date added, and turns each row into
 * a Video with its path, size and duration.
 */
package com.lannotor.eyed.home.upload.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lannotor.eyed.home.upload.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取本机的视频（媒体库），新的在前
 */
public class VideoUtils {

    public static List<Video> getVideos(Context context) {
        List<Video> videos = new ArrayList<>();
        // The column order here fixes the cursor indexes 0, 1 and 2 read below; reordering it
        // would put values into the wrong setters.
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list rather than null.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setPath(cursor.getString(0));
                video.setSize(cursor.getLong(1));
                video.setDuration(cursor.getLong(2));
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
