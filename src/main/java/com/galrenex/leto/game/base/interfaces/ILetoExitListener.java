package com.galrenex.leto.game.base.interfaces;

/**
 * Told when the game may close, with the time played.
 */
public interface ILetoExitListener {
    void onExit(long time);
}
