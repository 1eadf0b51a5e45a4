/*
 * Keeps one Handler on the main looper, made on first use, and runs tasks on the UI thread: at
 * once when already there, else by posting.
 */
package com.galrenex.leto.game.base.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler handler;

    /**
     * Synchronized so that two threads calling first cannot each make a handler.
     */
    public static synchronized Handler getInstance() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getInstance().post(runnable);
        }
    }

    /**
     * The delayed form always posts, even from the main thread.
     */
    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        getInstance().postDelayed(runnable, delayMillis);
    }
}
