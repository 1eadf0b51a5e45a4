package com.pelnefen.app.extui.me.sean.live4danmaku.core.time;

/**
 * The clock danmaku follow, in milliseconds (the video position).
 */
public interface Timepiece {
    /**
     * Read on every drawn frame, and when a danmaku with a negative time is added.
     */
    long getTime();
}
