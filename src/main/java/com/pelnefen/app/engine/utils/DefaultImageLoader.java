/*
 * Resolves an image to a local File for the listener. Values that are not http(s) become a File
 * directly on the caller's thread, while http(s) URLs are downloaded on a new thread into the
 * cache directory, and the listener hears from that thread.
 */
package com.pelnefen.app.engine.utils;

import android.content.Context;

import com.galrenex.leto.game.base.interfaces.IImageLoadListener;
import com.galrenex.leto.game.base.interfaces.IImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Hands back a local image as it is, and downloads a URL's image into the cache first.
 */
public class DefaultImageLoader implements IImageLoader {
    @Override
    public void displayImage(final Context context, final String url, final IImageLoadListener listener) {
        listener.onStart();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            listener.onComplete(new File(url.startsWith("file://") ? url.substring(7) : url));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name comes from the URL's hash, so the same URL writes to the same file each
                // time, and URLs with equal hashes share a file.
                File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
                try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    listener.onComplete(file);
                } catch (Exception e) {
                    // A failure is only logged, as a warning with the exception's message.
                    AppLogger.warn("DefaultImageLoader", "load %s failed: %s", url, e.getMessage());
                }
            }
        }).start();
    }
}
