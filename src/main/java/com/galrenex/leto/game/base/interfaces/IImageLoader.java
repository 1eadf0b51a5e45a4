package com.galrenex.leto.game.base.interfaces;

import android.content.Context;

/**
 * Loads an image by URL or path into a local file.
 */
public interface IImageLoader {
    void displayImage(Context context, String url, IImageLoadListener listener);
}
