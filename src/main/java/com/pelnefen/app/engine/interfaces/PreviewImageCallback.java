package com.pelnefen.app.engine.interfaces;

/**
 * Success or failure of the container's action.
 */
public interface PreviewImageCallback {
    void onSuccess();

    /**
     * No reason is passed; callers learn only that it failed.
     */
    void onFail();
}
