package com.vallavan.lib.leto.service;

import android.content.Context;

import com.galrenex.leto.game.base.config.FileConfig;
import com.pelnefen.game.base.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK to its file (FileConfig.getApkFilePath) on a worker thread, telling the
 * listener the progress in percent, the end or the error.
 */
public class LetoDownloadService {
    public static void start(final Context context, final String url, final DownloadTask.RefreshProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dest = new File(FileConfig.getApkFilePath(context, url));
                File temp = new File(dest.getPath() + ".tmp");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    long total = conn.getContentLength();
                    long done = 0;
                    int last = -1;
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                listener.refressProgress(progress);
                            }
                        }
                    }
                    if (!temp.renameTo(dest)) {
                        throw new IllegalStateException("cannot write " + dest);
                    }
                    listener.onComplete();
                } catch (Exception e) {
                    temp.delete();
                    listener.onError(String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
