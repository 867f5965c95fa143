/*
 * Checks renewing a parking month card in two ways. Paid from the wallet balance, the card must
 * cost 10000 off the balance and gain between 28 and 31 days. Paid through Alipay, the order
 * handed to Alipay must carry the 100.00 amount. A Robolectric shadow replaces AliPayUtil.pay and
 * only records the order; the package must be listed under instrumentedPackages for that shadow to
 * apply. renew() opens the screen, waits for the price, picks a payment control and confirms.
 */
package com.lannotor.eyed.home.mine.activity;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.utils.AliPayUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Parking: a month card renewed from the wallet's balance runs a month longer and costs its price; one
 * renewed by Alipay hands Alipay the parking partner's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonthCardRenewalActivityTest.Alipay.class, instrumentedPackages = "com.lannotor.eyed.home.mine.utils")
public class MonthCardRenewalActivityTest {

    /**
     * Alipay, where the app hands it the order (AliPayUtil passes it to the SDK as it is; Robolectric cannot
     * instrument the SDK's own PayTask, which pays nothing here): keeps the order.
     */
    @Implements(AliPayUtil.class)
    public static class Alipay {
        /**
         * Null until the shadowed pay runs; the Alipay test polls for a non-null value.
         */
        static String order;

        @Implementation
        protected void pay(String orderInfo) {
            // Records the order string instead of paying.
            order = orderInfo;
        }
    }

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // balance() reads the user id and token from MyApplication, so this test logs in through
        // the screen rather than only through the session.
        MineSession.loginOnScreen("13800000001", "123456");
    }

    private static long balance() throws Exception {
        MyApplication app = MyApplication.getInstance();
        return MineSession.post("v3/wallet/getUsersWalletInfo", "userId", app.getUserID(), "token", app.getToken())
                .getJSONObject("result").getLong("remainingMoney");
    }

    private static JSONObject card() throws Exception {
        // The first card the partner returns for the plate; the balance test reads its day field
        // before and after renewal.
        return MineSession.post("monthCard/queryMonthCard", "licenseNumber", "粤B12345").getJSONArray("data").getJSONObject(0);
    }

    /** Renews the card for the month preselected at its monthly price, paying the way this control picks. */
    private static MonthCardRenewalActivity renew(int payWay) throws Exception {
        final MonthCardRenewalActivity screen = Robolectric.buildActivity(MonthCardRenewalActivity.class).setup().get();
        // The price text appears only once the card data has loaded and a month is preselected, so
        // it gates the taps below.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "￥100.00".equals(((android.widget.TextView) screen.findViewById(R.id.text_money)).getText().toString());
            }
        });
        // payWay is a view id: layout_alipay for Alipay, layout_maomao for the wallet balance.
        screen.findViewById(payWay).performClick();
        screen.findViewById(R.id.btn_ok).performClick();
        return screen;
    }

    @Test
    public void aRenewalByAlipayHandsAlipayTheOrder() throws Exception {
        renew(R.id.layout_alipay);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Alipay.order != null;
            }
        });
        // The order string itself is the failure message, so a failed check shows what was sent.
        assertTrue(Alipay.order, Alipay.order.contains("total_amount=100.00"));
    }

    @Test
    public void aRenewalFromTheBalanceExtendsTheCard() throws Exception {
        long balance = balance();
        int days = card().getInt("day");
        final MonthCardRenewalActivity screen = renew(R.id.layout_maomao);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The balance must drop by exactly 10000 for one month at the shown price of 100.00.
        assertEquals(balance - 10000, balance());
        int longer = card().getInt("day") - days;
        // A month can be 28 to 31 days long, so the gain is checked as a range.
        assertEquals(true, longer >= 28 && longer <= 31);
    }
}
