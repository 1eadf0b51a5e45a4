package rentebex.listeners;

/**
 * Events of a rewarded video ad: onReward when it was watched to the end, onChannel when it was
 * not.
 */
public interface VideoAdListener {
    void onDataResuest();

    void onShow();

    void onReward();

    /**
     * onReward and onChannel are alternative endings. Grant the reward in onReward only.
     */
    void onChannel();

    void onError(int errorCode, String errorMsg);
}
