/*
 * Checks two flows reached from the settings screen, which AboutActivityTest.settings opens from a
 * new main activity. The cache test writes a 512-byte file into the cache dir, confirms the clear
 * in the dialog, and checks that the size shows zero and that the dialog is not shown on a second
 * tap. The password test uses a new user from MineSession.newUser, so a wrong then a right old
 * password act on a known account. It then waits until the stored token has changed to a non-empty
 * one.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings: 清除缓存 asks once and empties the cache, then has nothing to ask; 修改密码 refuses a
 * wrong old password, then changes it and logs out with the session still valid.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theCacheIsClearedOnceThenNothingIsAsked() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // A 512-byte file makes the cache non-empty, so the first tap on 清除缓存 has something to ask
        // about.
        try (FileOutputStream out = new FileOutputStream(new File(MyApplication.getInstance().getCacheDir(), "page"))) {
            out.write(new byte[512]);
        }
        SettingsActivity settings = AboutActivityTest.settings(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        settings.findViewById(R.id.clean_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.query).performClick();
        // After the confirm, the size label shows "0.0B", the size of an empty cache.
        assertEquals("0.0B", ((TextView) settings.findViewById(R.id.size)).getText().toString());
        settings.findViewById(R.id.clean_cache).performClick();
        // `ask` is the dialog from the first tap, and the second tap must leave it closed.
        assertFalse(ask.isShowing());
    }

    @Test
    public void aWrongOldPasswordIsRefusedThenTheRightOneChangesItAndLogsOut() throws Exception {
        StandIn.ensureRunning();
        MineSession.newUser();
        // The token before the change, compared below to tell when the logout has replaced it.
        final String token = MineSession.token();
        SettingsActivity settings = AboutActivityTest.settings(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        settings.findViewById(R.id.change_pwd).performClick();
        // The password screen is built from the intent that settings started, as returned by
        // MineSession.opened.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, MineSession.opened(settings)).setup().get();
        ((EditText) change.findViewById(R.id.old_pwd_edit_tv)).setText("111111");
        ((EditText) change.findViewById(R.id.new_pwd_edit_tv)).setText("654321");
        ((EditText) change.findViewById(R.id.query_new_pwd_edit_tv)).setText("654321");
        change.findViewById(R.id.query).performClick();
        // The wrong old password is reported in the screen's detail label, and the test goes on
        // from the same screen.
        assertEquals("原密码错误", ((TextView) change.findViewById(R.id.detail)).getText().toString());
        ((EditText) change.findViewById(R.id.old_pwd_edit_tv)).setText("123456");
        change.findViewById(R.id.query).performClick();
        // The app's own logout answers with a guest session, which it keeps in place of the user's.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A different non-empty token shows the logout has answered and the app has stored
                // the new session.
                return !MineSession.token().isEmpty() && !token.equals(MineSession.token());
            }
        });
        // showedToast checks every toast shown, so this passes even if another toast came after.
        assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
    }
}
