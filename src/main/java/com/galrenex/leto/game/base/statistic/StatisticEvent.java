package com.galrenex.leto.game.base.statistic;

/**
 * What a game-session log reports.
 */
public enum StatisticEvent {
    LETO_GAME_START,
    LETO_GAME_CONTINUE,
    LETO_GAME_SUSPEND,
    LETO_GAME_EXIT
}
