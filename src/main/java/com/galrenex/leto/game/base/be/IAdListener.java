package com.galrenex.leto.game.base.be;

import com.galrenex.leto.game.base.be.bean.AdConfig;

/**
 * What an ad tells its maker: loaded, shown, clicked, closed or failed.
 */
public interface IAdListener {
    /**
     * count is passed on unchanged as "count" in the load event's data.
     */
    void onAdLoaded(AdConfig adConfig, int count);

    void onPresent(AdConfig adConfig);

    void onClick(AdConfig adConfig);

    void onDismissed(AdConfig adConfig);

    void onFailed(AdConfig adConfig, String msg);
}
