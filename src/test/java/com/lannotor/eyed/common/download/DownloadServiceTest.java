/*
 * Exercises DownloadService under Robolectric in two ways: through DownloadManager calls that
 * queue service intents, and through an intent built by hand. Each queued intent is taken from the
 * application's started-service list and delivered by startCommand to one ServiceController. The
 * service is therefore created once and receives its commands in order. Outcomes are read back
 * from TASK_STATUS_CHANGE broadcasts, each carrying a BROADCAST_TASK_STATE and the task's fields.
 */
package com.lannotor.eyed.common.download;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lannotor.eyed.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resumable download service: a task is created through its provider, started, and the file lands whole. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Before
    public void standIn() throws Exception {
        // Runs before each test.
        StandIn.ensureRunning();
    }

    /**
     * Scans every broadcast recorded so far, oldest first, and returns the first
     * TASK_STATUS_CHANGE whose state matches. It returns null while there is none, which the
     * polling below relies on.
     */
    private static Intent lastState(Application app, int state) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (DownloadService.TASK_STATUS_CHANGE.equals(i.getAction()) && i.getIntExtra(DownloadService.BROADCAST_TASK_STATE, -1) == state) return i;
        }
        return null;
    }

    @Test
    public void createdTaskDownloadsTheFile() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as the active one before any task is created.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadManager manager = DownloadManager.fromContext(app);
        // The intent that DownloadManager.fromContext left in the started-service queue builds the
        // controller, and create() runs onCreate once for the whole test.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(app).getNextStartedService()).create();
        assertTrue(manager.createTask("http://images.example/apk/eyed-2.0.apk", "ride.png", null));
        // createTask only queued an intent; startCommand delivers it. The start ids 1 and then 2
        // keep the order the commands were issued.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // The new task's id comes from the _id extra of the TASK_CREATE broadcast; -1 means the
        // extra was absent.
        long id = lastState(app, DownloadService.TASK_CREATE).getLongExtra("_id", -1);
        manager.startTask(id);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // The service looks at its tasks once a second.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the main looper's clock 500 ms ahead, so the service's periodic
                // check runs every second poll. Polling stops once a TASK_COMPLETE broadcast
                // appears.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return lastState(app, DownloadService.TASK_COMPLETE) != null;
            }
        });
        File file = new File(Util.getDownloadPath(), "ride.mp4");
        assertEquals("stand-in package of version 2.0", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        // A finished task no longer counts as downloading.
        assertEquals(0, manager.getDownloadingTaskCount());
        service.destroy();
    }

    @Test
    public void aNameAlreadyOnDiskGetsARenamedTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier download of another file of the same name is on disk.
        File taken = new File(Util.getDownloadPath(), "clip.mp4");
        // createNewFile returns false when the file already exists, so this also fails on a
        // leftover from an earlier run.
        assertTrue(taken.createNewFile());
        // A create command built by hand with CREATE_TASK_ACTION, a url and a _path.
        Intent create = new Intent(app, DownloadService.class).setAction(DownloadService.CREATE_TASK_ACTION)
                .putExtra("url", "http://images.example/apk/eyed-2.0.apk").putExtra("_path", taken.getPath());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, create).create();
        service.startCommand(0, 1);
        Intent created = lastState(app, DownloadService.TASK_CREATE);
        // Because clip.mp4 is taken, the task's path gets (1) before the extension: clip.mp4
        // becomes clip(1).mp4 in the same folder.
        assertEquals(new File(Util.getDownloadPath(), "clip(1).mp4").getPath(), created.getStringExtra("_path"));
        service.destroy();
    }
}
