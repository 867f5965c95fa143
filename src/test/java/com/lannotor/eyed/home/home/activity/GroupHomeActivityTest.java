/*
 * Drives GroupHomeActivity and two of its tab fragments under Robolectric. MineSession logs in and
 * posts backend calls directly, and StandIn.waitFor holds each test until a view or toast reaches
 * the expected state, because answers come back asynchronously. Every test opens group 20001
 * through the id_group extra. The first test changes Bob's membership and follow state on the
 * backend, then posts a join at its end so later tests find him in the circle again.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.fragment.DynamicFragment;
import com.lannotor.eyed.home.home.fragment.TheArticleFragment;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The group home page: its header from the backend, and a visitor follows the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupHomeActivityTest {

    /**
     * Runs before every test so each one can reach the backend through MineSession.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aVisitorSeesTheGroupAndFollowsIt() throws Exception {
        // Bob leaves Alice's riding circle and stops following it, so its page shows him the visitor's buttons.
        final String bob = MineSession.login("13800000002", "123456");
        // Both posts run before the activity is built, so the header it loads during setup already
        // shows Bob the visitor state.
        MineSession.post("v3/gp/leaveGroup", "userId", bob, "token", MineSession.token(), "gpId", "20001");
        MineSession.post("v3/gp/disOneGroupFocus", "userId", bob, "token", MineSession.token(), "gpId", "20001");
        final GroupHomeActivity screen = Robolectric.buildActivity(GroupHomeActivity.class,
                new Intent().putExtra("id_group", "20001")).setup().get();
        final TextView follow = screen.findViewById(R.id.follow);
        // The label is read only after waiting because the header arrives after setup returns; the
        // wait also ensures the group name is loaded before it is asserted.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "关注".equals(follow.getText().toString());
            }
        });
        assertEquals("深圳骑行圈", ((TextView) screen.findViewById(R.id.tricks_name)).getText().toString());
        // The click goes to the backend; the label flips only after the answer arrives, so the
        // test waits for the followed text before going on.
        follow.performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已关注".equals(follow.getText().toString());
            }
        });
        // Reads the header from the backend rather than the screen, so the check proves the click
        // reached the server and not just the label.
        JSONObject header = MineSession.post("v3/gp/selectGpHomeHeader", "userId", bob, "token", MineSession.token(),
                "gpId", "20001").getJSONObject("result");
        assertEquals("1", header.getString("focusFlag"));
        // Bob joins again (the circle is open), as the seed has him for the chat's room sync.
        MineSession.post("v3/gp/initiateJoinGp", "userId", bob, "token", MineSession.token(), "gpId", "20001");
    }

    @Test
    public void pullingUpAnEmptyDynamicsTabLoadsIt() throws Exception {
        MineSession.login("13800000002", "123456");
        GroupHomeActivity screen = Robolectric.buildActivity(GroupHomeActivity.class,
                new Intent().putExtra("id_group", "20001")).setup().get();
        DynamicFragment dynamics = null;
        // Scans the activity's fragments for the DynamicFragment; if several match, the last one
        // wins.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) dynamics = (DynamicFragment) f;
        }
        // The gif view is captured before the load starts, so the wait below can watch it leave
        // the screen.
        final View gif = dynamics.getView().findViewById(R.id.fDynamic_gifView);
        // Nothing is listed yet when the user pulls up: the tab loads its first page.
        dynamics.onLoadmore(null);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gif.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void articlesArrivingAfterTheUserLeftShowNoFailure() throws Exception {
        MineSession.login("13800000002", "123456");
        GroupHomeActivity screen = Robolectric.buildActivity(GroupHomeActivity.class,
                new Intent().putExtra("id_group", "20001")).setup().get();
        TheArticleFragment articles = new TheArticleFragment();
        // commitNow attaches the fragment synchronously, so getView already has the list on the
        // next line.
        screen.getSupportFragmentManager().beginTransaction().add(articles, "articles").commitNow();
        final ListView list = articles.getView().findViewById(R.id.fragment_thearticle_lv);
        // Starts the article request, then removes the fragment at once so the answer lands on a
        // detached fragment.
        articles.refreshData();
        // The user leaves before the group's article comes in.
        screen.getSupportFragmentManager().beginTransaction().remove(articles).commitNow();
        // The wait ends on either outcome, adapter set or failure toast; the assertion then passes
        // only if the failure toast is not the latest one.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null || "获取群文章失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNotEquals("获取群文章失败", ShadowToast.getTextOfLatestToast());
    }
}
