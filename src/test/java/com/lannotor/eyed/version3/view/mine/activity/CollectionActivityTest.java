/*
 * Tests CollectionActivity logged in as the second seeded account, whose one collection is a post
 * by user 10001. Each test builds the screen, waits for its RecyclerView to fill, lays it out by
 * hand so row views exist, then clicks inside the first row. The cancel test confirms the dialog,
 * waits for the list to empty and asks the server directly that nothing is left. In finally it
 * collects the same post again, so the seeded state holds for later tests.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My content: the collections list shows what the user collected; a collection is cancelled from its row. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    @Test
    public void collectedPostsAreListed() throws Exception {
        final CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.activity_collection_recycler_view);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is checked for null first, since it may not be set when the poll
                // starts.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // The seed has Bob collecting Alice's bike ride.
        assertEquals(1, list.getAdapter().getItemCount());
        // its publisher's avatar opens Alice's page
        list.measure(0, 0);
        // Rows become child views only after a measure and layout pass; without it getChildAt(0)
        // below is null.
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(0).findViewById(R.id.fragment_home_home_item_circle_photo).performClick();
        // The avatar click starts an activity whose id_others extra is the publisher's user id,
        // 10001.
        assertEquals("10001", shadowOf(screen).getNextStartedActivity().getStringExtra("id_others"));
    }

    @Test
    public void aCollectionIsCancelledFromItsRow() throws Exception {
        final CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.activity_collection_recycler_view);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Layout runs inside the poll because child views can only appear after a layout
                // that follows the data's arrival.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 4000);
                return list.getChildCount() > 0;
            }
        });
        try {
            list.getChildAt(0).findViewById(R.id.fragment_home_home_item_cancel).performClick();
            // The cancel button opens a confirmation dialog; query is the button in it that
            // carries the cancel out.
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getItemCount() == 0;
                }
            });
            // Runs what is queued on the main looper before the server is asked directly.
            shadowOf(Looper.getMainLooper()).idle();
            // 0124 from listCollections means user 10002 has no collection left.
            assertEquals("0124", MineSession.post("v3/mine/listCollections", "userId", "10002", "token", MineSession.token()).getString("code"));
        } finally {
            // Bob collects Alice's bike ride again, as the seed has it.
            MineSession.post("v3/mine/addCollection", "userId", "10002", "token", MineSession.token(), "contentId", "70001");
        }
    }
}
