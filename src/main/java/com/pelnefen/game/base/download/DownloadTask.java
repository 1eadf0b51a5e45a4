/*
 * Holds only the callback through which a download reports progress, completion and failure.
 */
package com.pelnefen.game.base.download;

/**
 * A file download's progress.
 */
public class DownloadTask {
    public interface RefreshProgressListener {
        void refressProgress(int progress);

        void onComplete();

        void onError(String error);
    }
}
