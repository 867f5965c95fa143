package com.lannotor.eyed;

import android.os.Looper;

import com.lannotor.eyed.common.Interface.OnHttpResultListener;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in backend (stubs/server) once for the test run, and waits for
 * the app's network callbacks while the main looper runs.
 */
public final class StandIn {
    public static final File DIR = new File("target/standin").getAbsoluteFile();

    private StandIn() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (new File(DIR, "ready").exists()) {
            return;
        }
        Process p = new ProcessBuilder("sh", "stubs/server/start.sh", DIR.getPath()).inheritIO().start();
        if (p.waitFor() != 0 || !new File(DIR, "ready").exists()) {
            throw new IllegalStateException("the stand-in server did not start");
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A listener that keeps the reply of an app request in reply[0] (a "code":"error" reply when it fails). */
    public static OnHttpResultListener<String> into(final String[] reply) {
        return new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex) {
                reply[0] = "{\"code\":\"error\"}";
            }

            public void onFinished() {
            }
        };
    }

    /** Runs the main looper until reply[0] is in (see into); returns it. */
    public static String await(final String[] reply) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }
}
