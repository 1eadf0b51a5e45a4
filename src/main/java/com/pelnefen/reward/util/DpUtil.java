package com.pelnefen.reward.util;

import android.content.Context;

import com.galrenex.leto.game.base.utils.DensityUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DpUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * This is the same as dip2px.
     */
    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * a / b with the given number of decimals, rounded half up (coins to yuan, say).
     */
    public static String divide(int a, int b, int scale) {
        // For example, divide(1, 8, 2) is 0.125, rounded to "0.13". toPlainString keeps the result
        // out of exponent form, and a b of 0 throws ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).toPlainString();
    }
}
