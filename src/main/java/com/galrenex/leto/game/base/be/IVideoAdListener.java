package com.galrenex.leto.game.base.be;

import com.galrenex.leto.game.base.be.bean.AdConfig;

/**
 * An ad listener that also hears the video's start, end and skip.
 */
public interface IVideoAdListener extends IAdListener {
    void onVideoStart(AdConfig adConfig);

    /**
     * LetoAdApi.LetoAd takes this as the video having been watched to the end.
     */
    void onVideoComplete(AdConfig adConfig);

    void onVideoSkip(AdConfig adConfig);
}
