/*
 * Downloads an APK over HTTP on a background thread into a temp file, then renames it to the final
 * APK path and reports progress, completion or errors through a listener. The constructor resolves
 * both paths from the URL and prepares the thread, which start() runs. The thread makes one
 * request to learn the content length, then a second request that streams the body in 4 KB chunks
 * and scales the byte count to the range 0 to maxProgress. downloadedSize, totalSize and stopped
 * are public fields that the download thread reads and writes.
 */
package com.pelnefen.game.base.download;

import android.content.Context;

import com.galrenex.leto.game.base.config.FileConfig;
import com.galrenex.leto.game.base.utils.FileUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    private String apkUrl;
    private String apkFilePath;
    private DownloadThread downloadThread;
    private DownloadListener listener;
    private int maxProgress;
    /**
     * Bytes written to the temp file so far, summed over chunks by the download thread.
     */
    public int downloadedSize;
    /**
     * Length from the first request. It is -1 when the server sends no length and stays 0 if that
     * request failed, and both count as unknown.
     */
    public int totalSize;
    /**
     * The read loop checks this after each chunk. Setting it true ends the loop with no rename and
     * no onFinish, unless the file was already complete.
     */
    public boolean stopped;

    public ApkDownloader(Context context, String apkUrl, int maxProgress) {
        this.apkUrl = apkUrl;
        apkFilePath = FileConfig.getApkFilePath(context, apkUrl);
        String tempFilePath = FileConfig.getApkFileTempPath(context, apkUrl);
        this.maxProgress = maxProgress;
        // The thread is created once here, and Thread.start throws on a second call, so start()
        // can be used only once per downloader.
        downloadThread = new DownloadThread(apkUrl, apkFilePath, tempFilePath, maxProgress);
    }

    public void start() {
        downloadThread.start();
    }

    /**
     * All three callbacks run on the download thread, not on the thread that called start().
     */
    public interface DownloadListener {
        void onFinish();
        void onProgress(int progress);
        void onError(String msg);
    }

    /**
     * The thread reads this field at each callback, so it can be set after start(). While it is
     * null, notifications are skipped.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    class DownloadThread extends Thread {
        private HttpURLConnection connection;
        private InputStream inputStream;
        private RandomAccessFile tempAccessFile;
        private String url;
        private String tempFilePath;
        private String apkFilePath;
        private File tempFile;
        private int maxProgress;

        public DownloadThread(String url, String apkFilePath, String tempFilePath, int maxProgress) {
            this.url = url;
            this.maxProgress = maxProgress;
            this.apkFilePath = apkFilePath;
            this.tempFilePath = tempFilePath;
            // Any leftover temp file is deleted and a fresh one is opened in rw mode at offset 0,
            // so each download starts from byte zero. If opening fails, the exception is only
            // printed and tempAccessFile stays null.
            tempFile = new File(this.tempFilePath);
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            try {
                tempAccessFile = new RandomAccessFile(tempFile, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setRequestMethod("GET");
                // This request only reads the length, and getContentLength connects on its own. A
                // failure here is only printed and leaves totalSize at 0.
                connection.setReadTimeout(3000);
                totalSize = connection.getContentLength();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // From here on, an IOException reaches the listener as onError with its localized
            // message.
            try {
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(5000);
                connection.connect();
                inputStream = connection.getInputStream();
                DataInputStream dis = new DataInputStream(inputStream);
                try {
                    Thread.sleep(1800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 检查Http返回码 200/206表示请求已成功
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    int readLen = 0;
                    byte[] buffer = new byte[1024 * 4];
                    // At most one onProgress call is made per 100 ms.
                    long progressDuration = 100;
                    long lastProgressTime = System.currentTimeMillis();
                    do {
                        readLen = dis.read(buffer);
                        if (readLen != -1) {
                            tempAccessFile.write(buffer, 0, readLen);
                            downloadedSize += readLen;
                            if (System.currentTimeMillis() - lastProgressTime >= progressDuration) {
                                lastProgressTime = System.currentTimeMillis();
                                if (listener != null && totalSize > 0) {
                                    // The long cast stops the product from overflowing int. For
                                    // 30,000,000 of 60,000,000 bytes with maxProgress 100, the
                                    // product is 3,000,000,000, above Integer.MAX_VALUE, and the
                                    // result is 50.
                                    listener.onProgress((int) ((long) downloadedSize * maxProgress / totalSize));
                                }
                            }
                            // With a known length, reaching it sends onProgress(maxProgress),
                            // renames the temp file and calls onFinish. The loop then keeps
                            // reading until the end of the stream.
                            if (totalSize > 0 && downloadedSize >= totalSize) {
                                if (listener != null) {
                                    listener.onProgress(maxProgress);
                                }
                                FileUtil.renameFile(tempFilePath, apkFilePath);
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        } else {
                            // length unknown: the end of the stream is the end of the file
                            if (totalSize <= 0) {
                                FileUtil.renameFile(tempFilePath, apkFilePath);
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                            break;
                        }
                    } while (!stopped);
                    // Stream and connection are closed here, after the loop, on the 200/206 path
                    // only.
                    inputStream.close();
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) listener.onError(e.getLocalizedMessage());
            }
        }
    }
}
