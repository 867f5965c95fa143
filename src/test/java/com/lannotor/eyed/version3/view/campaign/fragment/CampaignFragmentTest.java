/*
 * Robolectric tests that host CampaignFragment in a plain FragmentActivity after a MineSession
 * login and a grant of both location permissions. Each test forces a 1080 by 1920 measure and
 * layout of the decor view so the ViewPager creates its pages. The first test walks the tabs: the
 * pager starts on item 2, item 0 shows the user's own count, and item 1 toggles map and list. The
 * second test adds the page while offline, restores the network and presses reload. It then checks
 * that the type grid has exactly as many cells as the type list. Both tests tear the host down
 * through pause, stop and destroy in finally.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older campaign page (nothing in the app opens it; Android hosts it here): the square tab
 * lists all campaigns, "mine" counts mine, and the nearby map takes the swipes and hides "publish".
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignFragmentTest {

    @Before
    public void standIn() throws Exception {
        // Runs before every test, since each test below depends on backend replies reached through
        // MineSession or the fragments' own requests.
        StandIn.ensureRunning();
    }

    @Test
    public void theTabsShowTheCampaigns() throws Exception {
        MineSession.login("13800000002", "123456");
        // The permissions are granted before commitNow, so they are already in place when the
        // fragment and its tabs are created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() drives the host through create, start and resume, so the fragment added next is
        // brought straight to the resumed state.
        org.robolectric.android.controller.ActivityController<FragmentActivity> hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hosting.get();
        final CampaignFragment page = new CampaignFragment();
        // commitNow runs the transaction synchronously, so page.getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        try {
            final View root = page.getView();
            // the pager builds its pages when it is laid out
            View screen = host.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            ViewPager tabs = root.findViewById(R.id.campaign_viewpager);
            // Item 2 is the square tab. The clicks below show that item 0 is "mine" and item 1 is
            // the nearby tab with the map toggle.
            assertEquals(2, tabs.getCurrentItem());
            // the square: its header, then the three seeded campaigns
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    RecyclerView list = root.findViewById(R.id.recyclerView);
                    // The adapter is checked for null first, because the list may have no adapter
                    // until its data has arrived.
                    return list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
                }
            });

            // The pager's move to item 0 is asserted straight away, while the count text is
            // awaited because it comes from a reply.
            root.findViewById(R.id.campaign_tab_my).performClick();
            assertEquals(0, tabs.getCurrentItem());
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "(1)".equals(((TextView) root.findViewById(R.id.my_group_text)).getText().toString());
                }
            });

            // The map and list toggles are looked up from the fragment root, so item 1 is made
            // current before they are clicked.
            tabs.setCurrentItem(1);
            root.findViewById(R.id.to_map).performClick();
            // Publish visibility is asserted right after each click, without waiting: to_map hides
            // it and to_list shows it again.
            assertEquals(View.GONE, root.findViewById(R.id.campaign_publish).getVisibility());
            root.findViewById(R.id.to_list).performClick();
            assertEquals(View.VISIBLE, root.findViewById(R.id.campaign_publish).getVisibility());
        } finally {
            // the tabs listen on the app's event bus until they are detached
            hosting.pause().stop().destroy();
        }
    }

    @Test
    public void aReloadOfTheSquareShowsEachTypeOnce() throws Exception {
        MineSession.login("13800000002", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The active network is saved before it is cleared, so the same object can be put back
        // once the page has been built offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        org.robolectric.android.controller.ActivityController<FragmentActivity> hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hosting.get();
        CampaignFragment page = new CampaignFragment();
        // offline at the start the square's list fails (its banner and types are asked without a check)
        shadowOf(cm).setActiveNetworkInfo(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View screen = host.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // The network comes back only after layout, so the square's first load has already failed
        // and its failed view is up, while the reload below has a network.
        shadowOf(cm).setActiveNetworkInfo(network);
        try {
            SquareFragment square = null;
            // The pager's pages are children of CampaignFragment, so the SquareFragment is found
            // in the child fragment manager. The last match found is kept.
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof SquareFragment) square = (SquareFragment) f;
            }
            // The field is read once. The waits below watch this same List reference, so they only
            // see a reload if the fragment refills this list in place.
            final List<?> types = ReflectionHelpers.getField(square, "mCampaignTypeList");
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The types still arrive even though the list failed offline, because they are
                    // asked for without a network check.
                    return !types.isEmpty();
                }
            });
            // count and first are the snapshot used to detect the reload. The reload counts as
            // done once the size differs or element 0 is a different object.
            final int count = types.size();
            final Object first = types.get(0);
            final View root = square.getView();
            // The reload button sits inside the square's failed view.
            root.findViewById(R.id.failed_view).findViewById(R.id.reload).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    RecyclerView list = root.findViewById(R.id.recyclerView);
                    // For example, if the reload clears the list and refills it with new objects,
                    // types.get(0) != first holds even when the size is back at count.
                    return list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4
                            && (types.size() != count || types.get(0) != first);
                }
            });
            // The layout is redone so the GridView reflects the refilled list. A reload that
            // appended the types again would give 2 × count cells here instead of count.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            assertEquals(count, ((GridView) root.findViewById(R.id.gridView)).getAdapter().getCount());
        } finally {
            hosting.pause().stop().destroy();
        }
    }
}
