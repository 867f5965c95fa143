/*
 * Downloads an update APK over HTTP and hands it to the system package installer. downLoadAPK
 * picks a folder and file name, download streams the body into a ".part" file and reports
 * percentages, and the finished file is renamed into place. The listener then gets onSuccess, and
 * install opens the installer on the file. Any IOException along the way becomes a single onFail,
 * and nothing after it runs.
 */
package com.lannotor.eyed.version3.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's APK into the app's download folder and opens the system installer on
 * it. Runs on the caller's thread (DownLoadVersionService's worker).
 */
public class DownLoadManager {

    private static final String TAG = "DownLoadManager";
    /**
     * Created lazily by getInstance and kept for the life of the process; the class holds no other
     * state.
     */
    private static DownLoadManager instance;

    public interface DownLoadListener {
        void onProgress(int percent);

        void onSuccess(File apk);

        void onFail(Throwable e);
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    /**
     * Order matters: the listener hears onSuccess before the installer opens, and install runs
     * only if the download finished. Only IOException is turned into onFail, so a null or empty
     * url fails the same way a network error does.
     */
    public void downLoadAPK(String url, String title, DownLoadListener listener) {
        Context context = MyApplication.getInstance();
        try {
            if (url == null || url.isEmpty()) {
                throw new IOException("no download url");
            }
            // getExternalFilesDir returns null when external storage is unavailable, so the file
            // then goes to internal storage.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            // The title is the file name UpdateVersionDialog makes ("ChatChat2.0.apk").
            String name = title == null ? "eyed_update" : title.replaceAll("[^\\w.-]", "_");
            // For example, the title "ChatChat2.0.apk" is kept as it is, while "my app" becomes
            // "my_app.apk", because the pattern replaces everything except word characters, dots
            // and hyphens.
            File apk = new File(dir, name.endsWith(".apk") ? name : name + ".apk");
            download(url, apk, listener);
            if (listener != null) {
                listener.onSuccess(apk);
            }
            install(context, apk);
        } catch (IOException e) {
            LogUtil.e(TAG, "download failed: " + e);
            if (listener != null) {
                listener.onFail(e);
            }
        }
    }

    private void download(String url, File target, DownLoadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, which makes every
            // reported percentage 0.
            long total = conn.getContentLength();
            // Writing to a sibling ".part" file means a broken download never sits under the final
            // APK name.
            File part = new File(target.getPath() + ".part");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                int last = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done*100 is computed as a long, so it cannot overflow on large files; for
                    // example, 4,194,304 of 8,388,608 bytes gives 50.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Each percentage is reported only once, which limits the calls to at most 101
                    // however small the chunks are.
                    if (listener != null && percent != last) {
                        last = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            // Because && binds tighter than ||, this fails when an old target exists and cannot be
            // deleted, or when the rename fails.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            // Runs on success and on every failure, including a non-200 response.
            conn.disconnect();
        }
    }

    private void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context is the application context, which is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
