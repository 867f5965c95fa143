/*
 * Opens GroupMemberManageActivity for circle 20002 as its owner and waits until the total label
 * shows the member count. The backend state is shared with other test classes, so the count
 * depends on whether GroupReviewTest's join approval has already run.
 */
package com.lannotor.eyed.home.home.activity;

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

/** A circle's members: the owner of the photography circle sees its owner and admin counted. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberManageActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theMembersAreListedAndCounted() throws Exception {
        MineSession.login("13800000002", "123456");
        final GroupMemberManageActivity screen = Robolectric.buildActivity(GroupMemberManageActivity.class,
                new Intent().putExtra("id_group", "20002")).setup().get();
        final TextView total = screen.findViewById(R.id.total);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Bob and his admin Carol, and Alice once the join review let her in.
                String text = total.getText().toString();
                // Both labels are accepted because the order of the test classes isn't fixed.
                return text.equals("共2个成员") || text.equals("共3个成员");
            }
        });
    }
}
