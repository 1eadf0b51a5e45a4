/*
 * The events a game-session log can report, logged by their name.
 */
package com.galrenex.leto.game.base.statistic;

/**
 * What a game-session log reports.
 */
public enum StatisticEvent {
    /**
     * ReportTaskManager looks events up by position, so reordering changes which name an int logs.
     */
    LETO_GAME_START,
    LETO_GAME_CONTINUE,
    LETO_GAME_SUSPEND,
    LETO_GAME_EXIT,
    LETO_BENEFITS_ENTER_CLICK,
    LETO_BENEFITS_MODULE_SHOW,
    LETO_BENEFITS_MODULE_CLICK
}
