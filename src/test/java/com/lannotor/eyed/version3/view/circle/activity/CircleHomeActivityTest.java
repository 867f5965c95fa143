package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Intent;
import android.widget.TextView;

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
import static org.junit.Assert.assertFalse;

/** Job 3, a circle's home page: its data from the backend, and the leave button for a member. */
@RunWith(RobolectricTestRunner.class)
public class CircleHomeActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aMemberSeesTheCircleAndCanLeaveIt() throws Exception {
        MineSession.login("13800000002", "123456");
        final CircleHomeActivity screen = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("groupId", "20001")).setup().get();
        final TextView join = screen.findViewById(R.id.circle_home_join);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "退出圈子".equals(join.getText().toString());
            }
        });
        assertEquals("深圳骑行圈", ((TextView) screen.findViewById(R.id.circle_home_name)).getText().toString());
        assertEquals(screen.getString(R.string.circle_home_members, "2"),
                ((TextView) screen.findViewById(R.id.circle_home_members)).getText().toString());
        assertFalse(screen.isGroupOwner);
    }
}
