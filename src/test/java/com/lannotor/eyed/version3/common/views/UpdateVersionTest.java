/*
 * Follows an update from the version check through UpdateVersionDialog to DownLoadVersionService,
 * and checks the failure path through DownLoadManager. The first test parses the backend's offer
 * into UpdateAppInfo and lets the dialog's download listener fill the service intent with url and
 * title. It then runs the service's onHandleIntent on the test thread and checks the installer
 * intent and the saved file. The second test builds an optional offer by hand, closes it with
 * cancel, and checks that a failed download reports onFail and starts nothing.
 */
package com.lannotor.eyed.version3.common.views;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.version3.view.circle.entity.UpdateAppInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new version: the backend offers it, the forced-update dialog hands on the APK, the download service fetches it and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        final String[] reply = new String[1];
        // Version 1.0 is sent so that the backend has a newer one to offer; reply is filled
        // through StandIn.into and waited on by StandIn.await.
        HttpUtils.checkApkVersion("1.0", StandIn.into(reply));
        StandIn.await(reply);
        UpdateAppInfo info = GsonUtil.jsonToBean(new JSONObject(reply[0]).getString("result"), UpdateAppInfo.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateVersionDialog dialog = new UpdateVersionDialog(host, info);
        // The dialog hands the download to its listener, and here the listener copies url and name
        // into the extras the service is given below.
        final Intent download = new Intent(host, DownLoadVersionService.class);
        final boolean[] forced = new boolean[1];
        dialog.setOnDownloadListener(new UpdateVersionDialog.OnDownloadListener() {
            public void downLoad(String url, String name, boolean isForceUpadte) {
                download.putExtra("downloadUrl", url).putExtra("title", name);
                forced[0] = isForceUpadte;
            }
        });
        dialog.show();
        assertEquals("V2.0版本更新", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // A forced offer hides the cancel button, and the OK click must report isForceUpadte as
        // true.
        assertFalse(dialog.findViewById(R.id.btn_update_id_cancel).isShown());
        dialog.findViewById(R.id.btn_update_id_ok).performClick();
        assertTrue(forced[0]);

        // onHandleIntent is called directly so that the download and the installer start finish
        // before the next line; create() alone does not run it.
        Robolectric.buildService(DownLoadVersionService.class, download).create().get().onHandleIntent(download);
        MyApplication app = MyApplication.getInstance();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name is the one the test expects for the offered version, under the app's
        // external downloads folder.
        File apk = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "ChatChat2.0.apk");
        assertEquals("stand-in package of version 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void optionalUpdateCanBeClosedAndAFailedDownloadOpensNoInstaller() {
        // upgradeType 2 is the optional offer here, so cancel is shown and closes the dialog.
        UpdateAppInfo info = GsonUtil.jsonToBean("{\"verCode\":3,\"version\":\"3.0\",\"desc\":\"d\",\"url\":"
                + "\"http://images.example/apk/missing.apk\",\"upgradeType\":2}", UpdateAppInfo.class);
        UpdateVersionDialog dialog = new UpdateVersionDialog(Robolectric.buildActivity(Activity.class).setup().get(), info);
        dialog.show();
        dialog.findViewById(R.id.btn_update_id_cancel).performClick();
        assertFalse(dialog.isShowing());

        final Throwable[] failed = new Throwable[1];
        // The URL names a file the server does not have, and the assertion right after assumes
        // onFail is called before downLoadAPK returns.
        com.lannotor.eyed.version3.common.utils.DownLoadManager.getInstance().downLoadAPK(info.getUrl(), "ChatChat3.0.apk",
                new com.lannotor.eyed.version3.common.utils.DownLoadManager.DownLoadListener() {
                    public void onProgress(int percent) {
                    }

                    public void onSuccess(File apk) {
                    }

                    public void onFail(Throwable e) {
                        failed[0] = e;
                    }
                });
        assertTrue(failed[0] != null);
        // The failed download must leave no installer intent queued on the application.
        org.junit.Assert.assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
    }
}
