/*
 * Opens a circle's home screen as the same member in two tests. For circle 20001, the join button
 * must change to the leave text once data arrives, with the name and member count filled in and
 * the owner flag false. For circle 20002, the campaign fragment must show its empty-state view
 * with the no-campaigns text. The second test reads the fragment's private failedView field by
 * reflection, because the test has no other way to reach that view.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.fragment.CircleCampaignFragment;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A circle's home page: its data from the backend, and the leave button for a member. */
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
                // The button text is the signal that the circle's data has loaded, which is why
                // the name and count are asserted only after it.
                return "退出圈子".equals(join.getText().toString());
            }
        });
        assertEquals("深圳骑行圈", ((TextView) screen.findViewById(R.id.circle_home_name)).getText().toString());
        // The expected count is formatted with the app's own circle_home_members string, so a
        // wording change in resources does not break the test.
        assertEquals(screen.getString(R.string.circle_home_members, "2"),
                ((TextView) screen.findViewById(R.id.circle_home_members)).getText().toString());
        assertFalse(screen.isGroupOwner);
    }

    @Test
    public void aCircleWithoutCampaignsSaysSo() throws Exception {
        MineSession.login("13800000002", "123456");
        CircleHomeActivity screen = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("groupId", "20002")).setup().get();
        Fragment campaigns = null;
        // The loop keeps the last CircleCampaignFragment it finds. If there is none, campaigns
        // stays null and field.get below throws NullPointerException.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleCampaignFragment) campaigns = f;
        }
        // getDeclaredField ties the test to the exact private name failedView. Renaming that field
        // makes this lookup throw NoSuchFieldException.
        Field field = CircleCampaignFragment.class.getDeclaredField("failedView");
        field.setAccessible(true);
        final DataLoadFailedView failed = (DataLoadFailedView) field.get(campaigns);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Having a parent is taken to mean the fragment has put the empty-state view into
                // its layout.
                return failed.getParent() != null;
            }
        });
        assertEquals("暂无活动~", ((TextView) failed.findViewById(R.id.content)).getText().toString());
    }
}
