package rentebex.modules;

import rentebex.listeners.VideoAdListener;

/**
 * 激励视频 module; its events go to the listener given to onInit.
 */
public abstract class VideoAd extends BaseAd {
    public abstract void onInit(VideoAdListener listener);
}
