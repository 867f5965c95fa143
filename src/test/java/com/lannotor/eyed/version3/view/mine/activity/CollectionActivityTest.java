package com.lannotor.eyed.version3.view.mine.activity;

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

/** Job 8, my content: the collections list shows what the user collected. */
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
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // The seed has Bob collecting Alice's bike ride.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
