package com.pelnefen.reward.model;

import android.support.annotation.Keep;

/**
 * One entry of the reward grid: the reward type it starts (RewardType) and its icon.
 */
@Keep
public class RewardGame {
    private int type;
    /**
     * This is a drawable resource id, given as is to setImageResource.
     */
    private int iconId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
