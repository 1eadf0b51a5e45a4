/*
 * Scales each RGB channel of the colour by 1 - alpha/255 and sets the result, fully opaque, as the
 * window's status bar colour.
 */
package com.pelnefen.app.engine.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Colours the status bar; alpha 0-255 darkens the colour.
 */
public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // Example: red 200 with alpha 51 gives a = 0.8 and red 160; alpha 0 keeps the colour, and
        // 255 gives black.
        float a = 1 - alpha / 255f;
        int c = Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(c);
    }
}
