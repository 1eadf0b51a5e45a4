package com.pelnefen.app.engine.interfaces;

/**
 * The chosen images' paths, or a failure.
 */
public interface ChooseImageCallback {
    void onSuccess(String[] paths);

    void onFail();
}
