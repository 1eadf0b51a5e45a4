package com.pelnefen.reward.listener;

/**
 * The end of a rewarded video: watched to the reward, or failed with a code and message.
 */
public interface RewardVideoCallBack {
    void onRewardSuccess();

    /**
     * RewardModuleHolder shows msg to the user as a toast.
     */
    void onRewardFailed(String code, String msg);
}
