/*
 * Robolectric tests that open CircleHomeActivity with a "groupId" extra after a MineSession login,
 * then wait on what the backend returns. For circle 20001 they check a member's leave label, the
 * name and the member count. For 20002 they check the empty-campaigns message. Other tests cover
 * the album tab's failed first load, its load-more and its refresh. Two helpers find a tab
 * fragment by class among the activity's fragments and read its failedView field by reflection,
 * waiting until that view is attached. The load-more test creates and disbands a circle to learn
 * the id the next circle gets, opens the screen on that id, recreates the circle, and disbands it
 * again in finally.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.fragment.CircleCampaignFragment;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.circle.adapter.CircleAlubmAdapter;
import com.lannotor.eyed.version3.view.circle.fragment.CircleAlbumFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A circle's home page: its data from the backend, and the leave button for a member. */
@RunWith(RobolectricTestRunner.class)
public class CircleHomeActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aMemberSeesTheCircleAndCanLeaveIt() throws Exception {
        MineSession.login("13800000002", "123456");
        final CircleHomeActivity screen = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("groupId", "20001")).setup().get();
        final TextView join = screen.findViewById(R.id.circle_home_join);
        // The join view's text changes to the leave label only once membership has been reported,
        // so it marks the arrival of the circle's data. The name and count below are then asserted
        // without waiting.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "退出圈子".equals(join.getText().toString());
            }
        });
        assertEquals("深圳骑行圈", ((TextView) screen.findViewById(R.id.circle_home_name)).getText().toString());
        // The expected text is built from the app's own format string with "2", so it follows the
        // resource's wording.
        assertEquals(screen.getString(R.string.circle_home_members, "2"),
                ((TextView) screen.findViewById(R.id.circle_home_members)).getText().toString());
        assertFalse(screen.isGroupOwner);
    }

    @Test
    public void aCircleWithoutCampaignsSaysSo() throws Exception {
        MineSession.login("13800000002", "123456");
        CircleHomeActivity screen = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("groupId", "20002")).setup().get();
        // Circle 20002 has no campaigns, so the campaign tab shows its failedView with the empty
        // message in that view's content TextView.
        DataLoadFailedView failed = failedViewShown(fragment(screen, CircleCampaignFragment.class));
        assertEquals("暂无活动~", ((TextView) failed.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aPullUpAfterTheAlbumFailedToLoadShowsItsFirstPage() throws Exception {
        // login returns the user id, which is passed as userId to every post in this test.
        String me = MineSession.login("13800000002", "123456");
        // the id the next new circle gets: the album asks for it before the circle is there (0140)
        String gpId = MineSession.post("v3/gp/createGroup", "userId", me, "token", MineSession.token(),
                "gpName", "相册" + System.nanoTime()).getString("result");
        // The circle is disbanded at once, so the screen opens on an id with no circle behind it.
        // The assertion below checks that the next create hands out this id again.
        MineSession.post("v3/gp/disbandGroup", "userId", me, "token", MineSession.token(), "gpId", gpId);
        CircleHomeActivity screen = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("groupId", gpId)).setup().get();
        CircleAlbumFragment album = fragment(screen, CircleAlbumFragment.class);
        // The album's first load fails because no circle exists yet for gpId.
        failedViewShown(album);
        try {
            assertEquals(gpId, MineSession.post("v3/gp/createGroup", "userId", me, "token", MineSession.token(),
                    "gpName", "相册" + System.nanoTime()).getString("result"));
            // One photo of type "2" is uploaded to the recreated circle, so its first album page
            // has a single entry.
            MineSession.post("v3/content/uploadContent", "userId", me, "token", MineSession.token(),
                    "groupId", gpId, "filePath", "group/20001/ride1.png", "type", "2");
            // onLoadmore is called directly with the fragment's refresh layout. After the failed
            // first load it must fetch the first page, which the wait for exactly one entry
            // checks.
            album.onLoadmore((RefreshLayout) album.getView().findViewById(R.id.refresh_layout));
            final RecyclerView list = album.getView().findViewById(R.id.ry);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ((CircleAlubmAdapter) list.getAdapter()).getData().size() == 1;
                }
            });
        } finally {
            // Disbanding in finally removes the circle even when an assertion above fails.
            MineSession.post("v3/gp/disbandGroup", "userId", me, "token", MineSession.token(), "gpId", gpId);
        }
    }

    @Test
    public void aRefreshedAlbumShowsAndViewsOnlyTheCirclesPhotosOfNow() throws Exception {
        MineSession.login("13800000002", "123456");
        CircleHomeActivity screen = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("groupId", "20001")).setup().get();
        CircleAlbumFragment album = fragment(screen, CircleAlbumFragment.class);
        // The adapter is captured once. Later checks rely on it staying the same object while its
        // data list is replaced.
        final CircleAlubmAdapter adapter = (CircleAlubmAdapter) ((RecyclerView) album.getView().findViewById(R.id.ry)).getAdapter();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !adapter.getData().isEmpty();
            }
        });
        String path = adapter.getData().get(0).getGpPhotos().get(0).getPath();
        album.lookChildPictureDetail(path, album.getView());
        // The URLs are copied into a new list, so the later comparison is made against these
        // values.
        List<String> gallery = new ArrayList<>(shadowOf(screen).getNextStartedActivity().getStringArrayListExtra(ShowPictureActivity.EXTRA_IMAGE_URLS));
        // The current data list is kept by reference; the refresh counts as done once getData
        // returns a different list.
        final List<?> shown = adapter.getData();
        album.refreshAlbum();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getData() != shown;
            }
        });
        album.lookChildPictureDetail(path, album.getView());
        // After the refresh, opening the same photo must pass the same URL list, and not the old
        // and new data combined.
        assertEquals(gallery, shadowOf(screen).getNextStartedActivity().getStringArrayListExtra(ShowPictureActivity.EXTRA_IMAGE_URLS));

        // 20002 has no photos: its empty album replaces 20001's.
        album.refreshAlbum("20002");
        // The empty album must clear the adapter, so no entries from 20001 remain.
        failedViewShown(album);
        assertTrue(adapter.getData().isEmpty());
    }

    /** The screen's tab fragment of that type. */
    private static <T extends Fragment> T fragment(CircleHomeActivity screen, Class<T> type) {
        // Only top-level fragments are searched. The first instance of the type is returned, or
        // null if there is none.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Waits until the tab's failedView (its empty or failure view) is shown, and returns it. */
    private static DataLoadFailedView failedViewShown(Fragment tab) throws Exception {
        // getDeclaredField looks only at the fragment's exact runtime class. If failedView is
        // declared elsewhere, NoSuchFieldException is thrown out through throws Exception.
        Field field = tab.getClass().getDeclaredField("failedView");
        field.setAccessible(true);
        final DataLoadFailedView failed = (DataLoadFailedView) field.get(tab);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Having a parent is taken as "shown", meaning the view has been put into the
                // tab's hierarchy.
                return failed.getParent() != null;
            }
        });
        return failed;
    }
}
