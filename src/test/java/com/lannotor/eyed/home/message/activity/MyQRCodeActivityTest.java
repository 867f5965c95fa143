/*
 * Runs with native graphics so the QR card's bitmap holds real pixels the capture screen can read.
 * It opens the card from the message menu and keeps its bitmap. It then opens the scanner from the
 * same menu and feeds the bitmap back as an album pick. The scanner's result is forwarded to the
 * main screen by hand, since each hop is driven through shadows. The main screen must then start
 * the add-friend page with the logged-in user's id.
 */
package com.lannotor.eyed.home.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;
import com.lannotor.eyed.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab's menu opens my QR card; scanned from the same menu, the card opens the
 * add-friend page of its owner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQRCodeActivityTest {

    @Test
    public void myCardScannedFromTheMenuOpensItsOwnersAddFriendPage() throws Exception {
        StandIn.ensureRunning();
        String me = MineSession.login("13800000001", "123456");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();

        main.findViewById(R.id.message_more).performClick();
        // Each menu entry is reached through the latest popup window, so the more button is tapped
        // again before every entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ercode).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(MyQRCodeActivity.class.getName(), card.getComponent().getClassName());
        MyQRCodeActivity screen = Robolectric.buildActivity(MyQRCodeActivity.class, card).setup().get();
        assertEquals("Alice", ((android.widget.TextView) screen.findViewById(R.id.activity_my_ercode_name)).getText().toString());
        // Expects the image view to hold a BitmapDrawable; its bitmap is the card that is scanned
        // below.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.activity_my_ercode_mErCode)).getDrawable()).getBitmap();

        main.findViewById(R.id.message_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scan).performClick();
        // The scanner is started for a result, so it is read from the for-result queue. The same
        // intent is reused below to route the answer back.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.findViewById(R.id.capture_album).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Answers the album request as if a picture were chosen, handing over a file URI of the
        // card's PNG.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(code)));
        // The capture screen's result code and data are passed to the main screen explicitly,
        // which is what triggers its handling of the scan.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanFriendActivity.class.getName(), add.getComponent().getClassName());
        // The extra must equal the id returned by login, so the card has to encode its own owner.
        assertEquals(me, add.getStringExtra("othersId"));
    }

    /**
     * Writes the bitmap as a PNG at quality 100 to a new temporary file and returns its file URI;
     * the file is left in place.
     */
    private static Uri picture(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
