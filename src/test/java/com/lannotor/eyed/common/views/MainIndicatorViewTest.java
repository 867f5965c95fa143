/*
 * Walks the main screen's tab bar from a first start. SplashActivity makes a guest login, and
 * MainNewActivity opens on the find tab. The circle tab loads for a guest, while the mine tab
 * sends a guest to UserLoginActivity. After logging in there, the test taps mine, message and
 * find, checking getCurrentTab each time. One MainNewActivity instance is kept through the whole
 * walk, so that same screen sees the login's effect.
 */
package com.lannotor.eyed.common.views;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.guide.activity.SplashActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tab bar: a first start reaches every tab through it, the login on the way. */
@RunWith(RobolectricTestRunner.class)
public class MainIndicatorViewTest {

    @Before
    public void standIn() throws Exception {
        // Runs before the test, ahead of anything that reaches the backend.
        StandIn.ensureRunning();
    }

    /**
     * Clicks a tab, then runs the work the click queued on the main looper before the caller
     * checks the current tab.
     */
    private static void tap(MainNewActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFirstStartReachesEveryTabThroughTheBar() throws Exception {
        // The start's guest login, which the splash makes before the main screen opens.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the application holds a non-empty token.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MyApplication.getInstance().getToken().isEmpty();
            }
        });
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Lets layout and posted work run, so the tab views have sizes.
        shadowOf(Looper.getMainLooper()).idle();
        // The four tabs stand in one row, each as wide as the others.
        int[] tabs = {R.id.activity_main_find, R.id.activity_main_circle, R.id.activity_main_message_layout, R.id.activity_main_mine};
        View find = main.findViewById(tabs[0]);
        for (int tab : tabs) {
            View v = main.findViewById(tab);
            // A height above 0 shows the tab was laid out.
            assertTrue(v.getHeight() > 0);
            assertEquals(find.getWidth(), v.getWidth());
            assertEquals(find.getTop(), v.getTop());
        }
        assertEquals(MainNewActivity.TAB_FIND, main.getCurrentTab());
        tap(main, R.id.activity_main_circle);
        // A guest stays on the circle tab once its page of my circles has its (empty) answer.
        final TextView created = main.findViewById(R.id.my_group_text);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // my_group_text gains text once the circle page has its answer, even an empty one.
                // Empty text means the answer has not arrived.
                return created.getText().length() > 0;
            }
        });
        assertEquals(MainNewActivity.TAB_CIRCLE, main.getCurrentTab());

        // A guest's 我 opens the login; once logged in, 我 and 消息 open their tabs.
        tap(main, R.id.activity_main_mine);
        // As a guest, tapping 我 starts the login screen instead of switching tabs; that intent
        // then runs the login screen.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_phone_edit)).setText("13800000002");
        ((EditText) login.findViewById(R.id.activity_login_password_edit)).setText("123456");
        login.findViewById(R.id.activity_login_btn_text).performClick();
        // The login is done once the application reports a non-empty user id.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MyApplication.getInstance().getUserID().isEmpty();
            }
        });
        // The same tap now switches to the mine tab.
        tap(main, R.id.activity_main_mine);
        assertEquals(MainNewActivity.TAB_MINE, main.getCurrentTab());
        tap(main, R.id.activity_main_message_layout);
        assertEquals(MainNewActivity.TAB_MESSAGE, main.getCurrentTab());
        tap(main, R.id.activity_main_find);
        assertEquals(MainNewActivity.TAB_FIND, main.getCurrentTab());
    }
}
