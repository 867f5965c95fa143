/*
 * Logs a user in, opens MineCommunityActivity, and passes once its mine_group_lv list has an
 * adapter holding exactly one row.
 */
package com.lannotor.eyed.home.home.activity;

import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The dashboard of the circles I created: Alice's riding circle is listed. */
@RunWith(RobolectricTestRunner.class)
public class MineCommunityActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theCirclesICreatedAreListed() throws Exception {
        MineSession.login("13800000001", "123456");
        final MineCommunityActivity screen = Robolectric.buildActivity(MineCommunityActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.mine_group_lv);
        // The adapter may still be null while the screen loads, so it is checked before
        // getItemCount. Any count other than 1 keeps the condition false, so an extra circle for
        // this user stops the wait from ever succeeding.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
    }
}
