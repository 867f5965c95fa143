/*
 * Opens each wash screen by tapping the control that leads to it, using MineSession.open to follow
 * the started activity, and checks what the destination shows against the seeded records. hub() is
 * the shared path from the wallet into FinalSmallWashCarActivity, and every test starts from it
 * except the times-card test. That test tops the wallet up through the backend and builds
 * SmallWashActivity directly. Teardown idles the main looper so that delayed work queued by one
 * test's taps runs before the next test taps.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.activity.biadumap.MyBaiDuMap;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car-wash hubs, walked through their own controls: the wallet's wash row opens the hub,
 * whose rows open the wash records, the wash map and the feedback page with its hotline; the
 * older hub sells a times card paid from the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class WashHubTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // The assertions expect this account's wash records, plate and wallet.
        MineSession.login("13800000001", "123456");
    }

    /** ButterKnife takes the next tap, app-wide, once the last one's re-enable has run on the main looper. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first row of the list once it holds rows. */
    private static View firstRow(final RecyclerView list) throws Exception {
        // Rows exist as child views only once the adapter is filled and laid out, so the child
        // count is waited on and child 0 is the first row shown.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list.getChildAt(0);
    }

    private static FinalSmallWashCarActivity hub() throws Exception {
        // visible() attaches the window, so the rows and lists of the screens opened from here are
        // laid out and can be clicked.
        FinalLoveWalletActivity wallet = Robolectric.buildActivity(FinalLoveWalletActivity.class).setup().visible().get();
        // Alice has a plate, so the wash row asks for her wash partner id and opens the hub.
        return MineSession.open(wallet, R.id.layout_wash, FinalSmallWashCarActivity.class);
    }

    @Test
    public void theWalletsWashRowLeadsToTheWashRecords() throws Exception {
        WashCarRecordActivity records = MineSession.open(hub(), R.id.layout_washinfo, WashCarRecordActivity.class);
        View row = firstRow((RecyclerView) records.findViewById(R.id.ry));
        // Newest first: the Luohu site's wash, paid from the balance.
        assertEquals("WO3", ((TextView) row.findViewById(R.id.text_order)).getText().toString());
        assertEquals("粤B12345", ((TextView) row.findViewById(R.id.text_plate)).getText().toString());
        assertEquals(records.getString(R.string.lovecar_washcarrecordadapter_balance), ((TextView) row.findViewById(R.id.text_type)).getText().toString());
    }

    @Test
    public void theWashMapShowsTheNearestSite() throws Exception {
        final MyBaiDuMap map = MineSession.open(hub(), R.id.layout_wash_position, MyBaiDuMap.class);
        final TextView site = map.findViewById(R.id.charge_name);
        // Once located, the map marks the sites around and shows the nearest one.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return site.isShown() && site.getText().length() > 0;
            }
        });
        assertEquals("福田示例洗车站", site.getText().toString());
        // The city of the location, without its 市.
        assertEquals("深圳", ((TextView) map.findViewById(R.id.text_city)).getText().toString());
        // Its navigation offers the map apps.
        map.findViewById(R.id.charge_bt_go).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bai_du_tv));
    }

    @Test
    public void theHotlineIsDialledFromTheWashFeedback() throws Exception {
        // Granting CALL_PHONE first lets the call confirmation go straight to a started
        // ACTION_CALL intent.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        WashCarFeedBackActivity feedback = MineSession.open(hub(), R.id.layout_feedback, WashCarFeedBackActivity.class);
        feedback.findViewById(R.id.text_phone_number).performClick();
        // The hotline tap opens a confirm dialog, and its call button is what starts the dial
        // intent read next.
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void aTimesCardBoughtFromTheWalletIsTheUsers() throws Exception {
        // The cheapest times card (200 yuan) costs more than Alice's balance: top it up first.
        MyApplication app = MyApplication.getInstance();
        // Amounts go in hundredths, as in the other wallet tests, so 20000 is the 200 yuan named
        // above; the order counts as paid only after successCallback.
        JSONObject order = MineSession.post("v3/wallet/orderPay", "userId", app.getUserID(), "token", app.getToken(),
                "rechargeType", "4", "amount", "20000", "payType", "2").getJSONObject("result");
        MineSession.post("v3/wallet/successCallback", "userId", app.getUserID(), "token", app.getToken(), "orderId", order.getString("orderId"));
        // Her wash partner id, as the love-car screens store it.
        SharedPreferencesUtil.getInstance().put(app, "wash_car_userid", "W" + app.getUserID());

        // Nothing in the app opens the older hub: it starts as Android would.
        SmallWashActivity smallWash = Robolectric.buildActivity(SmallWashActivity.class).setup().visible().get();
        // Taps the times-card label and builds the activity that tap started.
        BuyWashCarActivity buy = MineSession.open(smallWash, R.id.wash_shop_washcar_card_tv, BuyWashCarActivity.class);
        // Selects the first card row, then the layout_union option, before the confirm button is
        // tapped.
        firstRow((RecyclerView) buy.findViewById(R.id.ry_Card)).performClick();
        buy.findViewById(R.id.layout_union).performClick();
        // A user's taps come apart; ButterKnife's debouncing takes a second tap only after that.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button leads to MineWashCardActivity, where the bought card is expected as
        // the first row.
        MineWashCardActivity cards = MineSession.open(buy, R.id.activity_login_btn_text, MineWashCardActivity.class);
        View card = firstRow((RecyclerView) cards.findViewById(R.id.ry));
        // The card owned after the purchase shows its remaining count as 10次.
        assertEquals("10次", ((TextView) card.findViewById(R.id.tvRemainCount)).getText().toString());
    }
}
