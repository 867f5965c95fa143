/*
 * Checks that unticking the strangers' source on the time-flow settings screen and confirming
 * stores 3 on the backend, then writes 7 back afterward so later tests start from the full set
 * again. The user id from login is used by both the read-back query and the restore, and the token
 * is read from MineSession each time a call is made.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.widget.CheckBox;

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

import java.util.concurrent.Callable;

/** Time flow settings: leaving out strangers' posts is saved as friends + groups (3). */
@RunWith(RobolectricTestRunner.class)
public class TimeFlowSettingTest {
    private String me;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // The returned user id is kept because the restore and the selectUser read-back both send
        // it alongside the current token.
        me = MineSession.login("13800000002", "123456");
    }

    /** Bob's time flow shows every source again, as the seed has it. */
    @After
    public void restore() throws Exception {
        MineSession.post("v3/mine/updateUserTimeFlows", "userId", me, "token", MineSession.token(), "timeFlowType", "7");
    }

    @Test
    public void theChosenSourcesAreSaved() throws Exception {
        // Starting from 7, the same value the teardown writes, means the expected 3 depends only
        // on the one box unticked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeFlowSetting.class).putExtra("type", 7);
        TimeFlowSetting screen = Robolectric.buildActivity(TimeFlowSetting.class, intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_other)).setChecked(false);
        screen.findViewById(R.id.menu_three).performClick();
        // The save is not assumed finished when performClick returns, so the user is re-read
        // through selectUser until timeFlowType reads 3.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "3".equals(MineSession.post("v3/mine/selectUser", "userId", me, "token", MineSession.token())
                        .getJSONObject("result").getString("timeFlowType"));
            }
        });
    }
}
