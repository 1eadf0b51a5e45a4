package com.galrenex.leto.game.base.statistic;

import android.content.Context;

import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

/**
 * Logs a game's exit with the coins it added.
 */
public class GameStatisticManager {
    public static void statisticExitGameLog(Context context, AppConfig appConfig, int coins, int type) {
        LetoTrace.d("GameStatisticManager", "exit game=" + appConfig.getAppId() + " coins=" + coins + " type=" + type);
    }
}
