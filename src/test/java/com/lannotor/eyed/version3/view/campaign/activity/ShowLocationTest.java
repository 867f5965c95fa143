/*
 * Opens the location screen with a place name, a title and coordinates, then advances the main
 * looper two seconds. It lays the window out and taps just above the map's centre to open the
 * marker's dialog. At first, the dialog's second item reports that the map app is missing. Once
 * the package manager knows an activity for the baidumap scheme, the same item starts a view
 * intent whose URI names the passed coordinates as the destination. Unlike the other tests here,
 * this one uses no login and no StandIn setup.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.lannotor.eyed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A campaign's place on the map, handed off to a navigation app. */
@RunWith(RobolectricTestRunner.class)
public class ShowLocationTest {

    /**
     * Sends a down and then an up at the same point, 50 ms apart, which views handle as a tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void thePlaceGoesToTheBaiduMapAppWhenItIsInstalled() {
        ShowLocationActivity screen = Robolectric.buildActivity(ShowLocationActivity.class, new Intent()
                .putExtra("text", "深圳湾公园").putExtra("title", "活动地点")
                .putExtra("latitude", 22.5201).putExtra("longitude", 113.9452)).setup().get();
        // Runs everything posted to the main looper with a delay of up to two seconds before the
        // layout and the tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        MapView map = screen.findViewById(R.id.group_location_mapView);
        // The marker stands on the place, at the map's centre.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 20);
        // item_two is the second entry of the dialog the tap opened. While nothing resolves the
        // scheme, the screen answers with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
        // (the location permission request the screen makes at its start)
        shadowOf(screen).clearNextStartedActivities();

        // Registers an activity, then gives it a filter for ACTION_VIEW, the baidumap scheme and
        // CATEGORY_DEFAULT. An implicit view intent must match all three to resolve to that
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("baidumap");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi"), filter);
        // The same dialog is still the latest one, so its item is clicked again now that the
        // scheme resolves.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        Intent navi = shadowOf(screen).getNextStartedActivity();
        // The data string is passed as the failure message, so a mismatch prints the actual URI.
        // The coordinates are the extras given at launch, in latitude,longitude order.
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("baidumap://map/direction?destination=latlng:22.5201,113.9452"));
    }
}
