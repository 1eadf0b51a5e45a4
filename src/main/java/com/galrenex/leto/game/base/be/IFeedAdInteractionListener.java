/*
 * Told when a self-rendered feed ad is clicked or shown.
 */
package com.galrenex.leto.game.base.be;

public interface IFeedAdInteractionListener {
    void onFeedAdClicked();

    void onFeedAdShow();
}
