package com.galrenex.leto.game.base.mgc.bean;

/**
 * Where a coin dialog or coin grant comes from.
 */
public enum CoinDialogScene {
    PLAY_GAME_LOCAL_EXIT,
    COIN_FLOAT_REDPAKET,
    REWARD_TURNTABLE,
    REWARD_SCRATCH_CARD
}
