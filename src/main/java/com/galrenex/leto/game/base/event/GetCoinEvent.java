package com.galrenex.leto.game.base.event;

/**
 * Posted on the EventBus after coins were added, so views showing the balance refresh.
 */
public class GetCoinEvent {
}
