/*
 * Writes chat payloads to disk: a Base64 string decoded to a file at a given path, and lines
 * appended to a log in the app's files folder. Both return or log instead of throwing.
 */
package com.lannotor.eyed.common.photo.utils;

import android.util.Base64;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of received chat messages: a picture or video sent as Base64 saved to a path, and a log of
 * the raw stanzas of system messages (message_log.txt in the app's files).
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    public static boolean saveImageFileByBase64(String base64, String path) {
        if (base64 == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing folders on the way are created first; a failure there shows up as the open
            // below failing.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e(TAG, "cannot save " + path + ": " + e);
            return false;
        }
    }

    public static void saveFile(String line) {
        File file = new File(MyApplication.getInstance().getFilesDir(), "message_log.txt");
        // true opens for appending, so every line is added after the earlier ones.
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot write " + file + ": " + e);
        }
    }
}
