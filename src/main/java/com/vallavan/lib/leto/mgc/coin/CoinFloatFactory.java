package com.vallavan.lib.leto.mgc.coin;

import android.app.Activity;

/**
 * Makes the coin float for a game's activity. Coins are off (MGCSharedModel.coinEnabled false)
 * and no coin float is made, so the activity runs without one.
 */
public class CoinFloatFactory {
    public static BaseCoinFloat showFloat(Activity activity, boolean isGame) {
        return null;
    }
}
