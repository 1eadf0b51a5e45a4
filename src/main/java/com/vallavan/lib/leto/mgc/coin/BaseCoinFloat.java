package com.vallavan.lib.leto.mgc.coin;

import android.app.Activity;

import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.interfaces.ILetoExitListener;

/**
 * The coin float of a game: counts play time and coins, and may hold the exit for a reward.
 */
public abstract class BaseCoinFloat extends BaseFloat {
    public abstract void onLaunched();

    public abstract void onGameInfoUpdated(AppConfig appConfig);

    /**
     * The float may hold back the exit to hand out a reward before listener hears it.
     */
    public abstract void onGameEnd(Activity activity, ILetoExitListener listener);

    /**
     * Whether leaving now would earn an exit coin.
     */
    public abstract boolean hasExitCoin();

    public abstract int getPendingCoin();

    public abstract int getTotalCoinAdded();

    public abstract long getTotalTime();
}
