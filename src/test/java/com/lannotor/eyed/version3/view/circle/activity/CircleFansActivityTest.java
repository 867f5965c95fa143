/*
 * Has the logged-in user follow circle 20001 through the backend and checks that the call returns
 * code "0000". It then opens the fans screen for that circle and waits until its list shows two
 * fans. The follow must succeed before the screen is built, because the screen's load is what gets
 * counted.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;

/** A circle's fans: following a circle puts the follower on its fans page. */
@RunWith(RobolectricTestRunner.class)
public class CircleFansActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aNewFollowerIsListedAmongTheFans() throws Exception {
        String bob = MineSession.login("13800000002", "123456");
        assertEquals("0000", MineSession.post("v3/gp/groupFocus", "userId", bob, "token", MineSession.token(),
                "gpId", "20001").getString("code"));
        CircleFansActivity screen = Robolectric.buildActivity(CircleFansActivity.class,
                new Intent().putExtra("groupId", "20001")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.circle_fans_list);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is not null-checked here, so it must already be set during setup.
                // Two rows means the new follower is counted among the circle's fans.
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }
}
