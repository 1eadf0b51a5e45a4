package com.galrenex.leto.game.base;

/**
 * Where a game was opened from.
 */
public enum LetoScene {
    /**
     * GameModel.getScene returns null, not DEFAULT, when no scene was set.
     */
    DEFAULT,
    REWARD
}
