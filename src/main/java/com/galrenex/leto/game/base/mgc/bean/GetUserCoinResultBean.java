package com.galrenex.leto.game.base.mgc.bean;

/**
 * The server's answer to a user-coin request: the balance and what is left to earn today.
 */
public class GetUserCoinResultBean {
    /**
     * The balance is a long while the day's counts are ints; MGCSharedModel.myCoin keeps the same
     * width.
     */
    private long coins;
    private int today_coins;
    private int today_float_receivable_coins;

    public long getCoins() {
        return coins;
    }

    public int getToday_coins() {
        return today_coins;
    }

    public int getToday_float_receivable_coins() {
        return today_float_receivable_coins;
    }
}
