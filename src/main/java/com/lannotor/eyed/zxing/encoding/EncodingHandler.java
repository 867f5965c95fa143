/*
 * Both createQRCode methods end in the four-argument one. It asks zxing's QRCodeWriter for a bit
 * matrix of exactly the requested size, copies it into an ARGB_8888 bitmap pixel by pixel, and
 * then draws the logo, if any, scaled into a centred square.
 */
package com.lannotor.eyed.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code pictures (black on white, UTF-8 text) for user and group cards, optionally with a
 * logo in the middle; the high error correction level keeps the code readable under the logo.
 * Returns null when the text cannot be encoded.
 */
public class EncodingHandler {

    /** Its callers (the user and group QR screens) catch the zxing WriterException. */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        // Square, without a logo; a null result has to be handled by the caller as for the longer
        // form.
        return createQRCode(content, size, size, null);
    }

    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // One module of quiet zone instead of zxing's default of four, so more of the bitmap goes
        // to the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major, index y*width+x, the layout setPixels reads with stride width: for
                // width 300, pixel (5,2) is index 605.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // A fifth of the shorter side, scaled from whatever size the logo has: a 300x300 code
            // gets a 60 px square from (120,120) to (180,180).
            int side = Math.min(width, height) / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        }
        return bitmap;
    }
}
