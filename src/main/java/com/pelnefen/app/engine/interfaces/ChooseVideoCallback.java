package com.pelnefen.app.engine.interfaces;

/**
 * The chosen video's path and format, or a failure.
 */
public interface ChooseVideoCallback {
    /**
     * height comes before width here, unlike the usual width-then-height order.
     */
    void onSuccess(String path, int duration, long size, int height, int width);

    void onFail(String errMsg);
}
