/*
 * Tests CaptureActivity's album path. A bitmap is saved as a PNG temp file, and the album button's
 * ACTION_GET_CONTENT request is answered with that file's Uri. A picture made by
 * EncodingHandler.createQRCode must finish the activity with RESULT_OK and its text in the
 * qr_scan_result extra. A blank picture must leave the activity running with no result. NATIVE
 * graphics mode supplies real bitmap pixels for encoding, compressing and decoding.
 */
package com.lannotor.eyed.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lannotor.eyed.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's QR card is made, then scanned from a picture, and its text handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /**
     * Saves the bitmap as a PNG in a new temp file and returns its file Uri; PNG is lossless, so
     * the quality of 100 has no effect.
     */
    private static Uri picture(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Builds the activity, taps the album button, checks that it asked for ACTION_GET_CONTENT, and
     * answers with RESULT_OK and the picture as the data Uri; the callers' checks run right after
     * that answer.
     */
    private static CaptureActivity scan(Uri picture) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(com.lannotor.eyed.R.id.capture_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return activity;
    }

    @Test
    public void scannedCardGivesItsText() throws Exception {
        CaptureActivity activity = scan(picture(EncodingHandler.createQRCode("eyeduser42", 300)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("eyeduser42", shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));
    }

    @Test
    public void pictureWithoutCodeKeepsScanning() throws Exception {
        // An all-white 200 by 200 bitmap holds no code to find.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        CaptureActivity activity = scan(picture(blank));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
