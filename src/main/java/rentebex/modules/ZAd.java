package rentebex.modules;

/**
 * An ad module made by PublicizesFactory from a class named in the ad config.
 */
public interface ZAd {
    /**
     * The one call the handler needs to show any module; closing is only available through BaseAd.
     */
    void onShow();
}
