/*
 * Checks SelectFriendActivity: it loads the user's friends into a list, a row click checks a
 * friend, and the toolbar's right title returns the checked ones as an "ids" string and a "urls"
 * list. The second test filters the list by search after checking, to show that a checked friend
 * hidden by the filter is still returned.
 */
package com.lannotor.eyed.version3.view.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.activity.SelectFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pick friends: the user's friends load from the backend; the checked ones come back as ids and photos. */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendTest {

    /**
     * The logged-in user decides which friends the screen loads.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void checkedFriendsComeBack() throws Exception {
        // An empty intent means no friend starts checked.
        final SelectFriendActivity screen = Robolectric.buildActivity(SelectFriendActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.friend_list);
        // Friends arrive from the backend after setup, so the test waits for both rows.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Alice's friends are Bob (10002) and Carol (10003), sorted by name.
        list.performItemClick(null, 0, 0);
        // The toolbar's right title sets the result at once; no wait is needed before reading it.
        screen.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) screen).getResultCode());
        Intent result = shadowOf((Activity) screen).getResultIntent();
        // With one friend checked, "ids" is just that id and "urls" has one entry.
        assertEquals("10002", result.getStringExtra("ids"));
        assertEquals(1, result.getStringArrayListExtra("urls").size());
    }

    @Test
    public void checkedFriendHiddenBySearchComesBack() throws Exception {
        final SelectFriendActivity screen = Robolectric.buildActivity(SelectFriendActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.friend_list);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Position 0 is the friend sorted first by name, 10002.
        list.performItemClick(null, 0, 0);
        // Searching for Carol hides the checked Bob; he is still picked.
        ((EditText) screen.findViewById(R.id.activity_search_edit)).setText("Carol");
        // The filter applies as soon as the text changes, so the count is checked without a wait.
        assertEquals(1, list.getAdapter().getCount());
        screen.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
        // The checked state outlives the filter, so the hidden friend is still in "ids".
        assertEquals("10002", shadowOf((Activity) screen).getResultIntent().getStringExtra("ids"));
    }
}
