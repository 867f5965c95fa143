/*
 * Drives the add-circle screen under Robolectric against the backend. It logs a seeded user in and
 * records two circle visits through the header call. It then lays out the recent list and checks
 * the row order and the intent the first row starts. The visit order in the loop sets the expected
 * row order, so the two must change together.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Find circles: "add circle" lists the circles the user visited last, the latest first, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupRecentTest {

    @Test
    public void theCirclesVisitedLastComeFirstAndOpenTheirHome() throws Exception {
        StandIn.ensureRunning();
        String alice = MineSession.login("13800000001", "123456");
        // The header request is what records a visit. 20001 is posted last, so it must head the
        // list, which is why row 0 is expected to open 20001.
        for (String circle : new String[]{"20002", "20001"}) {
            MineSession.post("v3/gp/selectGpHomeHeader", "userId", alice, "token", MineSession.token(), "gpId", circle);
        }
        ActivityController<AddGroupActivity> controller = Robolectric.buildActivity(AddGroupActivity.class).setup();
        AddGroupActivity add = controller.get();
        final RecyclerView recent = (RecyclerView) add.findViewById(R.id.recent_recyclerView);
        // The list fills asynchronously; the condition asks for more than one row because
        // positions 0 and 1 are both read below.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recent.getAdapter() != null && recent.getAdapter().getItemCount() > 1;
            }
        });
        // A RecyclerView creates view holders only after measure and layout, so without these
        // calls findViewHolderForAdapterPosition would return null and the next line would throw.
        recent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 480, 1600);
        View first = recent.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("深圳骑行圈", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("广州摄影社", ((TextView) recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString());
        first.findViewById(R.id.root_view).performClick();
        Intent home = shadowOf(add).getNextStartedActivity();
        assertEquals(CircleHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("20001", home.getStringExtra("groupId"));
        controller.pause().stop().destroy();
    }
}
