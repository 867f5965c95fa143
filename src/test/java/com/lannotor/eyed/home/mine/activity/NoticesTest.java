/*
 * Checks the notice lists against the backend, with every change made through MineSession posts
 * before the screen opens. Each test logs in first, then has Bob add a follow or a like, opens
 * ThumbActivity for one notice kind and counts the adapter's rows. The shared helper open()
 * returns only after the list has at least one row, so every test here expects a non-empty list
 * when the screen opens. The @After step removes Bob's follow and the fan message so that the
 * follow test starts from one new follower on every run.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Notices: when someone starts following the user, the follow notices list him. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void standIn() throws Exception {
        // Runs before any login or post, since every step below goes through the backend that
        // StandIn starts.
        StandIn.ensureRunning();
        // Carol's session stays current for the follow test and for the teardown's token.
        MineSession.login("13800000003", "abcdef");
    }

    /** Bob stops following Carol again, as the seed has it. */
    @After
    public void unfollow() throws Exception {
        // Bob gets his own session here, so Carol stays logged in and her token is still what
        // MineSession.token() returns.
        String[] bob = MineSession.session("13800000002", "123456");
        MineSession.post("v3/mine/deleteFocusByUser", "userId", bob[0], "token", bob[1], "focusUserId", "10003");
        // Without clearing Carol's fan message as well, the next run would count two follow
        // notices, not one.
        MineSession.post("v3/mine/deleteFansMessage", "userId", "10003", "token", MineSession.token());
    }

    @Test
    public void aNewFollowerShowsInTheFollowNotices() throws Exception {
        String[] bob = MineSession.session("13800000002", "123456");
        MineSession.post("v3/mine/addFocus", "userId", bob[0], "token", bob[1], "focusUserId", "10003");
        // The row count comes from open(1), which has already waited for the first row to arrive.
        assertEquals(1, listOf(open(1)).getAdapter().getItemCount());
    }

    /** The notices screen of one kind (0 likes, 1 follows), once its list has rows. */
    private static ThumbActivity open(int type) throws Exception {
        // enterThumbActivity only starts an intent, so the next line takes that intent from the
        // application's shadow and builds the screen from it, with the same extras the app would
        // pass.
        ThumbActivity.enterThumbActivity(RuntimeEnvironment.getApplication(), type);
        android.content.Intent open = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ThumbActivity notices = Robolectric.buildActivity(ThumbActivity.class, open).setup().get();
        final RecyclerView list = listOf(notices);
        // Waits until an adapter is set and holds at least one row. A list that stays empty never
        // meets this condition, so open() fits only cases where rows are expected.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return notices;
    }

    private static RecyclerView listOf(ThumbActivity notices) {
        // Both tests read the same R.id.recyclerView, so the follow and like screens share one
        // layout.
        return (RecyclerView) notices.findViewById(R.id.recyclerView);
    }

    /** Bob's like of Alice's post is a like notice of hers; clearing the list clears it on the backend. */
    @Test
    public void aLikeNoticeIsListedUntilCleared() throws Exception {
        // Bob's session is taken while Carol is still logged in, so his id and token stay valid
        // after the switch to Alice below.
        String[] bob = MineSession.session("13800000002", "123456");
        try {
            MineSession.login("13800000001", "123456");
            // Clears Alice's existing like notices first, so the count below is exactly the one
            // like Bob adds on the next line.
            MineSession.post("v3/mine/deleteThumbMessage", "userId", "10001", "token", MineSession.token(), "type", "1", "id", "");
            MineSession.post("v3/content/contentThumb", "userId", bob[0], "token", bob[1], "contentId", "70001", "thumbUpType", "1");
            // Type 0 is the like list, and open returns once Bob's like shows as a row.
            ThumbActivity notices = open(0);
            final RecyclerView list = listOf(notices);
            assertEquals(1, list.getAdapter().getItemCount());
            // The clear action asks for confirmation, and its query button performs the clear. The
            // wait then lasts until the adapter reports zero rows.
            notices.findViewById(R.id.menu_three).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getItemCount() == 0;
                }
            });
            // After the screen clears the list, the backend's listing call gives the code 0124 for
            // Alice, so the clear has reached the server as well as the screen.
            assertEquals("0124", MineSession.post("v3/mine/listContentThumbMessage", "userId", "10001", "token", MineSession.token()).getString("code"));
        } finally {
            // Runs even when an assertion fails, sending thumbUpType 2 for the same content with
            // Bob's session.
            MineSession.post("v3/content/contentThumb", "userId", bob[0], "token", bob[1], "contentId", "70001", "thumbUpType", "2");
        }
    }
}
