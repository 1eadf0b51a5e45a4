package com.galrenex.leto.game.base.statistic;

/**
 * Values of the events sent to the third-party statistics.
 */
public class ThirdEvent {
    /** The red-packet coin float. */
    public static final int COIN_FLOAT_TYPE_NEW = 2;
}
