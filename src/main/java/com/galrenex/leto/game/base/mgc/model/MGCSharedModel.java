package com.galrenex.leto.game.base.mgc.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.galrenex.leto.game.base.mgc.bean.BenefitSettings;

/**
 * Switches and saved state shared by the game features.
 */
public class MGCSharedModel {
    public static boolean coinEnabled = false;
    public static boolean coinEnabledH5 = false;
    public static boolean showGameExitConfirmDialog = true;
    public static int local_timer_time = 0;
    /** The host's own login (LetoEvents' login callback) is shown instead of the built-in one. */
    public static boolean thirdLoginEnabled = false;

    public static int local_timer_max_num = 0;
    public static int local_timer_coins_max_multiple = 0;
    public static boolean local_timer_logout_show = false;
    public static boolean showCoinFloat = false;
    public static boolean initOK = false;
    public static long circleTime = 0;
    public static long highCoinInterval = 0;

    /** Coins go through the host's IMintage when set and a handler is there. */
    public static boolean thirdpartyCoin = false;

    /** The user's balance and today's earnings, as the server last told them. */
    public static long myCoin = 0;
    public static int todayCoin = 0;
    public static int todayCoinFloatReceivableCoin = 0;

    /** The server's benefit settings, once loaded. */
    public static BenefitSettings benefitSettings;
    public static int userLiveDay = 0;
    /**
     * Coins per RMB unit. It stays 10000 until the benefit settings bring a positive ratio, and a
     * zero or negative ratio is ignored.
     */
    public static int coinRmbRatio = 10000;

    private static SharedPreferences prefs(Context context) {
        // The application context keeps the preferences independent of any Activity passed in; the
        // one file leto_mgc holds every key here.
        return context.getApplicationContext().getSharedPreferences("leto_mgc", Context.MODE_PRIVATE);
    }

    /**
     * Where the user last left the float view; -1, -1 before that.
     */
    public static Point getCoinFloatPos(Context context) {
        // -1 on either axis means no position has been saved yet.
        return new Point(prefs(context).getInt("float_x", -1), prefs(context).getInt("float_y", -1));
    }

    public static void setCoinFloatPos(Context context, int x, int y) {
        prefs(context).edit().putInt("float_x", x).putInt("float_y", y).apply();
    }

    /** Whether the user left the coin float shown (it is, until hidden). */
    public static boolean shouldShowCoinFloat(Context context) {
        // Defaults to true: a user who never hid the float still sees it.
        return prefs(context).getBoolean("show_coin_float", true);
    }

    public static boolean isCoinConfigInited() {
        // The coin config counts as loaded only once the timer time is positive; a server value of
        // 0 leaves it unloaded.
        return local_timer_time > 0;
    }

    public static boolean isBenefitSettingsInited() {
        return benefitSettings != null;
    }
}
