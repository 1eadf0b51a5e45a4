package com.vallavan.lib.leto.mgc.coin;

import android.app.Activity;

/**
 * Makes the coin float for a game's activity: the red-packet float, which shows itself once the
 * coin settings allow it.
 */
public class CoinFloatFactory {
    /**
     * The float is returned at once, but it stays hidden until the coin settings allow it.
     */
    public static BaseCoinFloat showFloat(Activity activity, boolean isGame) {
        return RedpacketCoinFloatView.createView(activity);
    }
}
