package com.galrenex.leto.game.base.utils;

import android.content.Context;

/**
 * Looks up a resource id by the name the code writes, such as "R.layout.leto_app_main_activity".
 */
public class MResource {
    public static int getIdByName(Context context, String name) {
        // "R.layout.leto_app_main_activity" gives type "layout" and name "leto_app_main_activity".
        // Any other count of dots gives 0.
        String[] parts = name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        // Looked up in the host app's package, where the SDK's resources are merged.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
