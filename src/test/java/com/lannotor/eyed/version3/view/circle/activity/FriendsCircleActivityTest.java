/*
 * Drives FriendsCircleActivity and PublishPersonDynamicActivity under Robolectric, then checks
 * each outcome by posting straight to backend paths through MineSession. Each test logs in before
 * building any screen, because the screens and the later posts send the id and token of that
 * login. The comment test finds its new moment in the list, comments through the row's popup and
 * the emoji bar, and then reads the comment back from the server. The two publish tests fill in
 * the publish screen, answer the screen it starts for a result, wait for it to finish, and look
 * the post up with inTimeFlow. They always delete the post in a finally block.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.circle.entity.CircleFriendBean;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The moments: Bob comments on his new moment from his moments page, and the comment stays with it;
 * a moment Alice shows to Bob only reaches his time flow, not Carol's.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsCircleActivityTest {

    /**
     * Runs before every test, so each test can rely on StandIn.ensureRunning having been called,
     * whatever order JUnit picks.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aCommentOnAMomentIsKept() throws Exception {
        // The returned id is the userId sent with every later post, and MineSession.token() is
        // read after this call, so the login has to come first.
        String bob = MineSession.login("13800000002", "123456");
        // The "result" field of the reply is kept as the content id; the wait below matches it
        // against the list's first data item, so it assumes the newest moment is listed first.
        final String contentId = MineSession.post("v3/content/uploadFriendsContent", "userId", bob, "token", MineSession.token(),
                "content", "今天跑了十公里").getString("result");
        // setup() takes the activity through create, start and resume, so its list starts loading
        // before the first poll.
        final FriendsCircleActivity screen = Robolectric.buildActivity(FriendsCircleActivity.class,
                new Intent().putExtra("searchId", "")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.ry);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The test treats adapter position 1 as the row of data item 0: the holder at position 1
        // is clicked, while item 0 is checked against the new content id.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Scrolling on every poll makes the RecyclerView lay out position 1; without it,
                // findViewHolderForAdapterPosition stays null while that row is off screen.
                list.scrollToPosition(1);
                return adapter.getData().size() > 0 && list.findViewHolderForAdapterPosition(1) != null
                        && contentId.equals(((CircleFriendBean) adapter.getItem(0)).getContentId());
            }
        });
        // This opens a PopupWindow, which Robolectric exposes through the application shadow on
        // the next line rather than through the activity.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_click_praise_or_comment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comment).performClick();
        // The test relies on the bar's child 0 being the text field and child 2 the send button;
        // changing the layout order breaks these lookups.
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.emoji_panel_view)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText("加油");
        bar.getChildAt(2).performClick();
        // Exactly one comment in the adapter's own copy of item 0 shows that the screen updated
        // its data after the send.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((CircleFriendBean) adapter.getItem(0)).getCommentMessageListResps().size() == 1;
            }
        });
        // Reading the moment back from the backend proves the comment was stored, not only drawn
        // locally.
        JSONArray kept = MineSession.post("v3/mine/getOneFriendCircle", "userId", bob, "token", MineSession.token(),
                "contentId", contentId).getJSONObject("result").getJSONArray("commentMessageListResps");
        assertEquals("加油", kept.getJSONObject(0).getString("content"));
    }

    /** The id of the post with this text in a user's time flow (as the time flow screen reads it), or null. */
    private static String inTimeFlow(String phone, String password, String text) throws Exception {
        // Index 0 is used as the userId and index 1 as the token, matching how the post on the
        // next line sends them.
        String[] session = MineSession.session(phone, password);
        JSONArray flow = MineSession.post("v3/mine/listUserTimeFlows", "userId", session[0], "token", session[1])
                .getJSONObject("result").getJSONArray("timeFlowsResp");
        // The first exact match on content wins, so two posts with the same text give the id of
        // the one listed earlier; no match returns null.
        for (int i = 0; i < flow.length(); i++) {
            if (text.equals(flow.getJSONObject(i).getString("content"))) return flow.getJSONObject(i).getString("contentId");
        }
        return null;
    }

    @Test
    public void aMomentForChosenFriendsStaysOutOfTheOthersTimeFlow() throws Exception {
        // The returned id is only used by the cleanup post at the end.
        String alice = MineSession.login("13800000001", "123456");
        FriendsCircleActivity circle = Robolectric.buildActivity(FriendsCircleActivity.class,
                new Intent().putExtra("searchId", "")).setup().get();
        // The click on "more" starts the publish screen; MineSession.opened(circle) supplies the
        // intent that was started, so the publish screen gets the same extras.
        circle.findViewById(R.id.more).performClick();
        final Activity publish = Robolectric.buildActivity(PublishPersonDynamicActivity.class, MineSession.opened(circle)).setup().get();
        ((EditText) publish.findViewById(R.id.etContent)).setText("只给Bob看的晚霞");
        // 谁可以看 → 部分好友可见 with Bob picked, as that screen hands it back.
        publish.findViewById(R.id.tvFriend).performClick();
        // This answers the friend picker that the tvFriend click started for a result, returning
        // "10002" under "ids" and an empty "urls" list; the started intent must be taken before
        // any other activity is started.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ids", "10002").putStringArrayListExtra("urls", new java.util.ArrayList<String>()));
        publish.findViewById(R.id.tvPublish).performClick();
        // The publish screen finishing itself is the only sign the test uses that publishing is
        // done.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        // The lookups run as the other two users, so only the visibility of the post is checked,
        // not the screen that posted it.
        String id = inTimeFlow("13800000002", "123456", "只给Bob看的晚霞");
        // The finally block deletes the post even when an assertion fails, so a later run cannot
        // find a leftover post with the same text; a null id is sent as the string "null".
        try {
            assertNotNull(id);
            assertNull(inTimeFlow("13800000003", "abcdef", "只给Bob看的晚霞"));
        } finally {
            MineSession.post("v3/mine/deletePersonTimeFlow", "userId", alice, "token", MineSession.token(), "contentId", String.valueOf(id));
        }
    }

    @Test
    public void aVideoWhoseFirstFrameCannotBeReadIsPublished() throws Exception {
        String alice = MineSession.login("13800000001", "123456");
        // Robolectric decodes no frame of this clip.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "waves.mp4");
        // The file holds plain text, not a video, so this test shows that publishing goes on when
        // no first frame can be read.
        Files.write(clip.toPath(), "the waves, as an MP4".getBytes("UTF-8"));
        // Unlike the previous test, the screen is built with no intent.
        final Activity publish = Robolectric.buildActivity(PublishPersonDynamicActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.etContent)).setText("海浪的视频");
        GridView grid = (GridView) publish.findViewById(R.id.publish_image_gv);
        // The test treats the last cell of the grid as the add-media cell.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.publish_img_photo_img).performClick();
        // item_two of the chooser dialog is the entry that starts the picker for a result; the
        // next started activity is answered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(clip.getPath(), 8000, "video/mp4"));
        // The picked media come back under "extra_result_media", with the clip's path and
        // "video/mp4" as its type.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_media", picked));
        publish.findViewById(R.id.tvPublish).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        // Finding the post in another user's time flow is the proof that it was published.
        String id = inTimeFlow("13800000002", "123456", "海浪的视频");
        try {
            assertNotNull(id);
        } finally {
            MineSession.post("v3/mine/deletePersonTimeFlow", "userId", alice, "token", MineSession.token(), "contentId", String.valueOf(id));
        }
    }
}
