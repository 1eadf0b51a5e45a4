package rentebex.core;

import rentebex.listeners.AdListener;
import rentebex.listeners.VideoAdListener;

/**
 * The game's ad listeners. Set them before the ads are made: PublicizesFactory hands them to each
 * ad when it is created.
 */
public class KengSDKEvents {

    /**
     * Read when each ad is created, so a listener set later does not reach ads that already exist.
     */
    private static AdListener _interstitialAdListener;
    private static AdListener _bannerAdListener;
    private static VideoAdListener _videoAdListener;

    public static void setInterstitialAdListener(AdListener listener) {
        _interstitialAdListener = listener;
    }

    public static void setBannerAdListener(AdListener listener) {
        _bannerAdListener = listener;
    }

    public static void setVideoAdListener(VideoAdListener listener) {
        _videoAdListener = listener;
    }

    /**
     * These return null when nothing was set.
     */
    public static AdListener _getInterstitialAdListener() {
        return _interstitialAdListener;
    }

    public static AdListener _getBannerAdListener() {
        return _bannerAdListener;
    }

    public static VideoAdListener _getVideoAdListener() {
        return _videoAdListener;
    }
}
