/*
 * Writes game-exit and benefit-module events to the debug trace as single lines, only while
 * LetoTrace's debug mode is on.
 */
package com.galrenex.leto.game.base.statistic;

import android.content.Context;

import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

/**
 * Logs a game's exit with the coins it added, and the benefit (reward) modules' shows and clicks.
 */
public class GameStatisticManager {
    /**
     * The appConfig must not be null, since its app id is read for the line.
     */
    public static void statisticExitGameLog(Context context, AppConfig appConfig, int coins, int type) {
        LetoTrace.d("GameStatisticManager", "exit game=" + appConfig.getAppId() + " coins=" + coins + " type=" + type);
    }

    /**
     * The eventId, position, module and type fields are written as given, with nothing checked or
     * mapped.
     */
    public static void statisticBenefitLog(Context context, String appId, int eventId, int coins, int videoNum,
                                           int position, int duration, String module, int type) {
        LetoTrace.d("GameStatisticManager", "benefit app=" + appId + " event=" + eventId + " module=" + module
                + " coins=" + coins + " videos=" + videoNum + " position=" + position + " duration=" + duration + " type=" + type);
    }
}
