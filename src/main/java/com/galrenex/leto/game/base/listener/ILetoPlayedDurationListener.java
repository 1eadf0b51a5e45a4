package com.galrenex.leto.game.base.listener;

/**
 * Told how long a game was played when it closes.
 */
public interface ILetoPlayedDurationListener {
    void getPlayedDurations(String gameId, long duration);
}
