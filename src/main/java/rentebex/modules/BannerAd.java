package rentebex.modules;

import rentebex.listeners.AdListener;

/**
 * 横幅广告 module; its events go to the listener given to onInit.
 */
public abstract class BannerAd extends BaseAd {
    public abstract void onInit(AdListener listener);
}
