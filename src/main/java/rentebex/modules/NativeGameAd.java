package rentebex.modules;

import rentebex.listeners.AdListener;

/**
 * 原生广告 module; its events go to the listener given to onInit.
 */
public abstract class NativeGameAd extends BaseAd {
    public abstract void onInit(AdListener listener);
}
