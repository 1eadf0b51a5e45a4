package com.galrenex.leto.game.base.mgc.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

/**
 * Switches and saved state shared by the game features.
 */
public class MGCSharedModel {
    public static boolean coinEnabled = false;
    public static boolean showGameExitConfirmDialog = true;
    public static int local_timer_time = 0;
    /** The host's own login (LetoEvents' login callback) is shown instead of the built-in one. */
    public static boolean thirdLoginEnabled = false;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("leto_mgc", Context.MODE_PRIVATE);
    }

    /**
     * Where the user last left the float view; -1, -1 before that.
     */
    public static Point getCoinFloatPos(Context context) {
        return new Point(prefs(context).getInt("float_x", -1), prefs(context).getInt("float_y", -1));
    }

    public static void setCoinFloatPos(Context context, int x, int y) {
        prefs(context).edit().putInt("float_x", x).putInt("float_y", y).apply();
    }
}
