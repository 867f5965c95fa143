/*
 * ensureRunning is called at the start of each test: it settles requests left by earlier tests,
 * then runs the server script only if the ready marker is missing. settle reaches xUtils' HTTP
 * thread pool by reflection, waits for it to empty and runs the main looper so the callbacks
 * happen. waitFor, into and await let a test wait for the app's asynchronous requests by polling
 * while running the main looper.
 */
package com.lannotor.eyed;

import android.app.Application;
import android.os.Looper;

import com.lannotor.eyed.common.Interface.OnHttpResultListener;

import org.robolectric.RuntimeEnvironment;
import org.xutils.common.task.PriorityExecutor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in backend (stubs/server) once for the test run, and waits for
 * the app's network callbacks while the main looper runs.
 */
public final class StandIn {
    /**
     * Server directory; its "ready" file marks a running server, and whenever it exists the start
     * is skipped.
     */
    public static final File DIR = new File("target/standin").getAbsoluteFile();

    /** The application of the test that settle last ran for: it runs once a test, at its start. */
    private static Application settledFor;

    private StandIn() {
    }

    public static synchronized void ensureRunning() throws Exception {
        settle();
        if (new File(DIR, "ready").exists()) {
            return;
        }
        // The script gets the directory as argument and writes to the test's console; it must exit
        // with 0 and leave "ready" behind, or the test fails here.
        Process p = new ProcessBuilder("sh", "stubs/server/start.sh", DIR.getPath()).inheritIO().start();
        if (p.waitFor() != 0 || !new File(DIR, "ready").exists()) {
            throw new IllegalStateException("the stand-in server did not start");
        }
    }

    /**
     * Lets the app requests that an earlier test left in flight end, and runs their callbacks,
     * before this test logs in: a late "1401" for the earlier test's session would otherwise log
     * out the session this one starts. A callback that fails on the earlier test's views is that
     * test's leftover, and is dropped. Later calls in the same test do nothing, so this test's own
     * callbacks still run, and fail, where it waits for them.
     */
    private static void settle() throws Exception {
        // Robolectric gives each test a new application, so a different application means a new
        // test.
        if (RuntimeEnvironment.getApplication() == settledFor) {
            return;
        }
        settledFor = RuntimeEnvironment.getApplication();
        // HTTP_EXECUTOR is a private static field of xUtils' HttpTask; reflection reaches the pool
        // behind it.
        Field executor = Class.forName("org.xutils.http.HttpTask").getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms until no thread is active and nothing is queued, and after 15 seconds
        // goes on regardless.
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Up to 100 failing callbacks are passed over; after that settle returns with whatever is
        // still queued.
        for (int i = 0; i < 100; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (RuntimeException leftover) {
                // the next message, if any, runs on the next turn
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, so one already true returns without running
        // the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle runs the callbacks already posted; the sleep gives network threads time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A listener that keeps the reply of an app request in reply[0] (a "code":"error" reply when it fails). */
    public static OnHttpResultListener<String> into(final String[] reply) {
        // The array is a holder the anonymous listener can write into; reply[0] has to start as
        // null for await to wait.
        return new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex) {
                // Every failure becomes the same fixed JSON, so a test that parses the reply reads
                // code "error" rather than null.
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
