/*
 * Pays for a wash at the nearest site from the wash purse, and checks the purse through the wallet
 * endpoint before and after. The screen first resolves a site name. The plate is then typed one
 * character per box, the agreement and pay buttons are pressed and the confirm dialog is accepted.
 * The test then waits for the success toast.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Pay offline at a site: the nearest site is found from the location and a wash there is paid from the wash purse. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePayActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    /**
     * Reads the purse with the user id and token the app holds, so it follows whichever user is
     * logged in. Amounts are in hundredths of a yuan, as the 5000 top-up for 50 yuan shows.
     */
    private static long washPurse() throws Exception {
        MyApplication app = MyApplication.getInstance();
        return MineSession.post("v3/wallet/getUsersWalletInfo", "userId", app.getUserID(), "token", app.getToken())
                .getJSONObject("result").getLong("washingMoney");
    }

    @Test
    public void aWashAtTheNearestSiteIsPaidFromTheWashPurse() throws Exception {
        // The wash purse with 50 yuan (and its bonus).
        MineSession.topUp("5", "5000");
        long before = washPurse();
        final OfflinePayActivity screen = Robolectric.buildActivity(OfflinePayActivity.class).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "福田示例洗车站".equals(((TextView) screen.findViewById(R.id.tvAddress)).getText().toString());
            }
        });
        // Seven boxes take one character each: substring(i, i + 1) gives character i of the
        // seven-character plate.
        int[] cells = {R.id.edit_addcarnumber_11, R.id.edit_addcarnumber_22, R.id.edit_addcarnumber_33,
                R.id.edit_addcarnumber_44, R.id.edit_addcarnumber_55, R.id.edit_addcarnumber_66, R.id.edit_addcarnumber_77};
        for (int i = 0; i < cells.length; i++) ((EditText) screen.findViewById(cells[i])).setText("粤BC1234".substring(i, i + 1));
        // The agreement button is pressed before tvSure, after which the latest dialog is the
        // confirmation.
        screen.findViewById(R.id.agreeBtn2).performClick();
        screen.findViewById(R.id.tvSure).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.query).performClick();
        // Paid: the partner's message shows. (The help page it opens next is left out: the
        // analytics SDK called on the way fails bytecode verification under Robolectric.)
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("支付成功");
            }
        });
        // The site's discount price, 20 yuan.
        assertEquals(before - 2000, washPurse());
    }
}
