/*
 * Tests two dialogs that other screens open, each found through ShadowDialog.getLatestDialog after
 * the action that shows it. The login prompt appears as a side effect of MyApplication.isLogin
 * returning false, and its two buttons start the login and sign-up activities from the host. The
 * clean test runs cleanToDone twice on one CleanCacheActivity, first with only the video option
 * and then with the cache option ticked too. After each run it checks the size label and whether a
 * file planted in the cache directory survived.
 */
package com.lannotor.eyed.common.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.activity.CleanCacheActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dialogs other screens open: the login prompt hands on to login or sign-up; the clean dialog counts to done. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void loginPromptOpensLoginOrRegister() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a session, isLogin returns false and shows the prompt on the host; the next line
        // depends on this call having shown it.
        assertFalse(MyApplication.getInstance().isLogin(host));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof LoginDialog && prompt.isShowing());
        prompt.findViewById(R.id.login).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        prompt.findViewById(R.id.register).performClick();
        assertEquals(UserRegisteredActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cleanDialogCountsToDoneAndEmptiesTheCache() throws Exception {
        final CleanCacheActivity screen = Robolectric.buildActivity(CleanCacheActivity.class).setup().get();
        File cached = new File(screen.getCacheDir(), "cached");
        // The empty file in the cache directory is the evidence of deletion: it must survive the
        // first pass and be gone after the second.
        new FileOutputStream(cached).close();
        // Only the video cache ticked: the cache files are kept.
        screen.findViewById(R.id.clean_video).performClick();
        cleanToDone(screen).dismiss();
        assertEquals("缓存文件（0M)", ((TextView) screen.findViewById(R.id.clean_cache)).getText().toString());
        assertTrue(cached.exists());

        // Ticking the cache option makes the second pass clear the cache directory, after which
        // the label uses the 0.00B form.
        screen.findViewById(R.id.clean_cache).performClick();
        Dialog clean = cleanToDone(screen);
        assertEquals("0.00B", ((TextView) screen.findViewById(R.id.clean_cache)).getText().toString());
        assertFalse(cached.exists());
        // The finished dialog's cancel button carries the text asserted here once cleaning has
        // completed.
        assertEquals("确定", ((TextView) clean.findViewById(R.id.cancel)).getText().toString());
    }

    /**
     * Starts cleaning with btn_clean_cache and checks that the dialog shown is a CleanDialog. It
     * returns the dialog only after the content text reads the success message, so callers always
     * see it finished.
     */
    private static Dialog cleanToDone(CleanCacheActivity screen) throws Exception {
        screen.findViewById(R.id.btn_clean_cache).performClick();
        final Dialog clean = ShadowDialog.getLatestDialog();
        assertTrue(clean instanceof CleanDialog);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "清除数据成功".equals(((TextView) clean.findViewById(R.id.content)).getText().toString());
            }
        });
        return clean;
    }
}
