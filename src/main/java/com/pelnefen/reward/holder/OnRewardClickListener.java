package com.pelnefen.reward.holder;

import com.pelnefen.reward.model.RewardGame;
import com.galrenex.leto.game.base.bean.GameExtendInfo;

/**
 * Hears a tap on a reward entry, with where the entry was shown.
 */
public interface OnRewardClickListener {
    /**
     * extendInfo is the holder's own object, holding the from and position of its last bind.
     */
    void onRewardClick(RewardGame item, GameExtendInfo extendInfo);
}
