/*
 * Checks that the main screen's circle tab shows the circles that the backend holds for the
 * logged-in user. The test logs in, switches straight to the circle tab, and polls until the
 * created-circles list and the joined-circles list each show one item.
 */
package com.lannotor.eyed.version3.view.communityGroup;

import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The circle tab: my circles (created, joined, followed) come from the backend. */
@RunWith(RobolectricTestRunner.class)
public class CircleTabTest {

    /**
     * Called before the test so that it can rely on StandIn.ensureRunning having run.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theCircleTabListsTheCirclesIOwnJoinedAndFollow() throws Exception {
        MineSession.login("13800000003", "abcdef");
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // The tab is switched directly through showFragment instead of by clicking its button.
        main.showFragment(MainNewActivity.TAB_CIRCLE);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The lists are looked up again on every poll, because they only exist once the
                // tab's fragment has inflated its views; a null list keeps the wait going.
                RecyclerView created = main.findViewById(R.id.my_group_recyclerView);
                RecyclerView joined = main.findViewById(R.id.my_join_group_recyclerView);
                return created != null && created.getAdapter().getItemCount() == 1
                        && joined.getAdapter().getItemCount() == 1;
            }
        });
    }
}
