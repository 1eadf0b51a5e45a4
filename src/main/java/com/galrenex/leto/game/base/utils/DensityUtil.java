/*
 * Converts between dp and pixels with the display density, rounding to nearest.
 */
package com.galrenex.leto.game.base.utils;

import android.content.Context;

public class DensityUtil {
    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before truncation rounds, so at density 3.0, 10.2dp gives 31.1, which becomes 31.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDisplayDensity(context) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / getDisplayDensity(context) + 0.5f);
    }
}
