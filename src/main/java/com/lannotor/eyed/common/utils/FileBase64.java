/*
 * Turns a file into one line of Base64 and writes Base64 text back out as a file. encodeBase64File
 * reads the whole file into memory before encoding, so its cost grows with the file.
 * decoderBase64File creates missing parent folders, then replaces any file already at the save
 * path.
 */
package com.lannotor.eyed.common.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file's bytes as Base64 text and back (voice and picture messages sent in the chat body).
 */
public class FileBase64 {

    public static String encodeBase64File(String path) throws IOException {
        try (InputStream in = new FileInputStream(path); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, and only the n bytes read are copied, since the last
            // read may fill the buffer only partly.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    public static void decoderBase64File(String base64, String savePath) throws IOException {
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            // If the folders still don't exist, opening the stream below throws
            // FileNotFoundException, which is an IOException.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // DEFAULT decoding accepts both one-line and wrapped Base64, so it reads
            // encodeBase64File's output; text that isn't Base64 makes decode throw
            // IllegalArgumentException.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
