package com.galrenex.leto.game.base.mgc.bean;

/**
 * The server's answer to an add-coin request: the coins added and the balances after it.
 */
public class AddCoinResultBean {
    /**
     * Gson fills these from the reply's keys add_coins, coins and today_coins. Each field is 0
     * when its key is missing.
     */
    private int add_coins;
    private long coins;
    private int today_coins;

    public int getAdd_coins() {
        return add_coins;
    }

    public long getCoins() {
        return coins;
    }

    public int getToday_coins() {
        return today_coins;
    }
}
