/*
 * Status-bar helpers. Colouring is passed on to StatusBarUtil, and the height is read from the
 * platform's status_bar_height dimension.
 */
package com.vallavan.lib.leto.utils;

import android.app.Activity;
import android.content.Context;

import com.pelnefen.app.engine.utils.StatusBarUtil;

public class UIUtil {
    /**
     * Colours the status bar; alpha 0-255 darkens it.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        StatusBarUtil.setStatusBarColor(activity, color, alpha);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension does not exist, so the height then falls back
        // to 0 pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
