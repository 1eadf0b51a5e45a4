package com.pelnefen.reward.model;

import android.support.annotation.Keep;

/**
 * One module of the reward list; its type is one of RewardConst's CUSTOM_REWARD_MODULE_* values.
 */
@Keep
public class RewardModuleBean {
    /**
     * The type also indexes the module titles array, so it must be in its range.
     */
    private int type;

    public RewardModuleBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
