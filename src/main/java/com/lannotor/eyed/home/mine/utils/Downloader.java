/*
 * A Callable meant to run on an executor. setUrlAndFile must be called first; call() then streams
 * the URL into the file in 8 KB chunks and returns the file.
 */
package com.lannotor.eyed.home.mine.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** Downloads a URL into a file; the file once it is whole. */
public class Downloader implements Callable<File> {
    private URL url;
    private File file;

    public void setUrlAndFile(URL url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public File call() throws Exception {
        // Missing parent directories are created first. The result of mkdirs is not checked, so a
        // failure here surfaces as the FileOutputStream exception.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close even when a read or write throws. The exception then leaves call(),
        // so the file is returned only after the input reached its end.
        try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
