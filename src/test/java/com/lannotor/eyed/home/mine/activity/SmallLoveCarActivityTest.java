/*
 * Checks plate binding on the love-car screen, and that the limit of three plates holds both on
 * the screen and on the backend. plates() reads the user's bound plates from the backend through
 * MineSession and serves as the before and after count. The first test types a plate through the
 * plate keyboard's listener and waits for the backend list to grow by one. The second test binds
 * three plates of its own directly, checks that the add area is gone and that a fourth bind is
 * refused, and unbinds the three plates in a finally block.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Dialog;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Love car: a plate typed on the plate keyboard is bound to the user. */
@RunWith(RobolectricTestRunner.class)
public class SmallLoveCarActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    private static JSONArray plates() throws Exception {
        MyApplication app = MyApplication.getInstance();
        return MineSession.post("v3/wallet/findUserCarNumbers", "userId", app.getUserID(), "token", app.getToken())
                .getJSONArray("result");
    }

    @Test
    public void aPlateTypedOnThePlateKeyboardIsBound() throws Exception {
        // Final so the Callable below can compare against it.
        final int before = plates().length();
        SmallLoveCarActivity screen = Robolectric.buildActivity(SmallLoveCarActivity.class).setup().get();
        // The first two boxes hold the province and city; a touch on the third opens the keyboard there.
        screen.findViewById(R.id.edit_addcarnumber_33).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        KeyboardView keyboard = screen.findViewById(R.id.keyboard_view);
        // The listener getter is not public, so reflection reaches it. Key presses can then go to
        // the screen's listener directly, with no drawn keyboard.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard);
        for (char c : "C5678".toCharArray()) {
            // Each character's code is sent as the key code, five presses for "C5678".
            keys.onKey(c, null);
        }
        // The agreement box must be ticked before the confirm button leads to the dialog.
        screen.findViewById(R.id.agreeBtn).performClick();
        screen.findViewById(R.id.btn_determine).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return plates().length() == before + 1;
            }
        });
        // The new plate is appended at index `before`, and the preset province and city boxes put
        // "粤B" in front of the typed characters.
        assertEquals("粤BC5678", plates().getJSONObject(before).getString("carNumber"));
    }

    @Test
    public void withThreePlatesNoMoreCanBeAdded() throws Exception {
        // A second login replaces Alice's session from setup, so the three plates go to this user.
        MineSession.login("13800000003", "abcdef");
        MyApplication app = MyApplication.getInstance();
        String[] own = new String[3];
        for (int i = 0; i < 3; i++) {
            // nanoTime % 100000 + 100000 always has six digits, and dropping the first leaves five
            // with zeros kept: 42 becomes 100042, then "00042".
            own[i] = "粤E" + String.valueOf(System.nanoTime() % 100000 + 100000).substring(1);
            MineSession.post("v3/wallet/userBindingCarNumber", "userId", app.getUserID(), "token", app.getToken(), "carNumber", own[i]);
        }
        try {
            final SmallLoveCarActivity screen = Robolectric.buildActivity(SmallLoveCarActivity.class).setup().get();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // With three plates bound the screen hides the add area, and the wait lasts
                    // until the plate list has loaded.
                    return screen.findViewById(R.id.layout_addview).getVisibility() == View.GONE;
                }
            });
            // The backend holds the limit too: a fourth plate is refused.
            assertEquals("0005", MineSession.post("v3/wallet/userBindingCarNumber", "userId", app.getUserID(), "token", app.getToken(),
                    "carNumber", "粤E00000").getString("code"));
        } finally {
            // Unbinds the three plates even when a check fails, so this account does not stay at
            // the limit.
            for (String plate : own) {
                MineSession.post("v3/wallet/userUnbindCarNumber", "userId", app.getUserID(), "token", app.getToken(), "carNumber", plate);
            }
        }
    }
}
