/*
 * Callbacks for the download of an app that a feed ad promotes.
 */
package com.galrenex.leto.game.base.be;

public interface IFeedAdDownloadListener {
    void onFeedDownloadStart();

    void onFeedDownloadProgress(int percent);

    void onFeedDownloadFinished();

    void onFeedDownloadInstalled();

    void onFeedDownloadFailed();
}
