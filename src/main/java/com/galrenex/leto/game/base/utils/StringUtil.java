package com.galrenex.leto.game.base.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringUtil {
    /**
     * Joins the items with the separator, sorted first when asked, so that equal sets give the
     * same text.
     */
    public static String join(String separator, List<String> items, boolean sort) {
        // The list is copied, so sorting never reorders the caller's list.
        List<String> list = new ArrayList<>(items);
        if (sort) {
            // Natural String order, which is case-sensitive. ["b","a"] with "," gives "a,b".
            Collections.sort(list);
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            // No separator before the first item; an empty list gives "".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
