/*
 * Follows the message menu's "add circle" entry as Alice. The test grants location permissions,
 * then advances the main looper until the screen's location poll finds a fix and requests nearby
 * circles. It checks that the nearest circle is listed first, then searches by keyword from the
 * search screen and checks the single match. `name` lays the list out, reads the name at an
 * adapter position, and is used for both lists.
 */
package com.lannotor.eyed.home.message.activity;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find circles: the message menu's "add circle" lists the circles near the user's
 * location, nearest first; its search finds circles by a keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {

    @Test
    public void nearbyCirclesComeNearestFirstAndTheSearchFindsOneByKeyword() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // Permissions are granted before any screen is built, so the location poll can read the
        // position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.message_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_group).performClick();
        ActivityController<AddGroupActivity> controller = Robolectric.buildActivity(AddGroupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AddGroupActivity add = controller.get();
        // The screen asks for the nearby circles once its location poll (every 2 s) finds a fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The three-second idle above lets the 2-second location poll run once.
        final RecyclerView near = (RecyclerView) add.findViewById(R.id.near_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits for more than one row because both positions 0 and 1 are read.
                return near.getAdapter() != null && near.getAdapter().getItemCount() > 1;
            }
        });
        // Expected order, nearest first: 深圳骑行圈, then 广州摄影社.
        assertEquals("深圳骑行圈", name(near, 0));
        assertEquals("广州摄影社", name(near, 1));

        add.findViewById(R.id.search).performClick();
        AddGroupSearchActivity search = Robolectric.buildActivity(AddGroupSearchActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.search_edit);
        keyword.setText("摄影");
        // The search starts from the keyboard's search action; there is no button click.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.search_user_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found.getAdapter() != null && found.getAdapter().getItemCount() > 0;
            }
        });
        // The keyword "摄影" matches exactly one circle.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("广州摄影社", name(found, 0));
        controller.pause().stop().destroy();
    }

    /**
     * Lays out at 480×1600 so the holders at the positions read are bound;
     * findViewHolderForAdapterPosition returns null for an unbound position, and the lookup would
     * then throw.
     */
    private static String name(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }
}
