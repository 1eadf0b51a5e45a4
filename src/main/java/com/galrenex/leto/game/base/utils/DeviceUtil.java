/*
 * Finds the platform's own resources by name in the android package to tell whether a navigation
 * bar is shown and how tall it is.
 */
package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The device's navigation bar.
 */
public class DeviceUtil {
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, so a missing resource counts as no bar here
        // and as 0 px below.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeightIfRoom(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
