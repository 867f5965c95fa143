/*
 * Hosts FindFragment in a bare FragmentActivity, with a one-entry menu already cached in shared
 * preferences. The test waits for the menu served by the backend to replace it, then checks that
 * the new order is written back to the cache. Each entry is clicked in turn and the activity it
 * starts is compared with the expected one. The parking-and-wash entry is checked last: for this
 * user it asks through a dialog first, and the dialog's confirm button opens SmallLoveCarActivity.
 */
package com.lannotor.eyed.version3.view.find;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarActivity;
import com.lannotor.eyed.version3.view.campaign.activity.PlayTogetherActivity;
import com.lannotor.eyed.version3.view.circle.activity.FriendsCircleActivity;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayGroupNewActivity;
import com.lannotor.eyed.version3.view.mine.activity.HotSpotsActivity;
import com.lannotor.eyed.version3.view.shop.activity.ShopHomeActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The find page's server-driven menu (FindFragment; nothing in the app shows it, so Android
 * hosts it here) replaces the cached menu, and each entry opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMenuTest {

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        // Logging in before every test means the fragment loads the menu for this user.
        FindShopSession.login("13800000003", "abcdef");
    }

    @Test
    public void theServedMenuReplacesTheCachedOneAndEachEntryOpensItsScreen() throws Exception {
        // A single cached entry makes it visible when the served menu of seven entries replaces
        // it.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "find_menu", "看点");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
        final RecyclerView menu = host.findViewById(R.id.recyclerview);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return menu.getAdapter().getItemCount() == 7;
            }
        });
        // The cache keeps the served menu as its names joined by commas, in served order.
        assertEquals("点点猫商城,停车洗车,偶遇,活动,朋友圈,看点,小视频",
                SharedPreferencesUtil.getInstance().get(host, "find_menu", ""));
        // Each pair is a label's string resource and the activity that label should start. Parking
        // and wash is left out because it opens a dialog for this user instead of an activity.
        Object[][] entries = {{R.string.find_findadapter_diandianmao_shop, ShopHomeActivity.class},
                {R.string.find_findadapter_encounter, TanTanNewActivity.class},
                {R.string.find_findadapter_campaign, PlayTogetherActivity.class},
                {R.string.find_findadapter_circle, FriendsCircleActivity.class},
                {R.string.find_findadapter_view, HotSpotsActivity.class},
                {R.string.find_findadapter_video, VideoPlayGroupNewActivity.class}};
        for (Object[] entry : entries) {
            ((android.view.View) FindShopSession.findText(FindShopSession.laidOut(menu), host.getString((Integer) entry[0])).getParent()).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // activity started by its own click.
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
        }
        // Carol has no car: parking and car wash asks her to bind a plate first.
        ((android.view.View) FindShopSession.findText(menu, host.getString(R.string.find_findadapter_parking_and_wash)).getParent()).performClick();
        // The dialog is polled for rather than read at once; it has to be showing and contain the
        // query button.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.query) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        assertEquals(SmallLoveCarActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
