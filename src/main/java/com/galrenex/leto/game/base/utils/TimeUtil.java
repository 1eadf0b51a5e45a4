package com.galrenex.leto.game.base.utils;

public class TimeUtil {
    /**
     * Milliseconds since the start a client key records (a start time in ms); 0 for another key.
     */
    public static long getStartDuration(String clientKey) {
        try {
            return Math.max(0, System.currentTimeMillis() - Long.parseLong(clientKey));
        } catch (Exception e) {
            return 0;
        }
    }
}
