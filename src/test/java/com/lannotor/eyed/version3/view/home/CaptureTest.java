/*
 * Checks that a photo taken on the capture screen flows back into a post under Robolectric.
 * PhotoCamera replaces Camera.takePicture so that pressing the capture button yields real JPEG
 * bytes. The first test starts the publish screen through its entry helper, builds the camera
 * screen from the intent that publish started for a result, and checks that the camera finishes OK
 * with a "path" extra naming a non-empty file. It then routes that result back into publish and
 * expects the same path as the first picture in the grid. The second test only checks that back
 * closes the camera screen.
 */
package com.lannotor.eyed.version3.view.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.activity.CameraActivity;
import com.lannotor.eyed.version3.view.home.activity.PublishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish: "拍摄" opens the capture screen, whose photo comes back into the post. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.PhotoCamera.class)
public class CaptureTest {

    /** The device's camera: a picture taken is a small JPEG (Robolectric's hands back no bytes). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An 8x8 ARGB bitmap compressed at quality 90 is a tiny but complete JPEG, which is
            // enough for the saved photo file to have a length above zero.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The callback gets null in place of the Camera, so camera code reached from
            // onPictureTaken must not depend on that argument.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * Runs before each test, so the screens' backend calls go out with a logged-in session.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals word exactly,
     * visiting children in index order. It returns null when nothing matches, so a changed label
     * makes the caller's performClick throw a NullPointerException.
     */
    private static Button button(View v, String word) {
        if (v instanceof Button && word.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), word);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void aPhotoTakenComesIntoThePost() {
        Activity timeFlow = Robolectric.buildActivity(Activity.class).setup().get();
        // The two 3s are passed as they stand. The helper only starts PublishActivity from
        // timeFlow, and the shadow records that intent as the next started activity.
        PublishActivity.enterPublishActivity(timeFlow, 3, 3);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(timeFlow).getNextStartedActivity()).setup().get();
        // Building publish has already started the camera for a result. Keeping toCamera lets its
        // intent be reused both to build the camera screen and to route the reply back.
        ShadowActivity.IntentForResult toCamera = shadowOf(publish).getNextStartedActivityForResult();

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        // The button is found by the resource string, not a literal, so the search follows the
        // label in whatever locale the resources resolve to.
        button(camera.getWindow().getDecorView(), camera.getString(R.string.camera_jcameraview_capture)).performClick();
        assertTrue(camera.isFinishing());
        ShadowActivity result = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        String photo = result.getResultIntent().getStringExtra("path");
        // The path is the failure message, so a missing or empty file shows which one.
        assertTrue(photo, new File(photo).length() > 0);

        // receiveResult pairs the reply with the request by its intent, so the same
        // toCamera.intent must be passed or publish never sees the result.
        shadowOf(publish).receiveResult(toCamera.intent, result.getResultCode(), result.getResultIntent());
        GridView pictures = (GridView) publish.findViewById(R.id.publish_image_gv);
        // The grid's first item is the path string itself, not a file or URI wrapper.
        assertEquals(photo, pictures.getAdapter().getItem(0));
    }

    @Test
    public void backLeavesTheCaptureScreen() {
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments 3 and 1 are passed as they stand; the camera is started for a result from
        // a bare host activity.
        CameraActivity.enterCameraActivity(publish, 3, 1);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(publish).getNextStartedActivityForResult().intent).setup().get();
        // Only finishing is checked; no result code is asserted for the back path.
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }
}
