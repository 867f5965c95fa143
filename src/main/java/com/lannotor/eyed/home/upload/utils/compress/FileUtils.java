/*
 * Copies the content behind a Uri into a named file in the app's cache directory, reading file
 * paths directly and other schemes through the content resolver.
 */
package com.lannotor.eyed.home.upload.utils.compress;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把要压缩的视频先复制成缓存目录里的临时文件
 */
public class FileUtils {

    /**
     * @return 临时文件，复制失败时为 null
     */
    public static File saveTempFile(String name, Context context, Uri uri) {
        // The caller's name picks the target; an existing file of that name is overwritten, since
        // FileOutputStream truncates it.
        File file = new File(context.getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            // openInputStream can return null for some providers; that ends with null, the same as
            // a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // Both streams are closed here whether the copy returned the file, returned null or
            // threw.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // 已关闭
            }
        }
    }
}
