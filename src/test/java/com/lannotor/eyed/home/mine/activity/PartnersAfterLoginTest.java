/*
 * Drives the partner screens (parking, wash coupons) right after a login made on the login screen,
 * then checks what they show or what the backend records. Every flow starts at the main activity's
 * mine tab, built by mineTab(), and walks through MineSession.open from screen to screen.
 * StandIn.waitFor polls until a condition holds, such as a list with rows, a filled site name or a
 * finishing screen. The coupon tests check the purchase through a second route as well: the
 * started success screen, or the coupon count the partner returns for the stored partner id. Only
 * the last test needs no login or backend. It builds the coupon screen on its own and types into
 * the phone field.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;
import com.lannotor.eyed.version3.view.mine.activity.WashCarCouponActivity;
import com.lannotor.eyed.version3.view.mine.activity.WashCoupnPaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Parking and wash coupons straight after a login on the login screen: the partners know the partner id the login keeps. */
@RunWith(RobolectricTestRunner.class)
public class PartnersAfterLoginTest {

    @Before
    public void standIn() throws Exception {
        // Only starts the backend. Each test then logs in on the screen itself, because that login
        // is the one that stores the partner id.
        StandIn.ensureRunning();
    }

    private static MainNewActivity mineTab() {
        // A new main activity for each call, so every test starts from the mine tab whatever the
        // earlier test opened.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.showFragment(MainNewActivity.TAB_MINE);
        // Idles the main looper so that the fragment transaction from showFragment finishes and
        // the tab's views can be found by id.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits until the screen's list shows rows from the partner. */
    private static void filled(Activity screen) throws Exception {
        // All three parking subscreens use the same R.id.recyclerview, which lets this one helper
        // serve each of them.
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
    }

    @Test
    public void theWalletsParkingRowsShowAlicesParking() throws Exception {
        // Alice's login on the screen stores the partner id that the parking screens send.
        MineSession.loginOnScreen("13800000001", "123456");
        FinalLoveWalletActivity wallet = MineSession.open(mineTab(), R.id.wallet, FinalLoveWalletActivity.class);
        FinalSmallStopCarActivity parking = MineSession.open(wallet, R.id.layout_parking, FinalSmallStopCarActivity.class);
        // Each subscreen is opened from the same parking screen, and each must show at least one
        // row from the partner.
        filled(MineSession.open(parking, R.id.layout_stopinfo, FinalStopInfoActivity.class));
        filled(MineSession.open(parking, R.id.layout_mycard, MyMonthCardActivity.class));
        filled(MineSession.open(parking, R.id.layout_consumption_history, FinalConsumptionInfoActivity.class));
    }

    @Test
    public void aWashCouponIsBought() throws Exception {
        MineSession.loginOnScreen("13800000002", "123456");
        // Bob's wash purse with 50 yuan; he lets the app locate him (it offers the nearest site).
        MineSession.topUp("5", "5000");
        // The location permissions let the coupon screen locate the user and fill in the nearest
        // site.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        final WashCarCouponActivity coupon = MineSession.open(mineTab(), R.id.layout_wash_coupons, WashCarCouponActivity.class);
        // A non-empty site name means the site lookup has answered, and buying needs a site.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) coupon.findViewById(R.id.text_name)).getText().length() > 0;
            }
        });
        int[] cells = {R.id.edit_addcarnumber_33, R.id.edit_addcarnumber_44, R.id.edit_addcarnumber_55,
                R.id.edit_addcarnumber_66, R.id.edit_addcarnumber_77};
        // Fills one character per plate box: "C5678" gives C, 5, 6, 7 and 8 for the five boxes.
        for (int i = 0; i < cells.length; i++) ((EditText) coupon.findViewById(cells[i])).setText("C5678".substring(i, i + 1));
        // A digit short: the app asks for a right phone number.
        ((EditText) coupon.findViewById(R.id.edit_phone)).setText("1380000000");
        coupon.findViewById(R.id.text_buy).performClick();
        // The ten-digit number is refused on the spot, with a toast and no dialog or request.
        assertEquals(coupon.getString(R.string.activity_washcarcouponactivity_fill_correct_phone_please), ShadowToast.getTextOfLatestToast());
        ((EditText) coupon.findViewById(R.id.edit_phone)).setText("13800000002");
        coupon.findViewById(R.id.text_buy).performClick();
        // The buy click opens a payment dialog, and its OK button places the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The screen finishes once the purchase succeeds, so the success screen it started can be
        // checked next.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coupon.isFinishing();
            }
        });
        assertEquals(WashCoupnPaySuccessActivity.class.getName(), MineSession.opened(coupon).getComponent().getClassName());
    }

    @Test
    public void aSitePickedFromTheListSellsTheOneCouponShown() throws Exception {
        MineSession.loginOnScreen("13800000002", "123456");
        // Enough for three coupons.
        MineSession.topUp("5", "5000");
        // Two top-ups of 5000 each, 100 yuan in all.
        MineSession.topUp("5", "5000");
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        final WashCarCouponActivity coupon = MineSession.open(mineTab(), R.id.layout_wash_coupons, WashCarCouponActivity.class);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) coupon.findViewById(R.id.text_name)).getText().length() > 0;
            }
        });
        int[] cells = {R.id.edit_addcarnumber_33, R.id.edit_addcarnumber_44, R.id.edit_addcarnumber_55,
                R.id.edit_addcarnumber_66, R.id.edit_addcarnumber_77};
        for (int i = 0; i < cells.length; i++) ((EditText) coupon.findViewById(cells[i])).setText("C5678".substring(i, i + 1));
        ((EditText) coupon.findViewById(R.id.edit_phone)).setText("13800000002");
        // Three coupons, then a site from the list: the count shows 1 again.
        coupon.findViewById(R.id.img_add).performClick();
        coupon.findViewById(R.id.img_add).performClick();
        coupon.findViewById(R.id.layout_name).performClick();
        // The site picker is started for a result. The intent it was given carries the site list
        // under "extra_list", and its first entry is returned as the pick.
        Intent sites = shadowOf(coupon).getNextStartedActivity();
        shadowOf(coupon).receiveResult(sites, Activity.RESULT_OK, new Intent().putExtra(WashCarCouponActivity.SITE_DATA,
                sites.getParcelableArrayListExtra("extra_list").get(0)));
        // Picking a site resets the count to 1, so the purchase below buys a single coupon.
        assertEquals("1", ((TextView) coupon.findViewById(R.id.text_num)).getText().toString());
        // The partner's count is taken before the purchase, so the check below does not depend on
        // coupons left by earlier runs.
        int before = couponCount();
        coupon.findViewById(R.id.text_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coupon.isFinishing();
            }
        });
        // Exactly one more coupon, not three, which confirms that the count reset also decides the
        // amount bought.
        assertEquals(before + 1, couponCount());
    }

    private static int couponCount() throws Exception {
        // Queries the partner with the smallId stored by the screen login. The coupons sit two
        // levels down, at data.data.
        return MineSession.post("app/gift/getWashCouponList", "smallId", MyApplication.getInstance().getStopUserID())
                .getJSONObject("data").getJSONArray("data").length();
    }

    @Test
    public void aSpaceTypedAfterTheFourthDigitIsDropped() {
        // Needs no login or backend: only the phone field's formatting is exercised.
        EditText phone = Robolectric.buildActivity(WashCarCouponActivity.class).setup().get().findViewById(R.id.edit_phone);
        // Appends one character at a time as typing would, so the field's formatting runs after
        // each character.
        for (char c : "1380 ".toCharArray()) phone.append(String.valueOf(c));
        assertEquals("138 0", phone.getText().toString());
    }
}
