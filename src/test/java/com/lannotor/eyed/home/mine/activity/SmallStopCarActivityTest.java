/*
 * Checks that paying a mall parking fee on the parking screen takes it from the wallet balance and
 * adds the stay to the history. Setup binds a plate made for this run, records the car as parked
 * for 90 minutes through a standin path, and tops the wallet up through an order that is reported
 * paid, so the fee can be covered. The test binds the first row by hand, pays, confirms, waits for
 * the success screen, and compares the balance and the newest history entry. The @After step
 * unbinds the plate.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mall parking: the fee of a car parked now is paid from the balance, and the stay goes to the history. */
@RunWith(RobolectricTestRunner.class)
public class SmallStopCarActivityTest {
    /** A plate of this run's own. */
    private static final String PLATE = "粤D" + String.valueOf(System.nanoTime() % 100000 + 100000).substring(1);

    /**
     * Adds userId and token to the front of the key-value pairs in `more`, so the pairs stay
     * aligned: with one pair the array has 4 + 2 = 6 entries.
     */
    private static JSONObject wallet(String path, String... more) throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Sizes the array for the two fixed pairs plus all the extra entries.
        String[] params = new String[4 + more.length];
        params[0] = "userId";
        params[1] = app.getUserID();
        params[2] = "token";
        params[3] = app.getToken();
        // Copies the extra pairs in after the four fixed entries.
        System.arraycopy(more, 0, params, 4, more.length);
        return MineSession.post(path, params);
    }

    @Before
    public void parked() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
        wallet("v3/wallet/userBindingCarNumber", "carNumber", PLATE);
        // In 90 minutes ago: two hours begun, 10 yuan.
        MineSession.post("standin/parkEnter", "carNumber", PLATE, "minutes", "90");
        // The test's own top-up of 50 yuan, reported paid.
        String orderId = wallet("v3/wallet/orderPay", "rechargeType", "1", "amount", "5000", "payType", "2")
                .getJSONObject("result").getString("orderId");
        // Reporting the order's success is the step that credits the 50 yuan. The order alone
        // credits nothing.
        wallet("v3/wallet/successCallback", "orderId", orderId);
    }

    @After
    public void unbind() throws Exception {
        wallet("v3/wallet/userUnbindCarNumber", "carNumber", PLATE);
    }

    private static long balance() throws Exception {
        // In cents, like the 1000 the test subtracts.
        return wallet("v3/wallet/getUsersWalletInfo").getJSONObject("result").getLong("remainingMoney");
    }

    @Test
    public void theFeeIsPaidFromTheBalance() throws Exception {
        long before = balance();
        final SmallStopCarActivity screen = Robolectric.buildActivity(SmallStopCarActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // Binds position 0 by hand, so the pay button of the car from setup can be clicked.
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.btn_pay).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog may appear only after a request, so the wait requires the latest
                // dialog to be showing and to carry a query button.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.query) != null;
            }
        });
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.query).performClick();
        final Intent[] done = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Takes started activities until the payment success screen appears. Others are
                // dropped.
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent().getClassName().equals(PaymentSuccessActivity.class.getName())) done[0] = next;
                return done[0] != null;
            }
        });
        // 1000 cents is the 10-yuan fee for two hours begun.
        assertEquals(before - 1000, balance());
        // The first history row is the newest stay, which is this run's plate.
        assertEquals(PLATE, wallet("v3/wallet/findUsersCarParkInfo", "current", "1", "length", "10")
                .getJSONArray("result").getJSONObject(0).getString("carNumber"));
    }
}
