package com.lannotor.eyed.home.mine.activity;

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
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 9, fans: the user's fans list shows everyone who follows him. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void theFansListShowsTheFollowers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class);
        final FansActivity fans = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) fans.findViewById(R.id.recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // The seed has Bob and Carol following Alice.
        assertEquals(MineSession.post("v3/mine/listMyFans", "userId", "10001", "token", MineSession.token())
                .getJSONArray("result").length(), list.getAdapter().getItemCount());
    }
}
