package com.galrenex.leto.game.base.utils;

import java.util.Calendar;

public class TimeUtil {
    /**
     * Milliseconds since the start a client key records (a start time in ms); 0 for another key.
     */
    public static long getStartDuration(String clientKey) {
        try {
            // A key that is not a number gives 0. A start time in the future is clamped to 0
            // rather than going negative.
            return Math.max(0, System.currentTimeMillis() - Long.parseLong(clientKey));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether two times in ms (as text) fall on the same day here; false when either is not a time.
     */
    public static boolean isSameDay(String time1, String time2) {
        try {
            // Calendar.getInstance uses the device's default time zone, so the same pair can
            // differ between zones.
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(Long.parseLong(time1));
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(Long.parseLong(time2));
            // Both year and day of year are compared, so one date in two different years is not
            // the same day.
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
