package com.pelnefen.reward.listener;

import android.content.Context;

/**
 * What a reward module's row asks of the view holding it.
 */
public interface OnItemActionListener {
    /** Shows a rewarded video; the callback hears whether it earned the reward. */
    void showRewardVideo(Context context, RewardVideoCallBack callBack);
}
