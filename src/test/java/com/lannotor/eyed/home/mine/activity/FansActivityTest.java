package com.lannotor.eyed.home.mine.activity;

import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.mine.activity.PersonalCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Fans: personal center → 粉丝 lists everyone who follows the user. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void theFansListShowsTheFollowers() throws Exception {
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.fensi).performClick();
        // MineSession.opened(center) returns the intent the tap started, so the fans screen is
        // built with exactly the extras the center handed it.
        final FansActivity fans = Robolectric.buildActivity(FansActivity.class, MineSession.opened(center)).setup().get();
        final RecyclerView list = (RecyclerView) fans.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so the poll first needs an adapter and then at least one
        // row; with no followers at all it would keep waiting.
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
