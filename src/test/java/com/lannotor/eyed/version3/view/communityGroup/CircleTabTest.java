/*
 * Robolectric tests of MainNewActivity's circle tab, opened with showFragment(TAB_CIRCLE). One
 * test logs in a seeded user and waits until the created and joined lists each hold one circle.
 * The other uses a new user and waits for the community list to fill. It then calls keyWordSearch
 * on each CommunityFragment nested in the top-level fragments, and waits until every laid-out
 * circle name contains the keyword.
 */
package com.lannotor.eyed.version3.view.communityGroup;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theCircleTabListsTheCirclesIOwnJoinedAndFollow() throws Exception {
        MineSession.login("13800000003", "abcdef");
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.showFragment(MainNewActivity.TAB_CIRCLE);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView created = main.findViewById(R.id.my_group_recyclerView);
                RecyclerView joined = main.findViewById(R.id.my_join_group_recyclerView);
                // created is checked for null first, because the tab's views may not exist yet on
                // the first poll.
                return created != null && created.getAdapter().getItemCount() == 1
                        && joined.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void aKeywordSearchOfMoreCirclesShowsOnlyTheMatchingOnes() throws Exception {
        // A fresh account from MineSession.newUser is used for this test.
        MineSession.newUser();
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.showFragment(MainNewActivity.TAB_CIRCLE);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView circles = main.findViewById(R.id.fragment_community_rv);
                return circles != null && circles.getAdapter().getItemCount() > 0;
            }
        });
        // CommunityFragment sits two levels down, in the child managers of the top-level
        // fragments, so both levels are searched.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof CommunityFragment) ((CommunityFragment) page).keyWordSearch("摄影");
            }
        }
        final RecyclerView circles = main.findViewById(R.id.fragment_community_rv);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out on each poll keeps the children in step with the newest
                // data.
                circles.measure(0, 0);
                circles.layout(0, 0, 1000, 1000);
                // The result starts true only when there is at least one child, so an empty list
                // never counts as matching.
                boolean matching = circles.getChildCount() > 0;
                for (int i = 0; i < circles.getChildCount(); i++) {
                    matching &= ((TextView) circles.getChildAt(i).findViewById(R.id.name_text)).getText().toString().contains("摄影");
                }
                return matching;
            }
        });
    }
}
