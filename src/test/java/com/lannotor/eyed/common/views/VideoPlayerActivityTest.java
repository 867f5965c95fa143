/*
 * Runs VideoPlayerActivity for a logged-in viewer and for a guest. The first test reads the like
 * count through the search endpoint and opens the player with enterVideoPlayerActivity. It then
 * likes the video and waits for the screen and the backend to agree. Finally it checks where
 * comment, share, author name and circle name lead. The guest test builds the intent by hand, to
 * check how large counts are shortened and that sharing asks for login.
 */
package com.lannotor.eyed.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen player: a like counted by the backend, then comment, share, author and circle. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Carol: no other test has her like video 70003, so her like is the one counted
        MineSession.login("13800000003", "abcdef");
    }

    /**
     * Searches for 日出 and reads thumbCount from the first result.
     */
    private static int likes() throws Exception {
        MyApplication app = MyApplication.getInstance();
        return MineSession.post("v3/search/content", "userId", app.getUserID(), "token", app.getToken(), "key", "日出")
                .getJSONArray("result").getJSONObject(0).getInt("thumbCount");
    }

    /**
     * Clicks a view and returns the class name of the activity it started. getNextStartedActivity
     * consumes the intent, so each call sees only its own.
     */
    private static String opened(Activity from, int view) {
        from.findViewById(view).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void likeCommentShareAuthorAndCircle() throws Exception {
        // The count before the like is also passed in as the screen's starting count, so screen
        // and backend start equal.
        final int before = likes();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts from a plain host Activity. The helper starts the player with an intent, which
        // the test then uses to build the player.
        VideoPlayerActivity.enterVideoPlayerActivity(host, "山里的日出", "70003", "1", "http://videop.example/v/70003.mp4",
                "", String.valueOf(before), "0", "", "深圳骑行圈", "Bob", "日出,山", "10002", "20001", false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        final VideoPlayerActivity player = screen.get();
        // Android tells the fold layout that its window is visible; Robolectric does not
        player.findViewById(R.id.fragment_home_video_sift_item_tool_layout).dispatchWindowVisibilityChanged(View.VISIBLE);
        // The finally block pauses, stops and destroys the player even when an assertion fails.
        try {
            // The author line joins user name and circle as Bob @深圳骑行圈, and the labels 日出,山 show
            // as #日出#山.
            assertEquals("Bob @深圳骑行圈", ((TextView) player.findViewById(R.id.activity_video_player_author_name)).getText().toString());
            assertEquals("#日出#山", ((TextView) player.findViewById(R.id.activity_video_player_label)).getText().toString());

            player.findViewById(R.id.fragment_home_video_sift_item_like_ib).performClick();
            // Waits until the on-screen count is one more than before; the backend count must then
            // match.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return String.valueOf(before + 1).equals(((TextView) player.findViewById(R.id.fragment_home_video_sift_item_like_tv)).getText().toString());
                }
            });
            assertEquals(before + 1, likes());

            assertEquals(ContentCommentActivity.class.getName(), opened(player, R.id.fragment_home_video_sift_item_comment_ib));
            // Share opens a ShareDialog rather than an activity. It is dismissed before the next
            // clicks.
            player.findViewById(R.id.fragment_home_video_sift_item_share_tv).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof ShareDialog && share.isShowing());
            share.dismiss();
            assertEquals(PersonalPageActivity.class.getName(), opened(player, R.id.activity_video_player_author_name));
            assertEquals(CircleHomeActivity.class.getName(), opened(player, R.id.activity_video_player_group_name));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void guestIsAskedToLogInAndBigCountsShowInWan() {
        // Clears the stored user id, so the player sees a guest.
        com.lannotor.eyed.common.utils.SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(),
                com.lannotor.eyed.common.utils.Constants.USER_ID, "");
        Intent intent = new Intent(MyApplication.getInstance(), VideoPlayerActivity.class).putExtra("id_content", "70003")
                .putExtra("video_path", "http://videop.example/v/70003.mp4").putExtra(VideoPlayerActivity.THUMB_COUNT, "123456")
                .putExtra(VideoPlayerActivity.COMMENTS_COUNT, "120500").putExtra(VideoPlayerActivity.USER_NAME, "Bob");
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = screen.get();
        // Counts of 10000 or more are shown in 万 with at most one decimal. 123456 gives 12.3万, and
        // 120500 shows as 12万 with no decimal.
        assertEquals("12.3万", ((TextView) player.findViewById(R.id.fragment_home_video_sift_item_like_tv)).getText().toString());
        assertEquals("12万", ((TextView) player.findViewById(R.id.fragment_home_video_sift_item_comment_tv)).getText().toString());
        // For a guest, share shows the LoginDialog instead of the share dialog.
        player.findViewById(R.id.fragment_home_video_sift_item_share_tv).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof com.lannotor.eyed.common.views.dialog.LoginDialog && prompt.isShowing());
        screen.pause().stop().destroy();
    }
}
