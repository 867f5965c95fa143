/*
 * Keeps one lazily built map from MediaStore bucket id to PhotoAlbum. init must be called first to
 * hold a content resolver. getImagesBucketList then builds the map on its first call or when
 * refresh is true, joining each picture to its thumbnail path by image id. Between refreshes every
 * call returns new lists over the same PhotoAlbum and PhotoItem objects, so a picked flag set on
 * an item is seen by later callers.
 */
package com.lannotor.eyed.common.photo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lannotor.eyed.common.photo.entity.PhotoAlbum;
import com.lannotor.eyed.common.photo.entity.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the MediaStore, grouped by folder (newest first), with their
 * thumbnails where the store has them. The result is kept until a refresh is asked for.
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    /**
     * Taken from the application context, so the helper holds no activity; it is null until init,
     * and build needs it.
     */
    private ContentResolver mResolver;
    /**
     * Insertion order: the cursor runs newest first, so folders appear in the order of their
     * newest picture.
     */
    private final Map<String, PhotoAlbum> mBuckets = new LinkedHashMap<>();
    private boolean mBuilt;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (mResolver == null) {
            mResolver = context.getApplicationContext().getContentResolver();
        }
    }

    public synchronized List<PhotoAlbum> getImagesBucketList(boolean refresh) {
        if (refresh || !mBuilt) {
            build();
        }
        // A fresh list, so callers may reorder or remove entries without touching the map.
        return new ArrayList<>(mBuckets.values());
    }

    private void build() {
        // A rebuild makes new album and item objects; lists returned before keep the old ones.
        mBuckets.clear();
        Map<String, String> thumbnails = thumbnails();
        Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Columns are read by position in the projection: 0 id, 1 file path, 2 bucket
                    // id, 3 bucket name.
                    String id = cursor.getString(0);
                    String bucketId = cursor.getString(2);
                    PhotoAlbum album = mBuckets.get(bucketId);
                    if (album == null) {
                        album = new PhotoAlbum();
                        album.bucketName = cursor.getString(3);
                        album.imageList = new ArrayList<>();
                        mBuckets.put(bucketId, album);
                    }
                    PhotoItem item = new PhotoItem();
                    item.imageId = id;
                    item.imagePath = cursor.getString(1);
                    item.thumbnailPath = thumbnails.get(id);
                    album.imageList.add(item);
                    album.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // Set even when the query returned no cursor, so an empty result is kept until a refresh
        // is asked for.
        mBuilt = true;
    }

    private Map<String, String> thumbnails() {
        Map<String, String> map = new LinkedHashMap<>();
        Cursor cursor = mResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A second thumbnail row for the same image replaces the first.
                    map.put(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return map;
    }
}
