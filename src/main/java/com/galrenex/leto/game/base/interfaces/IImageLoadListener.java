package com.galrenex.leto.game.base.interfaces;

import java.io.File;

/**
 * Told when an image load starts and when its file is ready.
 */
public interface IImageLoadListener {
    void onStart();

    void onComplete(File file);
}
