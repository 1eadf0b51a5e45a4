package com.pelnefen.game.base.statistic;

/**
 * Steps of a game's start, as its start log reports them.
 */
public enum LoginStepEvent {
    LAUNCH,
    SERVICE_READY
}
