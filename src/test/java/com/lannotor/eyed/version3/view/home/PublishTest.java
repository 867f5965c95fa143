/*
 * Checks posting from PublishActivity end to end. The first test hands it a photo the way the
 * camera screen does and publishes, waits for the screen to finish, then expects that post first
 * in the featured feed. The second test opens a circle's home, posts text through its post button,
 * then posts a picture picked via the grid's add cell and the picker result. It reads the circle's
 * dynamics straight from the backend and through the home screen's list, and deletes both posts at
 * the end.
 */
package com.lannotor.eyed.version3.view.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.activity.PublishActivity;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publish: a photo handed over by the camera is uploaded to storage with the text and becomes a post;
 * a text, and then a picture added from the phone's album, posted from a circle's home land among that circle's dynamics
 * and show in its home's 动态 on return.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void capturedPhotoIsPublished() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A few bytes are written so the file exists and is not empty; only the .png name is
            // checked later.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // What CameraActivity hands on after a photo: type 4 and the path, no duration.
        Intent intent = new Intent().putExtra("type", 4).putExtra("path", photo.getPath());
        // The intent alone drives the screen; no camera runs in this test.
        final PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etContent)).setText("海边的日落");
        // Publishing uploads and posts in the background, so the finishing screen is the signal
        // that both are done.
        screen.findViewById(R.id.tvPublish).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        final String[] reply = new String[1];
        // An error stores "{}", so getJSONArray("result") throws a JSONException instead of the
        // wait hanging.
        HomeModel.httpGetSiftContent(1, 20, new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex) {
                reply[0] = "{}";
            }

            public void onFinished() {
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        JSONArray feed = new JSONObject(reply[0]).getJSONArray("result");
        // Index 0 is taken as the newest post, so this relies on the feed putting fresh posts
        // first.
        JSONObject newest = feed.getJSONObject(0);
        assertEquals("海边的日落", newest.getString("content"));
        // The post is reported as contentType "2" even though the intent carried type 4.
        assertEquals("2", newest.getString("contentType"));
        assertTrue(newest.getString("thumbnails").endsWith(".png"));
    }

    @Test
    public void aTextAndAPicturePostedFromACirclesHomeShowInItsDynamics() throws Exception {
        // Carol manages Bob's 广州摄影社.
        String carol = MineSession.login("13800000003", "abcdef");
        final GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class,
                new Intent().putExtra("id_group", "20002")).setup().get();
        // Pressing post before the circle's name loads could start publish without the circle's
        // data, so the test waits for the header.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "广州摄影社".contentEquals(((TextView) home.findViewById(R.id.tricks_name)).getText());
            }
        });
        home.findViewById(R.id.agh_post).performClick();
        // The post button starts PublishActivity plainly, and the shadow hands back that intent to
        // build it.
        final PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.etContent)).setText("今晚一起拍星空");
        screen.findViewById(R.id.tvPublish).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The circle's dynamics are read straight from the backend with this user's id and token,
        // bypassing the screen.
        JSONObject newest = MineSession.post("v3/gp/listGpDynamic", "userId", carol, "token", MineSession.token(),
                "gpId", "20002").getJSONArray("result").getJSONObject(0);
        assertEquals("今晚一起拍星空", newest.getString("content"));
        // Kept so the post can be deleted at the end.
        String text = newest.getString("contentId");

        // Then a picture: the grid's add cell, 从手机相册选择 in its popup, and the picker's result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stars.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // A second publish screen is opened from the same home, which stays alive to show both
        // posts later.
        home.findViewById(R.id.agh_post).performClick();
        final PublishActivity pictures = Robolectric.buildActivity(PublishActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) pictures.findViewById(R.id.etContent)).setText("昨夜的星轨");
        GridView grid = (GridView) pictures.findViewById(R.id.publish_image_gv);
        // The grid's last cell is the add cell; clicking its image opens the source popup.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.publish_img_photo_img).performClick();
        TextView fromAlbum = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_two);
        assertEquals("从手机相册选择", fromAlbum.getText().toString());
        // Choosing the album starts the picker for a result, which the next step answers.
        fromAlbum.performClick();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), 0, "image/png"));
        // The reply mimics the picker: RESULT_OK with "extra_result_media" holding one LocalMedia,
        // paired with the started intent so publish accepts it.
        shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_media", picked));
        pictures.findViewById(R.id.tvPublish).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pictures.isFinishing();
            }
        });
        // Back on the circle's home, its 动态 lists both posts.
        final RecyclerView dynamics = (RecyclerView) home.findViewById(R.id.fragment_dynamic_lv);
        // The list fills only after the home screen reloads, so the count is polled.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dynamics.getAdapter().getItemCount() == 2;
            }
        });
        newest = MineSession.post("v3/gp/listGpDynamic", "userId", carol, "token", MineSession.token(),
                "gpId", "20002").getJSONArray("result").getJSONObject(0);
        assertEquals("昨夜的星轨", newest.getString("content"));
        assertEquals("2", newest.getString("contentType"));
        assertTrue(newest.getString("thumbnails").endsWith(".png"));
        // Both posts are deleted so a rerun again finds exactly two in this circle's dynamics.
        for (String post : new String[]{text, newest.getString("contentId")}) {
            MineSession.post("v3/mine/deletePersonTimeFlow", "userId", carol, "token", MineSession.token(), "contentId", post);
        }
    }
}
