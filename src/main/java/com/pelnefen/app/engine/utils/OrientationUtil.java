package com.pelnefen.app.engine.utils;

import android.app.Activity;

/**
 * Holds the screen in one orientation while the app starts, and lets it go after.
 */
public class OrientationUtil {
    public static void lockOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void unlockOrientation(Activity activity, int orientation) {
        // Requests the given orientation; the caller passes the one to go back to.
        activity.setRequestedOrientation(orientation);
    }
}
