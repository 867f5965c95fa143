/*
 * Republishes a post into a circle, where it waits for review, then uses the content manage screen
 * to remind the circle's owner. The republish goes straight to the backend. The screen is built
 * from the intent its entry point starts. The test finds the row by its title and clicks its
 * verify control. The teardown deletes the republished copy by its combined id.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My content: a circle post waiting for review is republished, then its circle's owner is reminded to review it. */
@RunWith(RobolectricTestRunner.class)
public class ContentManageActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    /** The copy in Alice's circle goes again. */
    @After
    public void deleteCopy() throws Exception {
        // The id is the content id and the circle id from the republish, joined by an underscore.
        MineSession.post("v3/mine/deletePersonTimeFlow", "userId", "10002", "token", MineSession.token(), "contentId", "70003_20001");
    }

    @Test
    public void theOwnerIsRemindedOfAPostWaitingForReview() throws Exception {
        // Bob puts his sunrise into Alice's cycling circle, where it waits for her review.
        assertEquals("0000", MineSession.post("v3/mine/republicGpContent", "userId", "10002", "token", MineSession.token(),
                "contentId", "70003", "type", "1", "gpIds", "20001,").getString("code"));
        // The entry point only starts the activity on the application; the started intent is then
        // used to build the screen.
        ContentManageActivity.enterContentManageActivity(RuntimeEnvironment.getApplication(), 0);
        final ContentManageActivity screen = Robolectric.buildActivity(ContentManageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.manage_recyclerView);
        final View[] row = new View[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A RecyclerView creates its child rows only during layout, so each poll measures
                // and lays out the list in a 1000 by 4000 area before searching its children.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 4000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = (TextView) list.getChildAt(i).findViewById(R.id.content);
                    // contentEquals compares against the CharSequence without converting it; the
                    // matching row view is kept for the click.
                    if (title != null && "山里的日出".contentEquals(title.getText())) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            }
        });
        row[0].findViewById(R.id.verify).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "提醒审核成功!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
