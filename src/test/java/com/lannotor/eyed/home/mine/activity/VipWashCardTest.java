/*
 * Drives a VIP wash card purchase from the card list, through the buy screen, to the payment
 * result activity, with the WeChat SDK told which pay result to report. buy() walks the screens
 * and returns the intent that would reach WXPayEntryActivity. The test sets the pay result, feeds
 * that intent in, waits for the card count to grow by one, then checks the recommender's income.
 * The pay result is set before the purchase and cleared in teardown so that no other test inherits
 * it.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Wash cards: a VIP wash card bought with WeChat is the user's once paid, and its recommender earns the cash-back. */
@RunWith(RobolectricTestRunner.class)
public class VipWashCardTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @After
    public void noWeChat() {
        // Runs after every test, so the pay result forced in the test does not carry into later
        // ones.
        WXAPIFactory.setPayResultForTest(null);
    }

    /**
     * Counts the cards the backend lists for the member id, which is the app's user id prefixed
     * with W; the test compares counts, not card contents.
     */
    private static int cards() throws Exception {
        return MineSession.post("app/memberCard/queryAllCardByMemId", "memId", "W" + MyApplication.getInstance().getUserID())
                .getJSONObject("data").getJSONArray("result").length();
    }

    /**
     * Takes a session array holding the user id then the token; income is read before and after,
     * so any income already present does not matter.
     */
    private static long income(String[] session) throws Exception {
        return MineSession.post("v3/userIncome/getUserIncomeInfo", "userId", session[0], "token", session[1])
                .getJSONObject("result").getJSONObject("userIncome").getLong("income");
    }

    /** Picks the second card on offer, names the recommender and buys with WeChat; returns WeChat's answer to the app. */
    private static Intent buy() throws Exception {
        final VipWashCardActivity shop = Robolectric.buildActivity(VipWashCardActivity.class).setup().get();
        final RecyclerView list = shop.findViewById(R.id.wash_card_ry);
        // The card list fills from the backend, and the click at index 1 below needs at least two
        // rows.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        // Calls the activity's item handler directly at position 1; the intent it starts is then
        // built into BuyVipCardActivity.
        shop.onItemClick((BaseQuickAdapter) list.getAdapter(), null, 1);
        final BuyVipCardActivity buy = Robolectric.buildActivity(BuyVipCardActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        ((EditText) buy.findViewById(R.id.recommend_phone_text)).setText("13800000003");
        buy.findViewById(R.id.buy_btn).performClick();
        // The result page is started, and WeChat answers to it (the start that carries an answer).
        final Intent[] answer = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll drains every intent queued so far, so one that arrives between polls
                // is still seen; a later match replaces an earlier one.
                for (Intent next; (next = shadowOf(buy).getNextStartedActivity()) != null; ) {
                    if (next.getComponent().getClassName().equals(WXPayEntryActivity.class.getName()) && next.getExtras() != null) answer[0] = next;
                }
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    @Test
    public void aCardPaidWithWeChatIsTheUsersAndEarnsTheRecommender() throws Exception {
        String[] recommender = MineSession.session("13800000003", "abcdef");
        final int before = cards();
        long earned = income(recommender);
        // Set before buy(), because the purchase is made inside it.
        WXAPIFactory.setPayResultForTest(0);
        // WeChat answers paid to WXPayEntryActivity, which tells the wallet.
        Robolectric.buildActivity(WXPayEntryActivity.class, buy()).setup().get();
        // The card count is awaited first, so income is read only after the payment has taken
        // effect on the backend.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return cards() == before + 1;
            }
        });
        // The expected rise is 49900 * 5 / 100 = 2495 in integer arithmetic, added to the income
        // read before the purchase.
        assertEquals(earned + 49900 * 5 / 100, income(recommender));
    }
}
