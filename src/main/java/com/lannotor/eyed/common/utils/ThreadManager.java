/*
 * Hands out the app's threads: a lazily made handler on the main looper, a lazily started
 * HandlerThread for file work, a pool of three network threads and a growing pool for other tasks.
 */
package com.lannotor.eyed.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: the UI thread's handler, a file thread, and pools for network and other
 * background work.
 */
public class ThreadManager {
    private static Handler uiHandler;
    private static Handler fileHandler;
    /**
     * Runs at most three tasks at once; further ones wait in the queue.
     */
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(3);
    /**
     * Reuses idle threads and creates new ones without limit when all are busy.
     */
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool();

    public static synchronized Handler getUiThreadHandler() {
        if (uiHandler == null) {
            // Creation is synchronized, so two threads can't each make a handler.
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static synchronized Handler getFileThreadHandler() {
        if (fileHandler == null) {
            HandlerThread thread = new HandlerThread("file");
            // The thread must be started before getLooper, which waits until the looper exists; it
            // is never quit, so it lasts as long as the process.
            thread.start();
            fileHandler = new Handler(thread.getLooper());
        }
        return fileHandler;
    }

    public static void executeOnUiThread(Runnable r) {
        getUiThreadHandler().post(r);
    }

    public static void executeOnNetworkThread(Runnable r) {
        NETWORK.execute(r);
    }

    public static void executeOnAsyncThread(Runnable r) {
        ASYNC.execute(r);
    }

    /** Drops the UI and file tasks not yet run. */
    public static void removeAllMessage() {
        getUiThreadHandler().removeCallbacksAndMessages(null);
        // Starts the file thread if it wasn't running yet.
        getFileThreadHandler().removeCallbacksAndMessages(null);
    }
}
