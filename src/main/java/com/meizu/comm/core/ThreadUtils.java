package com.meizu.comm.core;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    /**
     * Bound to the main looper when the class loads, so it can be used from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Always posts to the main thread, even when called on it.
     */
    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable r) {
        // Runs synchronously on the main thread, so its effects are visible as soon as this
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * Runs off the main thread, on the SDK's task pool.
     */
    public static void execute(Runnable r) {
        TaskExecutor.getInstance().execute(r);
    }
}
