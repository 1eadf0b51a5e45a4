package com.pelnefen.app.extui.media.live.sdk.engine;

import android.content.Context;
import android.view.SurfaceHolder;

import com.pelnefen.app.extui.media.live.sdk.LivePusherConfig;

import org.json.JSONObject;

/**
 * Captures camera and microphone, encodes them and pushes the stream to the configured URL. Its
 * preview surface comes through the SurfaceHolder callbacks.
 */
public interface LiveEngine extends SurfaceHolder.Callback {
    void setListener(LiveEngineListener listener);

    /**
     * Call before start, which reads the url and the camera and mic switches from this config.
     */
    void init(Context context, LivePusherConfig config);

    boolean isReady();

    /**
     * Replaces the stored config; a stream already running keeps its settings.
     */
    void update(JSONObject settings);

    void start();

    void stop();

    void resume();

    void switchCamera();

    void snapshot();

    void toggleTorch();

    void playBGM();

    void stopBGM();

    void pauseBGM();

    void resumeBGM();

    void setBGMVolume();

    void setMICVolume();

    void startPreview();

    void stopPreview();

    void release();
}
