package com.pelnefen.game.base.event;

/**
 * The recently played games changed.
 */
public class RecentedRefreshEvent {
}
