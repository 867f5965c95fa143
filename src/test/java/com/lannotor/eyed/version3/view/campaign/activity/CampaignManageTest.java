/*
 * Checks that CampaignManageActivity splits the logged-in user's campaigns over its pager tabs.
 * Each tab is read through the adapter data of the fragment behind it, after its asynchronous
 * load. Tab 0 must list only campaign 70001. Tab 1 is selected on the ViewPager first, because a
 * tab loads only when it is shown, and must then list only 70003.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** My campaigns, in the tabs published, joined and collected. */
@RunWith(RobolectricTestRunner.class)
public class CampaignManageTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @SuppressWarnings("unchecked")
    private static List<CampaignMyData> rows(CampaignManageActivity screen, int tab) {
        Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<CampaignMyData, ?>) list.getAdapter()).getData();
    }

    @Test
    public void publishedAndJoinedCampaignsAreInTheirTabs() throws Exception {
        MineSession.login("13800000001", "123456");
        final CampaignManageActivity screen = Robolectric.buildActivity(CampaignManageActivity.class,
                new Intent()).setup().get();
        // Waiting for exactly one row also catches a duplicate entry or a campaign that belongs in
        // another tab.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 0).size() == 1;
            }
        });
        assertEquals("70001", rows(screen, 0).get(0).getId());
        // a tab loads when it is shown
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 1).size() == 1;
            }
        });
        assertEquals("70003", rows(screen, 1).get(0).getId());
    }
}
