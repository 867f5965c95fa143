/*
 * Logs a user in, grants both location permissions, builds the nearby-campaign screen and waits
 * for its list to show every campaign. It then switches to the map and waits for the card pager to
 * show fewer campaigns than the list. Login and the permission grant both come before setup, so
 * they are already in place when the activity starts.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Campaigns near the user (the location setting, Futian by default): on the map those within
 * its radius, in the list all of them, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
public class NearCampaignTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void nearbyCampaignsAreOnTheMapAndInTheList() throws Exception {
        MineSession.login("13800000002", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        NearCampaignActivity screen = Robolectric.buildActivity(NearCampaignActivity.class).setup().get();
        final ViewPager cards = screen.findViewById(R.id.fragment_near_viewpager);
        final RecyclerView list = screen.findViewById(R.id.fragment_near_rv);
        // the list first: all of them, nearest first
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null-checked first because it may not be attached yet when the
                // condition is first checked. Three rows means every campaign is listed, not only
                // those near the user.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
        // the map: the two Shenzhen campaigns within its radius, one card each
        screen.findViewById(R.id.menu_three).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getCount is the ViewPager adapter's page count, which is one page per card. Two
                // pages against three list rows shows that the map filters by radius while the
                // list does not.
                return cards.getAdapter() != null && cards.getAdapter().getCount() == 2;
            }
        });
    }
}
