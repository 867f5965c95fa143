/*
 * Tests the campaign dynamics screen as a member, checking it against both the UI and the backend.
 * A post is first uploaded through MineSession, and the screen is then reached by tapping the
 * dynamics entry on the campaign home (CampaignNoticesTest.fromHome). The list must show the new
 * post first and the seeded post last. The seeded post opens a ContentDetailActivity carrying its
 * page and content id. The new post is deleted through its row's delete button and a confirmation
 * dialog, and it must then be gone from the adapter and from the server's list.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** From a campaign's home a member lists its dynamics, opens a post and deletes his own. */
@RunWith(RobolectricTestRunner.class)
public class CampaignDynamicsTest {

    @Before
    public void standIn() throws Exception {
        // Runs before each test, since every test here posts to the backend and waits on its
        // replies.
        StandIn.ensureRunning();
    }

    @Test
    public void aMemberOpensAPostAndDeletesHisOwn() throws Exception {
        final String userId = MineSession.login("13800000002", "123456");
        final String token = MineSession.token();
        // The post is created through the API, not the UI. It is removed again through the UI
        // below, so the campaign's seeded dynamics are left as they were.
        MineSession.post("v3/content/uploadContent", "userId", userId, "token", token, "activityId", "70001",
                "content", "我带了备用内胎");
        ActivityController<ActivityDynamicActivity> controller = Robolectric.buildActivity(ActivityDynamicActivity.class,
                CampaignNoticesTest.fromHome("70001", R.id.layout_dynamic)).setup();
        try {
            ActivityDynamicActivity dynamics = controller.get();
            // a member may post
            assertEquals(View.VISIBLE, dynamics.findViewById(R.id.aad_publish).getVisibility());
            final RecyclerView list = dynamics.findViewById(R.id.aad_rv);
            // Loading is asynchronous, so positions are read only after at least two rows (the
            // seeded post and the new one) are in the adapter.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getItemCount() >= 2;
                }
            });
            // Kept so the delete can be detected as exactly one row fewer. For example, 3 loaded
            // rows means the second wait ends when the count reaches 2.
            final int count = list.getAdapter().getItemCount();
            // A RecyclerView creates view holders only for laid-out rows, so without this pass
            // findViewHolderForAdapterPosition would return null.
            PlayTogetherTest.layout(list);
            // newest first: the new post first, the seeded one last, which opens as a content detail
            View seeded = list.findViewHolderForAdapterPosition(count - 1).itemView;
            assertEquals("已经准备好车了！", ((TextView) seeded.findViewById(R.id.adi_content)).getText().toString());
            seeded.findViewById(R.id.adi_rootLayout).performClick();
            Intent open = shadowOf(dynamics).getNextStartedActivity();
            assertEquals(ContentDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("http://media.example/dynamic/72001.html", open.getStringExtra("html"));
            assertEquals("72001", open.getStringExtra("contentId"));

            View added = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("我带了备用内胎", ((TextView) added.findViewById(R.id.adi_content)).getText().toString());
            added.findViewById(R.id.adi_delete).performClick();
            // The delete button only opens a confirmation dialog, and the delete is sent when that
            // dialog's query button is clicked.
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getItemCount() == count - 1;
                }
            });
            // A shorter adapter only proves the row left the UI, so the backend list is fetched
            // too. The list text is the assertion message, so a failure shows what remained.
            String left = MineSession.post("v3/activityContent/findActivityContent", "userId", userId, "token", token,
                    "activityId", "70001", "current", "1", "length", "10").getJSONObject("result").getJSONArray("list").toString();
            assertFalse(left, left.contains("备用内胎"));
        } finally {
            // Tears the screen down in lifecycle order and runs even when an assertion above
            // failed.
            controller.pause().stop().destroy();
        }
    }
}
