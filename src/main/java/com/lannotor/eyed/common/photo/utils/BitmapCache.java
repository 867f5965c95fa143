/*
 * Shows gallery pictures in image views. A cached bitmap is shown at once; otherwise the view is
 * blanked while one of two shared worker threads decodes a reduced copy and posts it back to the
 * main thread. Bitmaps are kept by path under soft references, so memory pressure may drop them
 * and the next request decodes again. A finished load is applied only if TARGETS still holds that
 * path for the view.
 */
package com.lannotor.eyed.common.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads gallery pictures for the picker's grids off the main thread, scaled down (the thumbnail
 * when there is one), and keeps them in a shared soft cache until clearAllImgs.
 */
public class BitmapCache {

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    private static final Map<String, SoftReference<Bitmap>> CACHE = new HashMap<>();
    /**
     * Shared by all instances: at most two pictures decode at the same time.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final int MAX_SIDE = 256;
    // Path each view was last asked to show; touched on the main thread only.
    private static final Map<ImageView, String> TARGETS = new WeakHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void clearAllImgs() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        // With no path at all, the view is left as it is.
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The thumbnail path is both what is decoded first and the cache key; the full picture is
        // used only when there is no thumbnail.
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        TARGETS.put(iv, key);
        Bitmap cached = get(key);
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(iv, cached, sourcePath);
            } else {
                iv.setImageBitmap(cached);
            }
            return;
        }
        // Blanks a recycled view so it does not show its previous picture while loading.
        iv.setImageBitmap(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = revitionImageSize(key);
                } catch (IOException e) {
                    bitmap = null;
                }
                // A thumbnail that will not decode falls back to the full picture, which is still
                // cached under the thumbnail key.
                if (bitmap == null && !key.equals(sourcePath)) {
                    try {
                        bitmap = revitionImageSize(sourcePath);
                    } catch (IOException ignored) {
                    }
                }
                // When neither decodes, nothing is cached or posted and the view stays blank.
                if (bitmap == null) {
                    return;
                }
                synchronized (CACHE) {
                    CACHE.put(key, new SoftReference<>(bitmap));
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view rebound to another path meanwhile keeps its newer request; this
                        // result stays in the cache only.
                        if (!key.equals(TARGETS.get(iv))) {
                            return;
                        }
                        if (callback != null) {
                            callback.imageLoad(iv, result, sourcePath);
                        } else {
                            iv.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap get(String key) {
        synchronized (CACHE) {
            SoftReference<Bitmap> ref = CACHE.get(key);
            return ref == null ? null : ref.get();
        }
    }

    /**
     * Decodes the picture at path with its longer side brought down to at most 256 pixels.
     */
    public Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Bounds of 0 or less mean the file is missing or cannot be decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sample = 1;
        // Power-of-two steps: a 4000×3000 picture gives 4000, 2000, 1000 and 500, then 250 ≤ 256
        // at sample 16, decoding to about 250×187.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
