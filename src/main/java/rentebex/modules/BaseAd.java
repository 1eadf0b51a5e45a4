package rentebex.modules;

/**
 * Base of the ad modules: loads an ad, shows it, closes it.
 */
public abstract class BaseAd implements ZAd {
    /**
     * Lets a caller check for a ready ad before calling onShow.
     */
    public abstract boolean isLoaded();

    public abstract void onLoad();

    public abstract void onClose();
}
