/*
 * Covers the wallet and top-up screens: the balance shown, the UnionPay hand-off, and the credit
 * that follows only a paid answer. balance() reads the wallet balance in cents through
 * MineSession. topUp() drives the recharge screen to the UnionPay activity and returns that
 * activity's result to the screen. startedDetail() looks for the detail screen among the
 * activities started since the last look. The payment answer is set through
 * UPPayAssistEx.setPayResultForTest, and the @After step resets it to null, so a test that does
 * not set it gets the unpaid path.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.MineSession;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayStandInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet: the wallet shows the purses, and a top-up through UnionPay credits the
 * balance (with the offer's bonus) only when the payment answers paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeNewActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @After
    public void noPayment() {
        // Resets the payment answer, so the success set in one test does not carry into the next.
        UPPayAssistEx.setPayResultForTest(null);
    }

    private static long balance() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // remainingMoney is in cents, which is why the wallet check divides it by 100.0.
        return MineSession.post("v3/wallet/getUsersWalletInfo", "userId", app.getUserID(), "token", app.getToken())
                .getJSONObject("result").getLong("remainingMoney");
    }

    /** Picks the 100-yuan offer, UnionPay, confirms, and hands UnionPay's answer back to the screen. */
    private static void topUp(final RechargeNewActivity screen) throws Exception {
        final RecyclerView offers = screen.findViewById(R.id.recharge_recyclerview);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offers.getAdapter().getItemCount() > 0;
            }
        });
        // The offer row as the list binds it.
        RecyclerView.Adapter adapter = offers.getAdapter();
        // Creates and binds a row by hand, as the adapter would. Position 1 is the 100-yuan offer,
        // which the credit check below depends on.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(offers, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.layout_root).performClick();
        // Selects UnionPay before the recharge click. The confirm dialog's OK button then starts
        // the payment.
        screen.findViewById(R.id.rb_union).performClick();
        screen.findViewById(R.id.btn_recharge).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_ok).performClick();
        final ShadowActivity shadow = shadowOf(screen);
        final ShadowActivity.IntentForResult[] toUnionPay = new ShadowActivity.IntentForResult[1];
        // Drains activities started for a result until the UnionPay one appears, and keeps it in a
        // one-element array so the anonymous Callable can set it. Other starts taken on the way
        // are dropped.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent().getClassName().equals(UPPayStandInActivity.class.getName())) {
                    toUnionPay[0] = next;
                }
                return toUnionPay[0] != null;
            }
        });
        // Builds the UnionPay activity from the intent the screen sent. The screen then receives
        // that activity's own result code and intent as the payment's answer.
        Activity unionPay = Robolectric.buildActivity(UPPayStandInActivity.class, toUnionPay[0].intent).setup().get();
        shadow.receiveResult(toUnionPay[0].intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        // Idles the main looper so the screen's result handling, and any toast or request it
        // makes, runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail page among the screens started since the last look, if one is. */
    private static Intent startedDetail(Activity screen) {
        Intent started;
        // Each call takes started intents from the queue until it finds the detail screen or runs
        // out, so intents it skips are gone for later calls.
        while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(RechargeDetailActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void aTopUpCreditsTheBalanceOnlyOncePaid() throws Exception {
        // The wallet shows the balance the backend holds (cents, shown in yuan).
        final double shown = balance() / 100.0;
        FinalLoveWalletActivity wallet = Robolectric.buildActivity(FinalLoveWalletActivity.class).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wallet stores the balance it shows under "wallet_balance", which lets the
                // check read it without parsing the screen.
                return String.valueOf(shown).equals(SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "wallet_balance", ""));
            }
        });
        wallet.findViewById(R.id.btn_recharge_diandianmao).performClick();
        Intent toRecharge = shadowOf(wallet).getNextStartedActivity();
        assertEquals(RechargeNewActivity.class.getName(), toRecharge.getComponent().getClassName());

        // UnionPay answers unpaid: nothing is credited.
        long before = balance();
        final RechargeNewActivity screen = Robolectric.buildActivity(RechargeNewActivity.class, toRecharge).setup().get();
        topUp(screen);
        assertEquals(screen.getString(R.string.mine_rechargenewactivity_unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals(before, balance());
        // This call also empties the start queue, so the detail screen found after the paid top-up
        // comes from that top-up alone.
        assertEquals(null, startedDetail(screen));

        // Paid: the wallet credits 100 yuan and the offer's 10-yuan bonus, and the detail page shows it.
        UPPayAssistEx.setPayResultForTest("success");
        // The same screen is used again, and topUp waits once more for a fresh UnionPay start.
        topUp(screen);
        final Intent[] detail = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (detail[0] = startedDetail(screen)) != null;
            }
        });
        assertEquals("100.00", detail[0].getStringExtra("money"));
        // 100 yuan plus the 10-yuan bonus: 10000 + 1000 cents added to the balance from before
        // either top-up.
        assertEquals(before + 10000 + 1000, balance());
    }

    @Test
    public void anAmountOfOnesOwnIsAskedToTheCent() throws Exception {
        RechargeNewActivity screen = Robolectric.buildActivity(RechargeNewActivity.class).setup().get();
        final RecyclerView offers = screen.findViewById(R.id.recharge_recyclerview);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offers.getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView.ViewHolder row = offers.getAdapter().onCreateViewHolder(offers, 0);
        // The last row is the one with its own amount field, bound by hand so that its edit_money
        // view can be reached.
        offers.getAdapter().onBindViewHolder(row, offers.getAdapter().getItemCount() - 1);
        ((EditText) row.itemView.findViewById(R.id.edit_money)).setText("0.29");
        screen.findViewById(R.id.btn_recharge).performClick();
        // An amount typed as 0.29 reaches the confirm dialog to the cent.
        assertEquals("￥0.29", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_money)).getText().toString());
    }
}
