/*
 * Tests the app's start path with Robolectric. After a delay SplashActivity opens GuideActivity on
 * the first run, AdvertActivity on a later run with a network, and MainNewActivity directly on a
 * later run without one. Each step reads the Intent the previous activity started, through next,
 * and builds the following activity from it, while idleFor on the main looper advances the delays.
 * The isFirstIn preference carries the first-run state from one start to the next, and other tests
 * cover the guest login, the advert's skip and tap, and a stored token being dropped.
 */
package com.lannotor.eyed.guide.activity;

import android.content.Intent;
import android.os.Looper;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.activity.ProtocolActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * Takes the next Intent recorded on the activity's shadow, or null if none was started, which
     * the skip test relies on.
     */
    private static Intent next(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideAndLaterStartsThroughTheAdvertToTheMainScreen() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The guest device login stores the device id and token the backend hands out.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MyApplication.getInstance().getToken().isEmpty();
            }
        });
        assertFalse(MyApplication.getInstance().getDeviceID().isEmpty());

        // The splash forwards after a delay, so two seconds of looper time are run before its
        // started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toGuide = next(splash);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        android.support.v4.view.ViewPager pager = guide.findViewById(com.lannotor.eyed.R.id.guide_pager);
        // The pager is moved to its last page, count minus one, before the enter button is
        // clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(com.lannotor.eyed.R.id.guide_enter).performClick();
        assertEquals(MainNewActivity.class.getName(), next(guide).getComponent().getClassName());
        // The stored false is what sends the second splash to the advert instead of the guide.
        assertEquals(false, SharedPreferencesUtil.getInstance().get(guide, "isFirstIn", true));

        // The second start goes to the advert, which shows the backend's advert and then the
        // main screen.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toAdvert = next(second);
        assertEquals(AdvertActivity.class.getName(), toAdvert.getComponent().getClassName());
        final AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, toAdvert).setup().get();
        // Five seconds of looper time let the advert's own timer start the main screen without any
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent toMain = next(advert);
        assertEquals(MainNewActivity.class.getName(), toMain.getComponent().getClassName());
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, toMain).setup().get();
        // A main screen reached through the advert opens on TAB_FIND.
        assertEquals(MainNewActivity.TAB_FIND, main.getCurrentTab());
        // The unread count reaches the message tab's badge.
        android.widget.TextView badge = main.findViewById(com.lannotor.eyed.R.id.activity_main_message_num);
        // The count travels as an UpdateEvent with the code MESSAGE_SHOW_UNREADCOUNTS and the
        // value 3. The badge must show that value and become visible.
        com.lannotor.eyed.common.utils.EventBusUtils.sendEvent(new com.lannotor.eyed.common.utils.UpdateEvent(com.lannotor.eyed.common.utils.EventBusUtils.EventCode.MESSAGE_SHOW_UNREADCOUNTS, "3"));
        assertEquals("3", badge.getText().toString());
        assertEquals(android.view.View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void aLaterStartWithoutANetworkSkipsTheAdvert() {
        // Setting isFirstIn to false and removing the active network makes this a later start with
        // no connection, so the splash goes straight to MainNewActivity.
        SharedPreferencesUtil.getInstance().put(null, "isFirstIn", false);
        shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainNewActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void skippingTheAdvertOpensTheMainScreenOnceWithWhatTheSplashHandedOn() {
        // The isMessage extra given to the advert must be passed on unchanged in the Intent for
        // MainNewActivity.
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class,
                new Intent().putExtra("isMessage", true)).setup().get();
        advert.findViewById(com.lannotor.eyed.R.id.advert_skip).performClick();
        Intent main = next(advert);
        assertEquals(MainNewActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(true, main.getBooleanExtra("isMessage", false));
        // Six seconds outlast the advert's countdown, and a null from next shows that the timer
        // did not start the main screen a second time after the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(next(advert));
    }

    @Test
    public void aTokenTheBackendNoLongerTakesLogsTheUserOut() throws Exception {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        // A stored user id and a token the backend rejects make up a session the start path will
        // try to use.
        sp.put(null, Constants.USER_ID, "10001");
        sp.put(null, "token", "no-longer-valid");
        // The friend prefetch of the start path carries the session; 1401 ends it.
        SplashActivity.httpGetData();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.getInstance().getUserID().isEmpty();
            }
        });
        // Both the user id and the token end up empty, so the stale token is not kept.
        assertEquals("", MyApplication.getInstance().getToken());
    }

    @Test
    public void tappingTheAdvertOpensItsPage() throws Exception {
        final AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        // The advert's page is known once the backend has answered.
        final ShadowActivity shadow = shadowOf(advert);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // htmlUrl is private, so it is read by reflection. It stays null until the advert
                // request has answered, and only then does the image click have a page to open.
                java.lang.reflect.Field f = AdvertActivity.class.getDeclaredField("htmlUrl");
                f.setAccessible(true);
                return f.get(advert) != null;
            }
        });
        advert.findViewById(com.lannotor.eyed.R.id.advert_img).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
        // The opened ProtocolActivity gets advert as its agreenment extra together with a non-null
        // htmlUrl.
        assertEquals("advert", page.getStringExtra("agreenment"));
        assertNotNull(page.getStringExtra("htmlUrl"));
    }
}
