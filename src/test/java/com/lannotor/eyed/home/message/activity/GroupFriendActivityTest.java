/*
 * Exercises the circle grid of the main screen. One test follows a tile's look-all link into the
 * member list and removes member 10002 through the popup's delete entry and a confirm dialog. It
 * then checks both the grid and the listGpMember reply. The other test posts an UpdateEvent and
 * expects the grid to lay out no tiles. The first test puts 10002 back into circle 20001 at the
 * end, because other tests read the seeded membership.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.entity.GroupMemberData;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab's circle page opens a circle's member list; its owner removes a member
 * there, and the backend no longer has him in the circle.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFriendActivityTest {

    @Test
    public void theOwnerRemovesAMemberFromTheCirclesMemberList() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        final GridView circles = (GridView) main.findViewById(R.id.gridView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return circles.getAdapter() != null && circles.getAdapter().getCount() > 0;
            }
        });
        // Stays -1 when no tile carries the name, and the lookup below then has no valid position,
        // so the seed must contain this circle.
        int riding = -1;
        for (int i = 0; i < circles.getAdapter().getCount(); i++) {
            // Views are built straight from the adapter rather than read from laid-out children,
            // so tiles that would be off screen are checked too; the last matching position wins.
            TextView name = (TextView) circles.getAdapter().getView(i, null, circles).findViewById(R.id.name);
            if (name != null && "深圳骑行圈".equals(name.getText().toString())) riding = i;
        }
        circles.getAdapter().getView(riding, null, circles).findViewById(R.id.look_all).performClick();
        ActivityController<GroupFriendActivity> controller = Robolectric.buildActivity(GroupFriendActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GroupFriendActivity page = controller.get();
        final GridView members = (GridView) page.findViewById(R.id.gridView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly two members must be listed before the removal; the later check for one
                // member relies on this start.
                return members.getAdapter() != null && members.getAdapter().getCount() == 2;
            }
        });
        assertEquals("深圳骑行圈", ((TextView) page.findViewById(R.id.afg_toolbarTv)).getText().toString());

        page.findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        // The adapter order is not assumed: member 10002 is found by id at position 0, and is
        // otherwise taken to be at position 1.
        int bob = "10002".equals(((GroupMemberData.MembersData) members.getAdapter().getItem(0)).getId()) ? 0 : 1;
        members.getAdapter().getView(bob, null, members).findViewById(R.id.root_view).performClick();
        page.findViewById(R.id.operate).performClick();
        // The removal is sent from the confirm dialog, through the query button of the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return members.getAdapter().getCount() == 1;
            }
        });
        assertEquals("10001", ((GroupMemberData.MembersData) members.getAdapter().getItem(0)).getId());
        // The server is asked directly with the owner's stored token, so the check does not depend
        // on the screen's own list.
        JSONArray left = MineSession.post("v3/gp/listGpMember", "userId", "10001", "token", MineSession.token(),
                "gpId", "20001").getJSONObject("result").getJSONArray("gpMemberlist");
        assertEquals(1, left.length());
        assertFalse(left.toString().contains("\"10002\""));
        controller.pause().stop().destroy();

        // Bob joins again (the circle is open), as the seed has him.
        String[] again = MineSession.session("13800000002", "123456");
        // The returned id and token are used instead of the stored session, so the preferences
        // still hold the owner's login.
        MineSession.post("v3/gp/initiateJoinGp", "userId", again[0], "token", again[1], "gpId", "20001");
    }

    @Test
    public void aRenamedCircleEmptiesTheCirclePageUntilItReloads() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        final GridView circles = (GridView) main.findViewById(R.id.gridView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return circles.getAdapter() != null && circles.getAdapter().getCount() > 0;
            }
        });
        // tiles counts laid-out children, so this first check proves the grid renders tiles before
        // the event.
        assertTrue(tiles(circles) > 0);
        // Sent when a circle is renamed: the old tiles leave before the reload answers.
        EventBusUtils.sendEvent(new UpdateEvent(9));
        // Read right after the event with no wait, so the grid must empty synchronously on the
        // event, before any reload reply arrives.
        assertEquals(0, tiles(circles));
    }

    /** The tiles a grid shows once laid out on a phone-sized screen. */
    private static int tiles(GridView grid) {
        // A GridView adds child views only once measured and laid out. The exact 1080 by 1920
        // specs give it a fixed size, so getChildCount returns the tiles that fit on that screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildCount();
    }
}
