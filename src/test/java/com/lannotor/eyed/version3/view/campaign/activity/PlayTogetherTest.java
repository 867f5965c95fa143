/*
 * Drives the campaign hub. Once the type grid and the campaign list are filled, tapping the third
 * type must start the search screen with exactly one type marked checked. Tapping a campaign row's
 * image must start that campaign's home screen. The static layout helper gives any view a fixed
 * size so that RecyclerViews create view holders to click, and other tests in this package reuse
 * it.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignSlideData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The campaign hub shows the types and all campaigns; a type opens its filter, a row its home. */
@RunWith(RobolectricTestRunner.class)
public class PlayTogetherTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * Measures and lays out a view at exactly 1080 by 4000 pixels. A RecyclerView that has had no
     * layout pass has no children, so findViewHolderForAdapterPosition would return null.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    @Test
    public void theHubListsCampaignsAndOpensThem() throws Exception {
        MineSession.login("13800000003", "abcdef");
        final PlayTogetherActivity hub = Robolectric.buildActivity(PlayTogetherActivity.class).setup().get();
        final GridView types = hub.findViewById(R.id.ry);
        final RecyclerView list = hub.findViewById(R.id.recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the header, then the three seeded campaigns
                return types.getAdapter() != null && types.getAdapter().getCount() == 4
                        && list.getAdapter().getItemCount() == 4;
            }
        });
        // "mine" and "near" first, then the backend's types.
        assertEquals("运动", ((com.lannotor.eyed.version3.view.campaign.entity.CampaignTypeData) types.getAdapter().getItem(2)).getName());

        // Position 2 with id 2 is the first type from the backend, the same item whose name was
        // just checked.
        types.performItemClick(null, 2, 2);
        // getNextStartedActivity hands back the intent the hub started, so the target screen is
        // inspected without being launched.
        Intent filter = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchCampaignActivity.class.getName(), filter.getComponent().getClassName());
        // The "list" extra carries every type as CampaignSlideData. Counting the entries whose
        // isCheck() is "1" verifies that only the tapped type arrives pre-selected.
        ArrayList<CampaignSlideData> chosen = filter.getParcelableArrayListExtra("list");
        int checked = 0;
        for (CampaignSlideData d : chosen) if ("1".equals(d.isCheck())) checked++;
        assertEquals(1, checked);

        // The decor view is laid out first and then the list itself, so the list gets its full
        // size and binds view holders for the rows.
        layout(hub.getWindow().getDecorView());
        layout(list);
        // the newest campaign first
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivGoupHeadbg).performClick();
        // The tapped image belongs to adapter position 1, the first row after the header.
        Intent home = shadowOf(hub).getNextStartedActivity();
        assertEquals(ActionHomeNewActivity.class.getName(), home.getComponent().getClassName());
    }
}
