/*
 * Drives the update offer end to end under Robolectric. The setup logs in and grants storage write
 * permission, then the test waits for the main screen to record a pending update in shared
 * preferences. It then walks from settings to the about screen, taps its update control and
 * accepts the dialog. The shared settings() helper reaches the settings screen from the main
 * activity by opening the mine tab first, because the settings control lives inside it. The checks
 * read the about label, the dialog title and the service intent that accepting the offer starts.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;
import com.lannotor.eyed.version3.common.views.DownLoadVersionService;
import com.lannotor.eyed.version3.common.views.UpdateVersionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * About and the version check: the main screen notes the newer version the backend offers;
 * settings → 关于我们 offers it, and 立即更新 downloads the APK the backend names.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // Granted before any activity starts, so no runtime permission request stands between the
        // update click and the download service.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theAboutPageOffersTheNewerVersionAndDownloadsIt() throws Exception {
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Waits until the main screen has stored need_update_apk as true; the preference defaults
        // to false when absent, and the about label checked below depends on this flag being
        // written first.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (Boolean) SharedPreferencesUtil.getInstance().get(main, "need_update_apk", false);
            }
        });
        SettingsActivity settings = settings(main);
        settings.findViewById(R.id.about).performClick();
        // MineSession.opened(settings) supplies the intent the about click started, so the about
        // screen is built from what settings actually launched.
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, MineSession.opened(settings)).setup().get();
        assertEquals(about.getString(R.string.setting_aboutactivity_update_immediately),
                ((TextView) about.findViewById(R.id.tvVersionNow)).getText().toString());

        about.findViewById(R.id.update).performClick();
        // The offer dialog appears asynchronously after the update tap, so the test waits until an
        // UpdateVersionDialog is the latest dialog instead of reading it at once.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog;
            }
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("V2.0版本更新", ((TextView) offer.findViewById(R.id.tvTitle)).getText().toString());
        offer.findViewById(R.id.btn_update_id_ok).performClick();
        // Accepting the offer starts a service, not an activity; its intent must name
        // DownLoadVersionService and carry the APK address under downloadUrl.
        Intent download = shadowOf(about).getNextStartedService();
        assertEquals(DownLoadVersionService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://images.example/apk/eyed-2.0.apk", download.getStringExtra("downloadUrl"));
    }

    /** 我 → 设置, from the main screen. */
    static SettingsActivity settings(MainNewActivity main) {
        main.showFragment(MainNewActivity.TAB_MINE);
        // Idling the main looper runs the fragment transaction for the mine tab, so its settings
        // control exists before it is found and clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, MineSession.opened(main)).setup().get();
    }
}
