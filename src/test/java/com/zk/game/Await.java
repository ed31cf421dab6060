/*
 * Test helpers that wait for results coming from okhttp threads and fail after ten seconds.
 * Between polls they drain the Robolectric main looper, so that work those threads post there,
 * such as toasts, actually runs.
 */
package com.zk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Waits for answers that arrive on okhttp's threads, running what they post to the UI thread.
 */
public final class Await {
    private static final long TIMEOUT_MS = 10000;

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs tasks that background threads have posted to the main looper, which would
            // otherwise never run in the test.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static <T> T next(BlockingQueue<T> results) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        T result;
        // The 10 ms poll timeout doubles as the pause between checks.
        while ((result = results.poll(10, TimeUnit.MILLISECONDS)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /**
     * Presses a dialog's button and runs what the click posts.
     */
    public static void click(AlertDialog dialog, int button) {
        // performClick only posts part of the dialog's handling, so the looper is idled after it.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
