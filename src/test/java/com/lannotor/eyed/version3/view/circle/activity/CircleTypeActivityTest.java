/*
 * Robolectric tests of CircleTypeActivity. It receives parallel "list" (type names) and "ids"
 * (type ids) extras, an optional "index", and a latitude and longitude, and shows one
 * CircleTypeFragment per type. The first test opens index 1 and finds the fragment whose "id"
 * argument is "2". It waits for a single circle there, clicks it, and checks that a
 * CircleHomeActivity intent started for circle 20002. The second test makes ten circles under a
 * fresh type, pulls up past a full page, adds an eleventh and pulls up again. Every circle it made
 * is disbanded in finally.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.circle.fragment.CircleTypeFragment;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Circle discovery: a type's tab lists the circles of that type, and a circle opens its home. */
@RunWith(RobolectricTestRunner.class)
public class CircleTypeActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aTypeListsItsCirclesAndOpensOne() throws Exception {
        MineSession.login("13800000001", "123456");
        // "list" and "ids" must be in the same order. Index 1 selects the second entry, type "2".
        Intent intent = new Intent().putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("运动", "摄影")))
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1", "2"))).putExtra("index", 1)
                .putExtra("latitude", "22.54").putExtra("longitude", "114.05");
        final CircleTypeActivity screen = Robolectric.buildActivity(CircleTypeActivity.class, intent).setup().get();
        // A one-element array lets the anonymous Callable hand the found list back, since locals
        // it captures must be final.
        final RecyclerView[] list = new RecyclerView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    // Fragments are matched by their "id" argument, not by position. Their view is
                    // checked for null because the pager may not have created it yet.
                    if (f.getArguments() != null && "2".equals(f.getArguments().getString("id")) && f.getView() != null) {
                        list[0] = f.getView().findViewById(R.id.ry);
                    }
                }
                // Both the data size and the child count must be 1, so there is a laid-out child
                // to click.
                return list[0] != null && ((BaseQuickAdapter) list[0].getAdapter()).getData().size() == 1 && list[0].getChildCount() == 1;
            }
        });
        list[0].getChildAt(0).performClick();
        // Clicking the circle starts CircleHomeActivity, which is checked by its class name.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CircleHomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("20002", ((CommunityData) ((BaseQuickAdapter) list[0].getAdapter()).getItem(0)).getGpId());
    }

    /** A new circle of this user's, put under the given type; returns its id. */
    private static String newCircle(String userId, String type, String name) throws Exception {
        // createGroup returns the new circle's id in "result".
        String gpId = MineSession.post("v3/gp/createGroup", "userId", userId, "token", MineSession.token(),
                "gpName", name).getString("result");
        // updateGroupLabel puts the circle under the type and leaves its labels empty.
        MineSession.post("v3/gp/updateGroupLabel", "userId", userId, "token", MineSession.token(),
                "gpId", gpId, "groupTypeId", type, "labels", "");
        return gpId;
    }

    @Test
    public void aPullUpPastTheEndAsksForTheSamePageAgain() throws Exception {
        String me = MineSession.login("13800000001", "123456");
        // nanoTime gives a type id that no earlier run's circles share, so the tab lists only the
        // circles made here.
        String type = "t" + System.nanoTime();
        List<String> made = new ArrayList<>();
        try {
            // Each id is added as soon as it is created, so finally disbands even the circles made
            // before a failure.
            for (int i = 0; i < 10; i++) {
                made.add(newCircle(me, type, type + "-" + i));
            }
            Intent intent = new Intent().putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("分类")))
                    .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(type)))
                    .putExtra("latitude", "22.54").putExtra("longitude", "114.05");
            final CircleTypeActivity screen = Robolectric.buildActivity(CircleTypeActivity.class, intent).setup().get();
            final CircleTypeFragment[] shown = new CircleTypeFragment[1];
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                        if (f instanceof CircleTypeFragment && f.getView() != null) shown[0] = (CircleTypeFragment) f;
                    }
                    return shown[0] != null && ((BaseQuickAdapter) ((RecyclerView) shown[0].getView()
                            .findViewById(R.id.ry)).getAdapter()).getData().size() == 10;
                }
            });
            CircleTypeFragment page = shown[0];
            RefreshLayout layout = (RefreshLayout) page.getView().findViewById(R.id.refresh_layout);
            final BaseQuickAdapter circles = (BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.ry)).getAdapter();
            // a full page: the pull-up asks for a second, which has nothing yet
            ShadowToast.reset();
            page.onLoadmore(layout);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // A toast marks that the empty second page has come back.
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            // The eleventh circle now exists to fill page two.
            made.add(newCircle(me, type, type + "-10"));
            // If the empty reply had advanced the page, this call would ask for a page past the
            // eleventh circle. Reaching 11 shows that page two is asked for again.
            page.onLoadmore(layout);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return circles.getData().size() == 11;
                }
            });
        } finally {
            for (String gpId : made) {
                MineSession.post("v3/gp/disbandGroup", "userId", me, "token", MineSession.token(), "gpId", gpId);
            }
        }
    }
}
