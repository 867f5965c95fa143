package com.lannotor.eyed.version3.common.views;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 5, a new version: About checks the backend, the update dialog hands the APK to the download service, which fetches it and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        MyApplication app = MyApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferencesUtil.getInstance().put(app, "need_update_apk", true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.update).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof UpdateVersionDialog && d.isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V2.0版本更新", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(dialog.findViewById(R.id.btn_update_id_cancel).isShown());

        dialog.findViewById(R.id.btn_update_id_ok).performClick();
        Intent download = shadowOf(about).getNextStartedService();
        assertEquals("http://images.example/apk/eyed-2.0.apk", download.getStringExtra("downloadUrl"));
        DownLoadVersionService service = Robolectric.buildService(DownLoadVersionService.class, download).create().get();
        service.onHandleIntent(download);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "ChatChat2.0.apk");
        assertEquals("stand-in package of version 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
