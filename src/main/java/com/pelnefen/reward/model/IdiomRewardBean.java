package com.pelnefen.reward.model;

import android.support.annotation.Keep;

/**
 * One step of the idiom game's reward list: the right answers at which it is due, its coins, and
 * whether the user has taken it (status 1).
 */
@Keep
public class IdiomRewardBean {
    int id;
    /**
     * The reward is due once the right answers reach this number; IdiomRewardDialog counts the
     * rest from it.
     */
    int correct_num;
    int coins_num;
    int status;

    public int getId() {
        return id;
    }

    public int getCorrect_num() {
        return correct_num;
    }

    public int getCoins_num() {
        return coins_num;
    }

    public int getStatus() {
        return status;
    }
}
