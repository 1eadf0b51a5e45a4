package com.vallavan.lib.leto.service;

import android.content.Context;

import com.pelnefen.game.base.download.ApkDownloader;
import com.pelnefen.game.base.download.DownloadTask;

/**
 * Downloads an APK to its file (FileConfig.getApkFilePath) with an ApkDownloader, telling the
 * listener the progress in percent, the end or the error.
 */
public class LetoDownloadService {
    /**
     * listener is called without a null check, so it must be given.
     */
    public static void start(final Context context, final String url, final DownloadTask.RefreshProgressListener listener) {
        ApkDownloader downloader = new ApkDownloader(context, url, 100);
        downloader.setListener(new ApkDownloader.DownloadListener() {
            @Override
            public void onFinish() {
                listener.onComplete();
            }

            @Override
            public void onProgress(int progress) {
                // The percent is forwarded as given.
                listener.refressProgress(progress);
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }
        });
        downloader.start();
    }
}
