package com.galrenex.leto.game.base.trace;

import android.util.Log;

/**
 * Debug trace of the SDK: messages go to logcat under the given tag, or "Leto".
 */
public class LetoTrace {
    private static final String TAG = "Leto";
    /**
     * On by default; debug lines are written until setDebugMode(false).
     */
    private static boolean debugMode = true;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Errors are logged whatever the debug mode. A null message is printed as "null".
        Log.e(tag, String.valueOf(msg));
    }
}
