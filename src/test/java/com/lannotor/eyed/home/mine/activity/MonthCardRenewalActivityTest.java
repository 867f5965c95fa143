package com.lannotor.eyed.home.mine.activity;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 3, parking: a month card renewed from the wallet's balance runs a month longer and costs its price. */
@RunWith(RobolectricTestRunner.class)
public class MonthCardRenewalActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    private static long balance() throws Exception {
        MyApplication app = MyApplication.getInstance();
        return MineSession.post("v3/wallet/getUsersWalletInfo", "userId", app.getUserID(), "token", app.getToken())
                .getJSONObject("result").getLong("remainingMoney");
    }

    private static JSONObject card() throws Exception {
        return MineSession.post("monthCard/queryMonthCard", "licenseNumber", "粤B12345").getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void aRenewalFromTheBalanceExtendsTheCard() throws Exception {
        long balance = balance();
        int days = card().getInt("day");
        final MonthCardRenewalActivity screen = Robolectric.buildActivity(MonthCardRenewalActivity.class).setup().get();
        // The plate's card arrives with one month preselected at its monthly price.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "￥100.00".equals(((android.widget.TextView) screen.findViewById(R.id.text_money)).getText().toString());
            }
        });
        screen.findViewById(R.id.layout_maomao).performClick();
        screen.findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(balance - 10000, balance());
        int longer = card().getInt("day") - days;
        assertEquals(true, longer >= 28 && longer <= 31);
    }
}
