/*
 * Transfers the single wash coupon in the card bag to a new plate and checks the backend record.
 * The setup logs in and writes the partner ids to shared preferences for the card bag's coupon
 * request. couponPlate reads the coupon straight from the backend afterwards. The flow runs from
 * the bag item click to the change-plate screen, the plate keyboard, the agreement, the confirm
 * dialog and the success toast.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Wash coupons: a coupon of the card bag is handed to another plate. */
@RunWith(RobolectricTestRunner.class)
public class CardBagAactivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // The partner ids, as the love-car screens store them from v3/wallet/getPartnerId.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "stop_car_userid", "P10001");
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "wash_car_userid", "W10001");
    }

    /**
     * Reads the plate of the first coupon in the nested data.data list returned for the partner
     * id; with one coupon, that is the one transferred.
     */
    private static String couponPlate() throws Exception {
        return MineSession.post("app/gift/getWashCouponList", "smallId", "P10001")
                .getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("plateNo");
    }

    @Test
    public void aCouponIsHandedToAnotherPlate() throws Exception {
        CardBagAactivity bag = Robolectric.buildActivity(CardBagAactivity.class).setup().get();
        final BaseQuickAdapter coupons = (BaseQuickAdapter) ((RecyclerView) bag.findViewById(R.id.cardBag_ry)).getAdapter();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly one coupon, so position 0 below is that coupon.
                return coupons.getData().size() == 1;
            }
        });
        // The item click is called directly with a null view, so the listener must work without
        // one.
        bag.onItemClick(coupons, null, 0);
        Intent toChange = shadowOf(bag).getNextStartedActivity();
        assertEquals(ChangeCouponCarActivity.class.getName(), toChange.getComponent().getClassName());

        final ChangeCouponCarActivity screen = Robolectric.buildActivity(ChangeCouponCarActivity.class, toChange).setup().get();
        // A synthetic ACTION_DOWN at (1,1) touches the plate field before any keys are sent.
        screen.findViewById(R.id.edit_addcarnumber_33).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // KeyboardView has no public getter for its action listener, so reflection fetches it in
        // order to feed keys straight to it.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys =
                (KeyboardView.OnKeyboardActionListener) listener.invoke(screen.findViewById(R.id.keyboard_view));
        // Each char is passed as its own key code, so D9999 arrives as five key presses.
        for (char c : "D9999".toCharArray()) {
            keys.onKey(c, null);
        }
        screen.findViewById(R.id.agreeBtn).performClick();
        screen.findViewById(R.id.btn_determine).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "转让成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The stored plate holds the typed D9999 after the prefix the screen supplies.
        assertEquals("粤BD9999", couponPlate());
    }
}
