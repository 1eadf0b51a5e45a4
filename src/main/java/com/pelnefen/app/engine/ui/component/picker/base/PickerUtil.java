package com.pelnefen.app.engine.ui.component.picker.base;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerUtil {

    /**
     * Base date the pickers build their calendars on: today at 00:00.
     */
    public static Date defaultDate;

    static {
        // Computed once when the class loads, so it keeps that day even after midnight passes.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        defaultDate = c.getTime();
    }

    /**
     * Expands pairs of inclusive bounds into their numbers as strings: {22, 23, 0, 2} gives
     * 22, 23, 0, 1, 2.
     */
    public static List<String> toValueList(int[] ranges) {
        List<String> list = new ArrayList<>();
        // A trailing unpaired bound is ignored, and a pair whose first bound is above its second
        // gives nothing.
        for (int i = 0; i + 1 < ranges.length; i += 2) {
            for (int v = ranges[i]; v <= ranges[i + 1]; v++) {
                list.add(String.valueOf(v));
            }
        }
        return list;
    }
}
