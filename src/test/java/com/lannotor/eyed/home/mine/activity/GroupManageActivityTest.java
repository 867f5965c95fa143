/*
 * Checks that the circles screen, reached from the mine tab of the main screen, lists exactly the
 * circles the backend reports as created and as joined, in the same order, and that tapping a row
 * opens that circle. names() fetches the expected names per type, list() finds a tab's adapter and
 * waits until it holds that many rows, and namesOf() reads the names back for comparison. The row
 * tap goes straight through the adapter's click listener, and the started intent is inspected.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.entity.MyCircleData;
import com.lannotor.eyed.home.mine.fragment.JoinGroupFragment;
import com.lannotor.eyed.home.mine.fragment.MyGroupFragment;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * My circles: mine → 我的圈子 lists the circles I created and those I joined, as the
 * backend has them, and a row opens its circle.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {

    @Test
    public void myCirclesListWhatICreatedAndJoined() throws Exception {
        StandIn.ensureRunning();
        String me = MineSession.login("13800000002", "123456");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Switches to the mine tab and runs the looper so that tab's views exist before the
        // circles entry is looked up.
        main.showFragment(MainNewActivity.TAB_MINE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.circles).performClick();
        GroupManageActivity circles = Robolectric.buildActivity(GroupManageActivity.class, MineSession.opened(main)).setup().visible().get();

        // Type 1 asks for circles this user created, type 2 for those joined.
        List<String> created = names("1", me), joined = names("2", me);
        // The seed must give this user at least one created circle, or the row tap below at
        // position 0 would have nothing to open.
        assertFalse(created.isEmpty());
        BaseQuickAdapter mine = list(circles, MyGroupFragment.class, created.size());
        assertEquals(created, namesOf(mine));
        assertEquals(joined, namesOf(list(circles, JoinGroupFragment.class, joined.size())));

        // Calls the item click listener directly with a null view and position 0, so the screen's
        // own click handling runs without laying out rows.
        mine.getOnItemClickListener().onItemClick(mine, null, 0);
        // The opened intent must carry the first created circle's gpId as groupId.
        assertEquals(((MyCircleData) mine.getItem(0)).getGpId(), MineSession.opened(circles).getStringExtra("groupId"));
    }

    /** The circles the backend lists for this user: created (type 1) or joined (type 2). */
    private static List<String> names(String type, String who) throws Exception {
        // First page of ten, so the comparisons assume each user has at most ten circles of a
        // type.
        JSONArray rows = MineSession.post("v3/gp/listJoinedGp", "type", type, "current", "1", "length", "10",
                "lookId", who, "userId", who, "token", MineSession.token()).getJSONArray("result");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) names.add(rows.getJSONObject(i).getString("gpName"));
        return names;
    }

    /** The list of the page showing this fragment, once it holds that many circles. */
    private static BaseQuickAdapter list(GroupManageActivity screen, Class<? extends Fragment> page, final int rows) throws Exception {
        // Keeps the last matching fragment; when none matches shown stays null and getView throws.
        Fragment shown = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) shown = f;
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) shown.getView().findViewById(R.id.ry)).getAdapter();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact size, so both order and content are compared only once the
                // page is fully loaded.
                return adapter.getData().size() == rows;
            }
        });
        return adapter;
    }

    private static List<String> namesOf(BaseQuickAdapter adapter) {
        List<String> names = new ArrayList<>();
        // The cast assumes every row is MyCircleData.
        for (Object row : adapter.getData()) names.add(((MyCircleData) row).getGpName());
        return names;
    }
}
