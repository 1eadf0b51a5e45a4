package com.galrenex.leto.game.base.event;

/**
 * Posted on the EventBus when shared coin data changed and views showing it should reload.
 */
public class DataRefreshEvent {
}
