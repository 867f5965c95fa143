package com.lannotor.eyed.home.home.activity;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 6, the admin console (run from its host): Carol lists her circle 20003's video and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminAvtivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theOwnerDeletesAVideoOfHerCircle() throws Exception {
        String carol = MineSession.login("13800000003", "abcdef");
        GroupAdminAvtivity screen = Robolectric.buildActivity(GroupAdminAvtivity.class,
                new Intent().putExtra("gpId", "20003")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.video_recycler);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() == 1;
            }
        });
        list.getChildAt(0).findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        assertEquals("0124", MineSession.post("v3/gp/listGpVedio", "userId", carol, "token", MineSession.token(),
                "gpId", "20003").getString("code"));
    }
}
