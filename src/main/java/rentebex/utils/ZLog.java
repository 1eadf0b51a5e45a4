/*
 * Every level writes under the one tag.
 */
package rentebex.utils;

import android.util.Log;

/**
 * Log of the game ad/pay SDK.
 */
public class ZLog {
    private static final String TAG = "ZLog";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warring(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
