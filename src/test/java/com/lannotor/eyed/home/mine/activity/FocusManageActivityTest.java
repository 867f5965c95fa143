/*
 * Drives the follow screens under Robolectric against the backend reached through MineSession, and
 * checks what they show against what that backend's list endpoints return. Each test logs in or
 * makes a user, builds an activity, then polls with StandIn.waitFor until an adapter count or a
 * log line shows that an asynchronous load has been handled. Tests that make circles keep their
 * ids in a list and disband them in finally, so a failing step still removes them. followedCircles
 * seeds and follows circles, then opens FocusActivity once its first page of ten is in; page finds
 * a fragment's view inside FocusManageActivity.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.entity.FocusUserData;
import com.lannotor.eyed.home.mine.entity.MyCircleData;
import com.lannotor.eyed.home.mine.fragment.FocusGroupFragment;
import com.lannotor.eyed.home.mine.fragment.FocusUserFragment;
import com.lannotor.eyed.version3.view.mine.activity.PersonalCenterActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My follows: personal center → 我的关注 lists the people and the circles I
 * follow, as the backend has them; a page of the followed circles (关注) that fails to load is asked
 * for again by the next pull-up, and its rows stay shown when a pull-up finds no network; leaving
 * the page of followed circles while its empty list is on its way is quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusManageActivityTest {

    @Test
    public void myFollowsListThePeopleAndCirclesIFollow() throws Exception {
        StandIn.ensureRunning();
        String me = MineSession.login("13800000003", "abcdef");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The follow screen is built from MineSession.opened(center), tied to this click on the
        // center's follow entry, rather than from a bare intent.
        center.findViewById(R.id.fragment_home_mine_focus_yes).performClick();
        FocusManageActivity follows = Robolectric.buildActivity(FocusManageActivity.class, MineSession.opened(center)).setup().visible().get();

        // The expected people are fetched as page 1 with length 10, so the grid is compared with
        // at most ten entries as the backend orders them.
        final JSONArray people = MineSession.post("v3/mine/listPersonFocus", "userId", me, "token", MineSession.token(),
                "current", "1", "length", "10").getJSONArray("result");
        final GridView grid = (GridView) page(follows, FocusUserFragment.class).findViewById(R.id.gridView);
        // The grid has no adapter until the fragment's load returns; the null check keeps the poll
        // from throwing while it waits.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == people.length();
            }
        });
        // Only the first entry's name is compared, so the grid must keep the backend's order.
        assertEquals(people.getJSONObject(0).getString("nickName"), ((FocusUserData) grid.getAdapter().getItem(0)).getName());

        // lookId and userId are both the logged-in user, so this is the user's own list of
        // followed circles.
        final JSONArray circles = MineSession.post("v3/gp/listFoucsGp", "lookId", me, "userId", me, "token", MineSession.token(),
                "current", "1", "length", "10").getJSONObject("result").getJSONArray("foucsGpList");
        final BaseQuickAdapter list = (BaseQuickAdapter) ((RecyclerView) page(follows, FocusGroupFragment.class).findViewById(R.id.ry)).getAdapter();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getData().size() == circles.length();
            }
        });
        assertEquals(circles.getJSONObject(0).getString("gpName"), ((MyCircleData) list.getItem(0)).getGpName());
    }

    @Test
    public void aPageOfFollowedCirclesThatFailsIsAskedForAgain() throws Exception {
        StandIn.ensureRunning();
        String me = MineSession.newUser();
        List<String> made = new ArrayList<>();
        try {
            // Eleven circles give a full first page of ten and a second page holding exactly one,
            // so a final count of 11 can only come from the second page.
            FocusActivity screen = followedCircles(me, 11, made);
            final RecyclerView list = (RecyclerView) screen.findViewById(R.id.focus_recyclerView);
            RefreshLayout layout = (RefreshLayout) screen.findViewById(R.id.refresh_layout);
            // the second page is asked for while the network is down (no server behind this proxy)
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "1");
            try {
                // onLoadmore is called directly, in place of a pull-up gesture.
                screen.onLoadmore(layout);
                StandIn.waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        // The failure is seen only through a log line under the FocusActivity tag
                        // that starts with the error text; nothing on screen is checked here.
                        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("FocusActivity")) {
                            if (line.msg.startsWith("关注社群返回错误")) return true;
                        }
                        return false;
                    }
                });
            } finally {
                // Clearing the proxy in finally lets the retry below, and later tests, connect
                // directly even if the wait above gives up.
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
            }
            // A count of 11 shows that the page that failed was asked for again and added after
            // the first ten.
            screen.onLoadmore(layout);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getItemCount() == 11;
                }
            });
        } finally {
            for (String gpId : made) {
                MineSession.post("v3/gp/disbandGroup", "userId", me, "token", MineSession.token(), "gpId", gpId);
            }
        }
    }

    @Test
    public void theFollowedCirclesStayShownWhenAPullUpFindsNoNetwork() throws Exception {
        StandIn.ensureRunning();
        String me = MineSession.newUser();
        List<String> made = new ArrayList<>();
        try {
            FocusActivity screen = followedCircles(me, 10, made);
            ShadowConnectivityManager network = shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE));
            // With no active network reported, the pull-up runs offline; the check right after it,
            // with no wait, is that the list is still visible.
            network.setActiveNetworkInfo(null);
            screen.onLoadmore((RefreshLayout) screen.findViewById(R.id.refresh_layout));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.focus_recyclerView).getVisibility());
        } finally {
            for (String gpId : made) {
                MineSession.post("v3/gp/disbandGroup", "userId", me, "token", MineSession.token(), "gpId", gpId);
            }
        }
    }

    @Test
    public void leavingTheFollowedCirclesBeforeTheirEmptyListArrivesIsQuiet() throws Exception {
        StandIn.ensureRunning();
        MineSession.newUser();
        ActivityController<FocusManageActivity> follows = Robolectric.buildActivity(FocusManageActivity.class).setup().visible();
        // The first reply, from the load that setup starts, must be logged before the refresh, so
        // the count of two below can only be reached by the refresh's own reply.
        followedCircleLists(1);
        // a pull-down on the page, then the user leaves before its reply
        FocusGroupFragment circles = null;
        // The last FocusGroupFragment found is kept; if none is attached, circles stays null and
        // the next line throws.
        for (Fragment f : follows.get().getSupportFragmentManager().getFragments()) if (f instanceof FocusGroupFragment) circles = (FocusGroupFragment) f;
        circles.onRefresh((RefreshLayout) circles.getView().findViewById(R.id.refresh_layout));
        // There is no assertion: the test passes if waiting for the refresh's reply, which arrives
        // after destroy, raises nothing.
        follows.pause().stop().destroy();
        followedCircleLists(2);
    }

    /** Waits until that many lists of followed circles (关注的圈子) have come back and been handled. */
    private static void followedCircleLists(final int count) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                // Replies are counted as NetUtils log lines containing foucsGpList, the key that
                // holds the list, and >= allows for extra matching lines.
                for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("NetUtils")) if (line.msg.contains("foucsGpList")) n++;
                return n >= count;
            }
        });
    }

    /** Makes and follows that many new circles (their ids go to made), and opens 关注 once its first page is in. */
    private static FocusActivity followedCircles(String me, int count, List<String> made) throws Exception {
        // Each circle is named 关注 plus its index; its id is added to made before the follow call,
        // so cleanup reaches it even if following fails.
        for (int i = 0; i < count; i++) {
            made.add(MineSession.post("v3/gp/createGroup", "userId", me, "token", MineSession.token(),
                    "gpName", "关注" + i).getString("result"));
            MineSession.post("v3/gp/groupFocus", "userId", me, "token", MineSession.token(), "gpId", made.get(i));
        }
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.focus_recyclerView);
        // The wait wants exactly ten rows, a full first page, so callers must pass a count of at
        // least ten or it is never met.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 10;
            }
        });
        return screen;
    }

    /**
     * Returns the view of the first attached fragment of the given class, or null; callers cast
     * the result and call findViewById on it without checking.
     */
    private static android.view.View page(FocusManageActivity screen, Class<? extends Fragment> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView();
        return null;
    }
}
