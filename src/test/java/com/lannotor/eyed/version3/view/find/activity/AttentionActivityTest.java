/*
 * Opens the follow feed from the mine tab and checks where its posts lead. The main activity shows
 * the mine tab, and the click on "attention" starts AttentionActivity, which the test builds from
 * that same intent. The test waits for two posts, one from a followed person and one from a
 * followed group. Tapping each post's name must start the person's page or the group's page with
 * the right id. Both activities are destroyed in a finally block.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Follow" on the mine tab opens the feed of the people and the groups I follow; a person's
 * post leads to the person, a group's to the group.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        // Carol follows Alice and the cycling group.
        FindShopSession.login("13800000003", "abcdef");
    }

    /** The row of the feed that shows the title, scrolled to. */
    private static View row(RecyclerView feed, String title) {
        // Scrolls to each adapter position in turn and lays the list out again, so rows below the
        // first screen can be found too. The first laid-out child that shows the title is
        // returned, or null, and the list stays scrolled where the match was found.
        for (int at = 0; at < feed.getAdapter().getItemCount(); at++) {
            feed.scrollToPosition(at);
            ViewGroup laid = FindShopSession.laidOut(feed);
            for (int i = 0; i < laid.getChildCount(); i++) {
                if (FindShopSession.findText(laid.getChildAt(i), title) != null) return laid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theFeedShowsPostsOfPeopleAndGroupsIFollowAndLeadsToTheirHomes() throws Exception {
        ActivityController<MainNewActivity> running = Robolectric.buildActivity(MainNewActivity.class).setup();
        running.get().showFragment(MainNewActivity.TAB_MINE);
        // Draining the looper lets the mine tab inflate, so the attention button exists for the
        // click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        running.get().findViewById(R.id.attention).performClick();
        Intent opened = shadowOf(running.get()).getNextStartedActivity();
        // Building the feed from the started intent gives it the same extras it would get in the
        // app.
        ActivityController<AttentionActivity> feedScreen = Robolectric.buildActivity(AttentionActivity.class, opened).setup();
        try {
            final AttentionActivity screen = feedScreen.get();
            final RecyclerView feed = screen.findViewById(R.id.fragment_home_attention_recycler_view);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Both titles are looked for on every poll, because the feed may fill in more
                    // than one step.
                    return row(feed, "周末骑行") != null && row(feed, "周六骑行") != null;
                }
            });
            // The name on a person's post must open PersonalPageActivity with that person's id
            // under "id_others".
            row(feed, "周末骑行").findViewById(R.id.fragment_home_home_item_name).performClick();
            Intent person = shadowOf(screen).getNextStartedActivity();
            assertEquals(PersonalPageActivity.class.getName(), person.getComponent().getClassName());
            assertEquals("10001", person.getStringExtra("id_others"));
            // The name on a group's post must open CircleHomeActivity with the group's id under
            // "groupId".
            row(feed, "周六骑行").findViewById(R.id.fragment_home_home_item_name).performClick();
            Intent group = shadowOf(screen).getNextStartedActivity();
            assertEquals(CircleHomeActivity.class.getName(), group.getComponent().getClassName());
            assertEquals("20001", group.getStringExtra("groupId"));
        } finally {
            // both listen on the app's event bus until destroyed
            feedScreen.pause().stop().destroy();
            // The main activity is destroyed after the feed screen, in the reverse order of their
            // creation.
            running.pause().stop().destroy();
        }
    }
}
