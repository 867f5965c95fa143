/*
 * Hosts FindNewFragment in a bare FragmentActivity and checks that, once it can locate, it shows
 * two face images: one for the people nearby and one for the time flow. Location permissions are
 * granted before the fragment is added. Robolectric's main looper only advances when told to, so
 * each poll moves the clock forward 300 ms until both images are visible and have drawables. At
 * the end the host is taken through pause, stop and destroy.
 */
package com.lannotor.eyed.version3.view.find;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The animated find page (FindNewFragment; nothing in the app shows it, so Android hosts it here):
 * once located, it shows the faces of the people near Carol and of those in her time flow.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFacesTest {

    @Test
    public void theFacesOfNearbyPeopleAndOfTheTimeFlowShow() throws Exception {
        StandIn.ensureRunning();
        FindShopSession.login("13800000003", "abcdef");
        // Granted before the fragment is added, so the fragment finds the permissions already
        // granted when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindNewFragment()).commitNow();
        final ImageView meet = host.findViewById(R.id.bottom_iv), time = host.findViewById(R.id.time_iv);
        // the faces turn once a timer tick's animation steps are due, with the served lists
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the paused main looper's clock on by 300 ms, so the fragment's
                // timed callbacks run; without this no animation step would ever become due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return meet.getVisibility() == View.VISIBLE && time.getVisibility() == View.VISIBLE
                        && meet.getDrawable() != null && time.getDrawable() != null;
            }
        });
        // Ends the host's lifecycle inside the test so the fragment does not outlive it.
        controller.pause().stop().destroy();
    }
}
