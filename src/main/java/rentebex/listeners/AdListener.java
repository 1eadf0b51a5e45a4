package rentebex.listeners;

/**
 * Events of an interstitial, banner or native ad.
 */
public interface AdListener {
    void onDataResuest();

    void onShow();

    void onClick();

    void onClose();

    /**
     * The code and message come from the ad module; this interface gives them no fixed meaning.
     */
    void onError(int errorCode, String errorMsg);
}
