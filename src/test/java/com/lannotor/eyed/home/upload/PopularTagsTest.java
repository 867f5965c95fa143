/*
 * Opens the label picker with two labels already chosen, waits for the popular list to load, and
 * taps the title bar's right text to finish. The chosen labels must come back unchanged in the
 * result intent with result code 6, so loading the popular list must not alter the selection.
 */
package com.lannotor.eyed.home.upload;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.upload.activity.PopularTagsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Labels: the popular labels load from the backend beside the chosen ones, which come back on "done". */
@RunWith(RobolectricTestRunner.class)
public class PopularTagsTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void popularLabelsLoadAndChosenOnesComeBack() throws Exception {
        Intent intent = new Intent().putExtra("labels", "摄影,骑行");
        final PopularTagsActivity screen = Robolectric.buildActivity(PopularTagsActivity.class, intent).setup().get();
        final RecyclerView popular = (RecyclerView) screen.findViewById(R.id.recyc);
        // Ten popular labels, less the chosen 摄影.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ten from the backend, less the one chosen label found among them, gives 9; the
                // other chosen label is not among the popular ones.
                return popular.getAdapter().getItemCount() == 9;
            }
        });
        screen.findViewById(R.id.activity_base_titlebar_right_tv).performClick();
        // Result code and extra are read through the shadow, since the activity has finished
        // itself.
        assertEquals(0x6, shadowOf((Activity) screen).getResultCode());
        assertEquals("摄影,骑行", shadowOf((Activity) screen).getResultIntent().getStringExtra("labels"));
    }
}
