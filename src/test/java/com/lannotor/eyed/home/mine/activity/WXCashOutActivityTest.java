/*
 * Builds income for a recommender by paying a top-up on another account that names it, then logs
 * in as the recommender and checks the income screen against the backend's own figures. The shown
 * amount is derived from the stored integer, and the record list must have as many rows as the
 * backend's detail array. Tapping the cash-out button must end in the no-WeChat toast.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * My income: a recommender's cash-back shows as income, with its lines; cashing out first
 * needs the user's WeChat, which is not installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class WXCashOutActivityTest {
    private String userId;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Another user tops up 100 yuan naming this one as recommender, and the top-up is paid.
        String[] payer = MineSession.session("13800000002", "123456");
        // orderPay returns only an order id; the successCallback that follows marks that order
        // paid, and the income is checked only after that.
        String orderId = MineSession.post("v3/wallet/orderPay", "userId", payer[0], "token", payer[1], "rechargeType", "1",
                "amount", "10000", "payType", "2", "recommendPhone", "13800000003").getJSONObject("result").getString("orderId");
        MineSession.post("v3/wallet/successCallback", "userId", payer[0], "token", payer[1], "orderId", orderId);
        // Login comes last so that MineSession's current token belongs to the recommender used
        // below, not the payer.
        userId = MineSession.login("13800000003", "abcdef");
    }

    @Test
    public void theIncomeShowsAndCashingOutAsksForWeChat() throws Exception {
        JSONObject info = MineSession.post("v3/userIncome/getUserIncomeInfo", "userId", userId, "token", MineSession.token())
                .getJSONObject("result");
        // Divides the stored integer by 100 exactly, so 500 gives 5 and 550 gives 5.5, then
        // appends 元 to form the text the label must show.
        final String shown = new BigDecimal(info.getJSONObject("userIncome").getLong("income")).divide(new BigDecimal(100)) + "元";
        final WXCashOutActivity screen = Robolectric.buildActivity(WXCashOutActivity.class).setup().get();
        // The screen loads its own copy, so the test waits until the label matches rather than
        // reading it once.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.equals(((TextView) screen.findViewById(R.id.income)).getText().toString());
            }
        });
        // Checked only after the label wait, by which point the screen has shown its loaded data.
        assertEquals(info.getJSONArray("userIncomeDetail").length(),
                ((RecyclerView) screen.findViewById(R.id.user_income_record)).getAdapter().getItemCount());
        screen.findViewById(R.id.incomeBtn).performClick();
        // The toast may come after the click returns, so the latest toast is polled until it is
        // the no-WeChat message.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(R.string.mine_rechargenewactivity_no_wechat).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
