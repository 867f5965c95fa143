package com.lannotor.eyed.home.mine.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.util.concurrent.Callable;

/** Charge-order settings: switching the own charge order on shows the ways a wash is charged, in order. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private String member;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        member = MineSession.newWashMember();
    }

    @Test
    public void theSwitchTurnsTheOwnChargeOrderOn() throws Exception {
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        final RecyclerView ways = screen.findViewById(R.id.payment_ry);
        final View switchRows = screen.findViewById(R.id.switch_ll);
        Callable<Boolean> listed = new Callable<Boolean>() {
            public Boolean call() {
                return ways.getAdapter() != null && ways.getAdapter().getItemCount() == 2;
            }
        };
        // The screen first asks whether the order is on (it is not: the rows are hidden) and lists the ways.
        StandIn.waitFor(listed);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return switchRows.getVisibility() == View.GONE;
            }
        });
        ways.setAdapter(null);
        screen.findViewById(R.id.switch_cb).performClick();
        StandIn.waitFor(listed);
        // The start's own listing may land after the tap: the switch's request is awaited on the server.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return MineSession.post("app/pay/isOpenFirstCharge", "memId", member).getJSONObject("data").getInt("firstCharge") == 1;
            }
        });
    }

    @Test
    public void aRefusedListingIsToldToTheList() throws Exception {
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        final RecyclerView ways = screen.findViewById(R.id.payment_ry);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ways.getAdapter() != null && ways.getAdapter().getItemCount() == 2;
            }
        });
        final boolean[] told = new boolean[1];
        ways.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                told[0] = true;
            }
        });
        // The switch's request goes out for the member; the listing it leads to has none, and is refused.
        screen.findViewById(R.id.switch_cb).performClick();
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "wash_car_userid", "");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return told[0];
            }
        });
    }
}
