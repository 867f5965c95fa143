/*
 * Builds download locations and strips file extensions; getDownloadPath creates the folder on each
 * call.
 */
package com.lannotor.eyed.common.download;

import android.os.Environment;

import com.lannotor.eyed.MyApplication;

import java.io.File;

/**
 * Where downloads go (the app's external download folder, ending with a separator) and a file
 * name without its extension.
 */
public class Util {

    public static String getDownloadPath() {
        File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Null when external storage is unavailable; a folder in the app's internal files is used
        // instead.
        if (dir == null) {
            dir = new File(MyApplication.getInstance().getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getFilePathWithOutExt(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        // The dot must follow the last slash: "/a.b/c" stays whole, while "/x/v.mp4" gives "/x/v".
        return dot > slash ? name.substring(0, dot) : name;
    }
}
