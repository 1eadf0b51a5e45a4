package com.pelnefen.app.engine.interfaces;

/**
 * The chosen images' paths, or none chosen.
 */
public interface ChooseImageCallback {
    void onSuccess(String[] paths);

    void onCancel();
}
