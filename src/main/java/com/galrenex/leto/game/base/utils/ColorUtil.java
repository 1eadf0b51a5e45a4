/*
 * Turns the colour text mini apps use into Android colour ints. Short and alpha-last hex forms are
 * rewritten into a form Color.parseColor takes, and rgb()/rgba() text is parsed into its parts.
 */
package com.galrenex.leto.game.base.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours as mini apps write them: #RGB, #RRGGBB, #RRGGBBAA, rgb(r,g,b) and rgba(r,g,b,a).
 */
public class ColorUtil {
    /** Returns the colour in a form that Color.parseColor accepts. */
    public static String standardizeColor(String color) {
        // Null or empty text is returned as is.
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        color = color.trim();
        // Each digit is doubled, so "#f0a" becomes "#ff00aa".
        if (color.startsWith("#") && color.length() == 4) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < 4; i++) {
                sb.append(color.charAt(i)).append(color.charAt(i));
            }
            return sb.toString();
        }
        // The trailing alpha pair moves to the front, so "#11223380" becomes "#80112233".
        if (color.startsWith("#") && color.length() == 9) {
            return "#" + color.substring(7) + color.substring(1, 7);
        }
        return color;
    }

    public static int parseColor(String color) {
        return Color.parseColor(standardizeColor(color));
    }

    /**
     * For "rgba(255, 0, 0, 0.5)" the alpha is round(0.5 × 255) = 128. Without a fourth value it is
     * 255. Text not starting with "rgb" goes to parseColor.
     */
    public static int parseRgba(String color) {
        String c = color.trim();
        if (c.startsWith("rgb")) {
            String[] v = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
            int alpha = v.length > 3 ? Math.round(Float.parseFloat(v[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()),
                    Integer.parseInt(v[2].trim()));
        }
        return parseColor(c);
    }
}
