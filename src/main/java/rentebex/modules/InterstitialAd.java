package rentebex.modules;

import rentebex.listeners.AdListener;

/**
 * 插屏广告 module; its events go to the listener given to onInit.
 */
public abstract class InterstitialAd extends BaseAd {
    public abstract void onInit(AdListener listener);
}
