/*
 * Opens CoverActivity through its static entry point, switches between cover types in the left
 * RecyclerView, and checks that the right list reloads with each type's covers. Picking a cover
 * and confirming returns RESULT_OK with the chosen cover's path and image address.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @Test
    public void aCoverTemplateOfATypeIsPickedForTheCampaign() throws Exception {
        StandIn.ensureRunning();
        FindShopSession.login("13800000001", "123456");
        // A bare host activity lets enterCoverActivity start the screen; its started intent is
        // then captured and built, so the 5 passed here reaches CoverActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoverActivity.enterCoverActivity(host, 5);
        final CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView types = cover.findViewById(R.id.recycler_view_left);
        final RecyclerView covers = cover.findViewById(R.id.recycler_view_right);
        // The adapter may not be attached yet, so the poll checks for null before counting the
        // first type's two covers.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return covers.getAdapter() != null && covers.getAdapter().getItemCount() == 2;
            }
        });
        // Another type shows its own covers.
        FindShopSession.findText(FindShopSession.laidOut(types), "聚会").performClick();
        // The 聚会 type holds one cover.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return covers.getAdapter().getItemCount() == 1;
            }
        });
        // Going back to 运动 reloads its two covers, showing that the list is replaced and not
        // appended to.
        FindShopSession.findText(FindShopSession.laidOut(types), "运动").performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return covers.getAdapter().getItemCount() == 2;
            }
        });
        // The second cover is picked, and menu_three confirms the choice and finishes with the
        // result.
        FindShopSession.laidOut(covers).getChildAt(1).findViewById(R.id.cover).performClick();
        cover.findViewById(R.id.menu_three).performClick();

        // The result holds both the relative ossPath and a full image address built from it.
        Intent result = shadowOf(cover).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        assertEquals("cover/sport2.png", result.getStringExtra("ossPath"));
        assertEquals("http://image.example/cover/sport2.png", result.getStringExtra("image_model"));
    }
}
