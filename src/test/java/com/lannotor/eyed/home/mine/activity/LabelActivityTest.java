/*
 * Checks that picking an offered interest label moves it from the offered list to the chosen list,
 * and that saving stores it on the backend profile. Setup logs in the account, and the @After step
 * posts an empty label list back. firstRow lays out a list by hand so its first row can be tapped.
 * The test starts the label screen with type 2, taps the first offered label, saves from the title
 * bar, waits for the screen to close and reads the account's labels from the backend.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The profile: pick an interest label from the offered ones and save it to the profile. */
@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {
    private String userId;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        userId = MineSession.login("13800000003", "abcdef");
    }

    /**
     * Measures and lays out the list at 480 by 800 so view holders exist; without that
     * findViewHolderForAdapterPosition returns null.
     */
    private static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Carol has no labels again, as the seed has it. */
    @After
    public void restore() throws Exception {
        // Runs after the test even on failure, posting an empty labels value for this account.
        MineSession.post("v3/mine/updateUserLabel", "userId", userId, "token", MineSession.token(), "labels", "");
    }

    @Test
    public void aPickedLabelIsSavedToTheProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class).putExtra("type", 2);
        final LabelActivity screen = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
        final RecyclerView offered = (RecyclerView) screen.findViewById(R.id.recyc);
        final RecyclerView chosen = (RecyclerView) screen.findViewById(R.id.recycleview_selected);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offered.getAdapter().getItemCount() > 0;
            }
        });
        int offeredBefore = offered.getAdapter().getItemCount();
        // A tap moves the label across: with 5 offered before, 4 remain offered and 1 is chosen.
        firstRow(offered).performClick();
        assertEquals(1, chosen.getAdapter().getItemCount());
        assertEquals(offeredBefore - 1, offered.getAdapter().getItemCount());

        // The title bar's right text saves the picks; the screen closes once saving is done, hence
        // the wait.
        screen.findViewById(R.id.activity_base_titlebar_right_tv).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        JSONArray mine = MineSession.post("v3/mine/listMyLabels", "userId", userId,
                "token", MineSession.token()).getJSONArray("result");
        assertEquals(1, mine.length());
        // The single stored label must be 旅行, read from the field the backend spells lable.
        assertEquals("旅行", mine.getJSONObject(0).getString("lable"));
    }
}
